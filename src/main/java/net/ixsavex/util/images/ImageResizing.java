package net.ixsavex.util.images;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import net.ixsavex.util.awt.ResizeInfo;

/**
 * Redimensionne une image suivant une ResizeInfo, par ImageRescale ; extension est le nom de
 * format d'ImageIO (« jpg », « png »).
 */
public class ImageResizing {

    private ImageResizing() {
    }

    public static void resize(File file, File outputFile, ResizeInfo resizeInfo, String extension) throws IOException {
        ImageRescale.rescale(file, outputFile, resizeInfo, extension);
    }

    public static void resize(InputStream inputStream, File outputFile, ResizeInfo resizeInfo, String extension) throws IOException {
        ImageRescale.rescale(inputStream, outputFile, resizeInfo, extension);
    }

}
