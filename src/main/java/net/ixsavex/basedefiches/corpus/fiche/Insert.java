/*
 * Describes an inserted image or lettrine, whose type is fixed at construction, with optional
 * width and height, source, reference, credit, a placement and a link to an album item by subset
 * key, id and dimension name. Setters normalise input: negative sizes become -1, null strings
 * become "", and position changes only for a lettrine. Static helpers turn type and position codes
 * into words or one-letter initials and read them back.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import net.ixsavex.basedefiches.SubsetKey;

public class Insert extends ZoneBlock {

    private final static long serialVersionUID = 3L;
    public final static short IMAGE_TYPE = 1;
    public final static short LETTRINE_TYPE = 2;
    public final static short POSITION_UNDETERMINED = 0;
    public final static short POSITION_LEFT = 1;
    public final static short POSITION_RIGHT = 2;
    private short type;
    /**
     * -1 means no size given; the setters map any negative value back to -1.
     */
    private int width = -1;
    private int height = -1;
    private String src = "";
    private String ref = "";
    private String credit = "";
    private SubsetKey albumSubsetKey = null;
    private int idalbum = 0;
    private String albumDimName = null;
    private short position = POSITION_UNDETERMINED;


    /**
     * A lettrine starts at POSITION_LEFT; an image keeps POSITION_UNDETERMINED, and since
     * setPosition ignores non-lettrines, it stays that way.
     */
    public Insert(short type) {
        if ((type < IMAGE_TYPE) && (type > LETTRINE_TYPE)) {
            throw new IllegalArgumentException("wrong type value");
        }
        this.type = type;
        if (type == LETTRINE_TYPE) {
            position = POSITION_LEFT;
        }
    }

    /**
     * Resets src, ref and credit after ZoneBlock's own clear; type, size, position and the album
     * link keep their values.
     */
    @Override
    public void clear() {
        super.clear();
        src = "";
        ref = "";
        credit = "";
    }

    public short getType() {
        return type;
    }

    public String getSrc() {
        return src;
    }

    public String getRef() {
        return ref;
    }

    public String getCredit() {
        return credit;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public short getPosition() {
        return position;
    }

    public void setWidth(int width) {
        if (width < 0) {
            this.width = -1;
        } else {
            this.width = width;
        }
    }

    public void setHeight(int height) {
        if (height < 0) {
            this.height = -1;
        } else {
            this.height = height;
        }
    }

    /**
     * Only RIGHT is kept as given; any other value, POSITION_UNDETERMINED included, becomes LEFT,
     * so setPosition((short) 0) on a lettrine gives LEFT and a lettrine is never undetermined.
     */
    public void setPosition(short position) {
        if (type != LETTRINE_TYPE) {
            return;
        }
        switch (position) {
            case POSITION_RIGHT:
                this.position = POSITION_RIGHT;
                break;
            default:
                this.position = POSITION_LEFT;
        }
    }

    public void setSrc(String src) {
        if (src == null) {
            this.src = "";
        } else {
            this.src = src;
        }
    }

    public void setRef(String ref) {
        if (ref == null) {
            this.ref = "";
        } else {
            this.ref = ref;
        }
    }

    public void setCredit(String credit) {
        if (credit == null) {
            this.credit = "";
        } else {
            this.credit = credit;
        }
    }

    /**
     * A null dimension name is stored as "", but before this is first called albumDimName and
     * albumSubsetKey are null and idalbum is 0.
     */
    public void setIllustration(SubsetKey albumSubsetKey, int idalbum, String albumDimName) {
        this.albumSubsetKey = albumSubsetKey;
        this.idalbum = idalbum;
        if (albumDimName == null) {
            this.albumDimName = "";
        } else {
            this.albumDimName = albumDimName;
        }
    }

    public SubsetKey getAlbumSubsetKey() {
        return albumSubsetKey;
    }

    public int getIdalbum() {
        return idalbum;
    }

    public String getAlbumDimName() {
        return albumDimName;
    }


    /**
     * Word and initial forms throw on an unknown code, while the char and position parsers below
     * fall back to a default instead.
     */
    public static String typeToString(short type) {
        switch (type) {
            case IMAGE_TYPE:
                return "image";
            case LETTRINE_TYPE:
                return "lettrine";
            default:
                throw new IllegalArgumentException("wrong type value");
        }
    }

    public static char typeToInitiale(short type) {
        switch (type) {
            case IMAGE_TYPE:
                return 'i';
            case LETTRINE_TYPE:
                return 'l';
            default:
                throw new IllegalArgumentException("wrong type value");
        }
    }

    public static String positionToString(short position) {
        switch (position) {
            case POSITION_UNDETERMINED:
                return "";
            case POSITION_LEFT:
                return "left";
            case POSITION_RIGHT:
                return "right";
            default:
                throw new IllegalArgumentException("wrong position value");
        }
    }

    public static char positionToInitiale(short position) {
        switch (position) {
            case POSITION_UNDETERMINED:
                return '0';
            case POSITION_LEFT:
                return 'l';
            case POSITION_RIGHT:
                return 'r';
            default:
                throw new IllegalArgumentException("wrong position value");
        }
    }


    /**
     * Strict: any other word throws, whereas typeToShort(char) maps an unknown letter such as 'x'
     * to IMAGE_TYPE. A null s throws NullPointerException.
     */
    public static short typeToShort(String s) {
        if (s.equals("image")) {
            return IMAGE_TYPE;
        } else if (s.equals("lettrine")) {
            return LETTRINE_TYPE;
        } else {
            throw new IllegalArgumentException("wrong type value");
        }
    }

    public static short typeToShort(char c) {
        switch (c) {
            case 'i':
                return IMAGE_TYPE;
            case 'l':
                return LETTRINE_TYPE;
            default:
                return IMAGE_TYPE;
        }
    }

    /**
     * An unknown letter, including the '0' written by positionToInitiale for undetermined, gives
     * POSITION_UNDETERMINED.
     */
    public static short positionToShort(char c) {
        switch (c) {
            case 'l':
                return POSITION_LEFT;
            case 'r':
                return POSITION_RIGHT;
            default:
                return POSITION_UNDETERMINED;
        }
    }

    /**
     * Reads a word back into a position code; "" (written by positionToString for undetermined)
     * and any other word give POSITION_UNDETERMINED.
     */
    public static short positionToString(String s) {
        if (s.equals("left")) {
            return POSITION_LEFT;
        } else if (s.equals("right")) {
            return POSITION_RIGHT;
        } else {
            return POSITION_UNDETERMINED;
        }
    }

}
