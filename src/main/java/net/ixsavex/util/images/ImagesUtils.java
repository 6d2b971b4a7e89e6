/*
 * Image helpers built on ImageIO, and on ICEpdf for PDF input. Each path decodes the input into a
 * BufferedImage, optionally renders or cuts it, and writes it in the requested format. Decoding
 * failures become IOException everywhere except testImage, which turns them into false.
 */
package net.ixsavex.util.images;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.util.GraphicsRenderingHints;

/**
 * Classe utilitaire pour les images.
 *
 */
public class ImagesUtils {

    /**
     * Convertir les images
     */
    public static void convert(InputStream pdfStream, String imageType, File outputFile) throws IOException {
        // ImageIO.read returns null when no registered reader recognises the data, and that case
        // is mapped to IOException.
        BufferedImage image = ImageIO.read(pdfStream);
        if (image == null) {
            throw new IOException("unreadable image");
        }
        ImageIO.write(image, imageType, outputFile);
    }

    public static void convertPdf(InputStream pdfStream, int pageNumFirst, String imageType, File outputFile) throws IOException {
        Document document = new Document();
        try {
            // PDF parse and encryption failures are printed and wrapped in IOException with the
            // original as cause; I/O failures are printed and rethrown unchanged.
            document.setInputStream(pdfStream, "test.pdf");

        } catch (PDFException ex) {
            System.out.println("Error parsing PDF document " + ex);
            throw new IOException("Error parsing PDF document", ex);
        } catch (PDFSecurityException ex) {
            System.out.println("Error encryption not supported " + ex);
            throw new IOException("Error encryption not supported", ex);
        } catch (FileNotFoundException ex) {
            System.out.println("Error file not found " + ex);
            throw ex;
        } catch (IOException ex) {
            System.out.println("Error IOException " + ex);
            throw ex;
        }
        int pageNum = 0;
        float scale = 1.0f;
        float rotation = 0f;
        // pageNumFirst counts from 1 and getPageImage gets pageNumFirst - 1; a number past the
        // last page falls back to index 0, so with 3 pages, 2 gives index 1 and 5 gives index 0.
        if (pageNumFirst <= document.getNumberOfPages()) {
            pageNum = pageNumFirst - 1;
        } else {
            pageNum = 1 - 1;
        }

        // Renders with screen hints, the crop box, no rotation and scale 1; the document is
        // disposed only after the image has been produced.
        RenderedImage rendImage = (BufferedImage) document.getPageImage(pageNum, GraphicsRenderingHints.SCREEN,
                Page.BOUNDARY_CROPBOX, rotation, scale);
        document.dispose();
        BufferedImage image = (BufferedImage) rendImage;
        ImageIO.write(image, imageType, outputFile);
    }

    public static boolean testImage(File file) {
        try {
            // Any IOException, including a missing file, yields false; the stream is closed after
            // the test.
            FileInputStream fis = new FileInputStream(file);
            boolean is = testImage(fis);
            fis.close();
            return is;
        } catch (IOException ioe) {
            return false;
        }
    }

    /**
     * Returns false when reading throws an IOException or finds no image format that ImageIO
     * knows.
     */
    public static boolean testImage(InputStream inputStream) {
        try {
            return (ImageIO.read(inputStream) != null);
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Writes in imageType the part of the image that starts at (x, y) and has the given size; the
     * part is cut down to what lies inside the image. Throws IOException when the stream holds no
     * readable image or the part is empty.
     */
    public static void cropImage(InputStream inputStream, String imageType, OutputStream outputStream, int x, int y, int width, int height) throws IOException {
        BufferedImage image = ImageIO.read(inputStream);
        if (image == null) {
            throw new IOException("unreadable image");
        }
        // Clipping example: a 100x80 image with x -10, y 20, width 50 and height 100 gives x1 0,
        // y1 20, x2 40 and y2 80, so a 40x60 part is written.
        int x1 = Math.max(0, x);
        int y1 = Math.max(0, y);
        int x2 = Math.min(image.getWidth(), x + width);
        int y2 = Math.min(image.getHeight(), y + height);
        if ((x2 <= x1) || (y2 <= y1)) {
            throw new IOException("empty crop area");
        }
        ImageIO.write(image.getSubimage(x1, y1, x2 - x1, y2 - y1), imageType, outputStream);
    }

}
