/*
 * Resizes images read through ImageIO and writes them back in a chosen format. The three rescale
 * overloads differ only in source and target: each reads, calls getScaledInstance with a
 * RescaleDim and writes, turning an unreadable input or a missing writer into IOException.
 * getScaledInstance turns the RescaleDim into exact target sizes that keep the aspect ratio. It
 * then hands them to the pixel-level overload, which enlarges in one bicubic pass or shrinks in
 * repeated bilinear halving passes.
 */
package net.ixsavex.util.images;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Rescale technique for image.
 *
 */
public class ImageRescale {

    public static void rescale(File file, File outputFile, RescaleDim dim, String imageType) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            throw new IOException("Unsupported image format: " + file);
        }
        image = getScaledInstance(image, dim);
        if (!ImageIO.write(image, imageType, outputFile)) {
            throw new IOException("No image writer could write format " + imageType + " for this image");
        }
    }

    public static void rescale(InputStream inputStream, OutputStream outputStream, RescaleDim dim, String imageType) throws IOException {
        BufferedImage image = ImageIO.read(inputStream);
        if (image == null) {
            throw new IOException("Unsupported image format");
        }
        image = getScaledInstance(image, dim);
        if (!ImageIO.write(image, imageType, outputStream)) {
            throw new IOException("No image writer could write format " + imageType + " for this image");
        }
    }

    public static void rescale(InputStream inputStream, File file, RescaleDim dim, String imageType) throws IOException {
        BufferedImage image = ImageIO.read(inputStream);
        if (image == null) {
            throw new IOException("Unsupported image format");
        }
        image = getScaledInstance(image, dim);
        if (!ImageIO.write(image, imageType, file)) {
            throw new IOException("No image writer could write format " + imageType + " for this image");
        }

    }

    public static BufferedImage getScaledInstance(BufferedImage image, RescaleDim dim) {
        int currentWidth = image.getWidth();
        int currentHeight = image.getHeight();
        short type = dim.getType();
        int targetWidth = dim.getWidth();
        int targetHeight = dim.getHeight();
        // With the max flag the image is returned unchanged when it already fits, so a max
        // dimension can only shrink it.
        if (dim.isOnlyMax()) {
            if (type == RescaleDim.WIDTH_RESCALE) {
                if (currentWidth <= targetWidth) {
                    return image;
                }
            } else if (type == RescaleDim.HEIGHT_RESCALE) {
                if (currentHeight <= targetHeight) {
                    return image;
                }
            } else if (type == RescaleDim.DIM_RESCALE) {
                if ((currentWidth <= targetWidth) && (currentHeight <= targetHeight)) {
                    return image;
                }
            }
        }
        float rate = 0f;
        // Only the constrained side comes from dim; the other is derived from the same rate and
        // truncated: 800x600 scaled to width 400 gives rate 0.5 and height 300.
        if (type == RescaleDim.WIDTH_RESCALE) {
            if (targetWidth == currentWidth) {
                return image;
            } else {
                rate = (float) targetWidth / (float) currentWidth;
                targetHeight = (int) (rate * currentHeight);
            }
        } else if (type == RescaleDim.HEIGHT_RESCALE) {
            if (targetHeight == currentHeight) {
                return image;
            } else {
                rate = (float) targetHeight / (float) currentHeight;
                targetWidth = (int) (rate * currentWidth);
            }
        } else if (type == RescaleDim.DIM_RESCALE) {
            // The smaller ratio wins so both sides fit inside the box: 1000x500 into 400x400 gives
            // 0.4 and 0.8, so rate 0.4 and a 400x200 result.
            float rate1 = (float) targetWidth / (float) currentWidth;
            float rate2 = (float) targetHeight / (float) currentHeight;
            if (rate1 < rate2) {
                rate = rate1;
                targetHeight = (int) (rate * currentHeight);
            } else {
                rate = rate2;
                targetWidth = (int) (rate * currentWidth);
            }
        }
        // Enlarging uses one bicubic pass; a rate of at most 1 uses the multi-pass path, whose
        // halving loop can only move down toward its targets.
        if (rate > 1) {
            return getScaledInstance(image, targetWidth, targetHeight, RenderingHints.VALUE_INTERPOLATION_BICUBIC, false);
        } else {
            return getScaledInstance(image, targetWidth, targetHeight, RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
        }
    }

    public static BufferedImage getScaledInstance(BufferedImage img,
            int targetWidth,
            int targetHeight,
            Object hint,
            boolean higherQuality) {
        // Opaque sources get an RGB buffer and others ARGB, so an alpha channel survives the
        // resize.
        int type = (img.getTransparency() == Transparency.OPAQUE)
                ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        BufferedImage ret = img;
        int w, h;
        // With higherQuality the sizes start from the source and are halved each pass, clamped at
        // the target; without it a single pass draws straight at the target size.
        if (higherQuality) {
            w = img.getWidth();
            h = img.getHeight();
        } else {
            w = targetWidth;
            h = targetHeight;
        }

        // Each pass draws the previous result into a new buffer, so shrinking 1600x1200 to 400x300
        // takes two passes, 800x600 then 400x300. Because w and h only ever decrease,
        // higherQuality needs targets no larger than the source for the loop to end.
        do {
            if (higherQuality && w > targetWidth) {
                w /= 2;
                if (w < targetWidth) {
                    w = targetWidth;
                }
            }

            if (higherQuality && h > targetHeight) {
                h /= 2;
                if (h < targetHeight) {
                    h = targetHeight;
                }
            }

            BufferedImage tmp = new BufferedImage(w, h, type);
            Graphics2D g2 = tmp.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
            g2.drawImage(ret, 0, 0, w, h, null);
            g2.dispose();

            ret = tmp;
        } while (w != targetWidth || h != targetHeight);

        return ret;
    }

}
