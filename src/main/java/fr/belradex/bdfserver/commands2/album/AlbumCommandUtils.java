/*
 * Static helpers shared by the album commands for handling image files. checkExtension reduces an
 * uploaded name to one handled type, and convertToPng says which of those types get re-encoded as
 * PNG. getTmpFile reserves a unique file in the private "tmp" output directory, and
 * minimizeTmpFile writes a "mini-" thumbnail next to a file. The upload, crop and resize commands
 * chain these calls: reserve a tmp file, write the image into it, then minimize it.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfServer;

import java.io.File;
import java.io.IOException;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.util.awt.ResizeInfo;
import net.ixsavex.util.images.ImageResizing;

/**
 * 
 * Collection de méthodes statiques travaillant sur les fichiers images (création, redimensionnement, etc.).
 */
public class AlbumCommandUtils {

    /**
     * A tmpfile parameter equal to this value is handled by the crop and resize commands like an
     * absent one: they read the stored illustration instead.
     */
    public static final String ORIGINAL_TMPFILENAME = "_ORIGINAL";


    private AlbumCommandUtils() {
    }

    /**
     * Crée une image servant aux vignettes. Utilise les informations
     * de l'album pour calculer la taille de la vignette.
     */
    public static void minimizeTmpFile(File tmpFile, Album album) throws IOException {
        // The thumbnail size comes from the album metadata's resize settings under the code 201.
        ResizeInfo resizeInfo = album.getAlbumMetadata().getResizeInfo((short) 201);
        String name = tmpFile.getName();
        String extension = getExtension(name);
        // The thumbnail keeps the source name and format, so "img-ff.png" gives "mini-img-ff.png"
        // in the same directory, written as png.
        File minFile = new File(tmpFile.getParentFile(), "mini-" + name);
        ImageResizing.resize(tmpFile, minFile, resizeInfo, extension);
    }


    public static File getTmpFile(BdfServer bdfServer, String extension) {
        // Choosing and reserving a name is serialised among all callers that lock the same server
        // instance.
        synchronized (bdfServer) {
            File prvDir = bdfServer.getConfigurationManager().getOutputDirectory("output._prv");
            File tmpDir = new File(prvDir, "tmp");
            // The result of mkdir is ignored, and an existing directory is left as it is.
            tmpDir.mkdir();
            // The name base is the current time in hexadecimal milliseconds; at 255 ms it is "ff",
            // giving "img-ff.png".
            String cur = Long.toHexString(System.currentTimeMillis());
            File tmpFile = new File(tmpDir, "img-" + cur + "." + extension);
            if (reserveTmpFile(tmpFile)) {
                return tmpFile;
            } else {
                // On a collision, suffixes _1, _2 and so on are tried, e.g. "img-ff_1.png". The
                // loop ends only by returning a reserved file.
                int i = 1;
                while (true) {
                    tmpFile = new File(tmpDir, "img-" + cur + "_" + i + "." + extension);
                    if (reserveTmpFile(tmpFile)) {
                        return tmpFile;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * createNewFile is true only when this call created the file. After an IOException, the result
     * is whether the file is still absent.
     */
    private static boolean reserveTmpFile(File file) {
        try {
            return file.createNewFile();
        } catch (IOException ioe) {
            return !file.exists();
        }
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    public static String getExtension(String name) {
        // With no dot, idx is -1 and the whole name comes back: "photo" gives "photo", and
        // "a.b.png" gives "png".
        int idx = name.lastIndexOf('.');
        return name.substring(idx + 1);
    }

    /**
     * Retourne null si le nom ne correspond pas à un type géré.
     */
    public static String checkExtension(String name) {
        // The extension after the last dot is matched ignoring case and returned in lowercase;
        // "Photo.JPEG" gives "jpg", "doc.txt" gives null.
        int idx = name.lastIndexOf(".");
        if (idx == -1) {
            return null;
        }
        String extension = name.substring(idx + 1);
        if (extension.equalsIgnoreCase("png")) {
            return "png";
        }
        if (extension.equalsIgnoreCase("jpg")) {
            return "jpg";
        }
        if (extension.equalsIgnoreCase("jpeg")) {
            return "jpg";
        }
        if (extension.equalsIgnoreCase("bmp")) {
            return "bmp";
        }
        if (extension.equalsIgnoreCase("gif")) {
            return "gif";
        }
        if (extension.equalsIgnoreCase("pdf")) {
            return "pdf";
        }
        return null;
    }

    /**
     * Expects the lowercase value from checkExtension, since the comparison is case-sensitive. It
     * is true only for gif and bmp.
     */
    public static boolean convertToPng(String extension) {
        if (extension.equals("gif")) {
            return true;
        }
        if (extension.equals("bmp")) {
            return true;
        }
        return false;
    }


}
