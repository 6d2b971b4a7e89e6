/*
 * Static helpers for albums. They convert the format codes and dim-type codes of AlbumConstants to
 * and from their text names, give MIME types, and tell which dim types need a width or a height.
 * They also check image and dim names against fixed patterns and build file names and display
 * titles. The string-to-code methods lowercase their input first. Every converter throws
 * IllegalArgumentException on an unknown code or name, while the isValid methods answer false
 * instead.
 */
package net.ixsavex.basedefiches.album;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public class AlbumUtils implements AlbumConstants {

    /**
     * Dim names must start with a lowercase letter, followed by lowercase letters, digits or
     * underscores: "vignette_2" passes, while "2x" and "Big" fail.
     */
    private final static Pattern ALBUMDIMNAME_PATTERN;
    /**
     * Image names are one or more ASCII letters, digits, '-', '_' or '.', with no spaces or
     * slashes: "photo-1.v2" passes.
     */
    private final static Pattern IMAGENAME_PATTERN;

    static {
        try {
            ALBUMDIMNAME_PATTERN = Pattern.compile("^[a-z][a-z0-9_]*$");
            IMAGENAME_PATTERN = Pattern.compile("^[-_a-zA-Z0-9.]+$");
        } catch (PatternSyntaxException pse) {
            // Both patterns are literals, so a syntax error can only come from the text above,
            // never from input.
            throw new ShouldNotOccurException(pse);
        }
    }

    private AlbumUtils() {
    }

    public static String getAlbumIntitule(Album album, int displayOption) {
        AlbumMetadata albumMetadata = album.getAlbumMetadata();
        // The title is the intitule registered under "album". Without one, the subset key's string
        // form is shown instead.
        Intitule intitule = albumMetadata.getIntituleByName(AlbumConstants.ALBUM);
        if (intitule == null) {
            return album.getSubsetKey().toString();
        }
        return intitule.getLibelleString(displayOption, true);
    }

    public static String toFileName(AlbumImage albumImage) {
        // A name of "cover" with type PNG gives "cover.png". A type other than JPG or PNG throws
        // IllegalArgumentException.
        return albumImage.getName() + "." + AlbumUtils.imageTypeToString(albumImage.getType());
    }

    /**
     * The stored file of an illustration: idalbum and format, for example "12.png".
     */
    public static String toFileName(Illustration illustration) {
        return illustration.getIdalbum() + "." + AlbumUtils.imageTypeToString(illustration.getFormatType());
    }

    public static short imageTypeToShort(String s) {
        // Lowercasing lets "PNG" or "Jpeg" through. Both "jpg" and "jpeg" map to JPG, but
        // imageTypeToString gives back only "jpg", so "jpeg" does not survive a round trip.
        s = s.toLowerCase();
        if (s.equals("png")) {
            return PNG;
        }
        if (s.equals("jpg")) {
            return JPG;
        }
        if (s.equals("jpeg")) {
            return JPG;
        }
        throw new IllegalArgumentException();
    }

    public static String imageTypeToString(short type) {
        switch (type) {
            case PNG:
                return "png";

            case JPG:
                return "jpg";

            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    /**
     * This accepts exactly the names that dimTypeToString produces, in any case. Its exception
     * carries no message.
     */
    public static short dimTypeToShort(String s) {
        s = s.toLowerCase();
        if (s.equals("fixed-width")) {
            return FIXED_WIDTH;
        }
        if (s.equals("fixed-height")) {
            return FIXED_HEIGHT;
        }
        if (s.equals("max-width")) {
            return MAX_WIDTH;
        }
        if (s.equals("max-height")) {
            return MAX_HEIGHT;
        }
        if (s.equals("max-dim")) {
            return MAX_DIM;
        }
        throw new IllegalArgumentException();
    }

    public static String dimTypeToString(short type) {
        switch (type) {
            case FIXED_WIDTH:
                return "fixed-width";

            case FIXED_HEIGHT:
                return "fixed-height";

            case MAX_WIDTH:
                return "max-width";

            case MAX_HEIGHT:
                return "max-height";

            case MAX_DIM:
                return "max-dim";

            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    public static String getMimeType(short type) {
        switch (type) {
            case JPG:
                return "image/jpeg";

            case PNG:
                return "image/png";

            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    /**
     * For JPG this returns "jpeg", unlike imageTypeToString, which gives "jpg". Choose the method
     * that matches the consumer.
     */
    public static String getFormatString(short type) {
        switch (type) {
            case JPG:
                return "jpeg";

            case PNG:
                return "png";

            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    public static boolean isValidImageType(short type) {
        switch (type) {
            case JPG:
            case PNG:
                return true;
            default:
                return false;
        }
    }

    public static boolean isValidShortType(short type) {
        switch (type) {
            case FIXED_WIDTH:
            case FIXED_HEIGHT:
            case MAX_WIDTH:
            case MAX_HEIGHT:
            case MAX_DIM:
                return true;
            default:
                return false;
        }
    }

    /**
     * MAX_DIM needs both a width and a height. FIXED_HEIGHT and MAX_HEIGHT need no width,
     * mirroring needHeight below.
     */
    public static boolean needWidth(short type) {
        switch (type) {
            case FIXED_WIDTH:
            case MAX_WIDTH:
            case MAX_DIM:
                return true;
            default:
                return false;
        }
    }

    public static boolean needHeight(short type) {
        switch (type) {
            case FIXED_HEIGHT:
            case MAX_HEIGHT:
            case MAX_DIM:
                return true;
            default:
                return false;
        }
    }

    public static boolean isValidImageName(String imageName) {
        // matches() tests the whole string, and the '+' in the pattern makes an empty name fail.
        Matcher m = IMAGENAME_PATTERN.matcher(imageName);
        return m.matches();
    }

    public static void testAlbumDimName(String code) throws ParseException {
        Matcher m = ALBUMDIMNAME_PATTERN.matcher(code);
        if (!m.matches()) {
            // The rejected code is the message, and the error offset is always 0.
            throw new ParseException(code, 0);
        }
    }

    public static boolean isValidAlbumDimName(String code) {
        Matcher m = ALBUMDIMNAME_PATTERN.matcher(code);
        return m.matches();
    }

}
