/*
 * Describes the target size of an image resize, made only through static factories. Each factory
 * picks a rescale type (width, height or both dimensions) and whether the size is only a maximum.
 * The constructor rejects sizes below 1 in the dimensions that type uses. equals and hashCode
 * compare type, width, height and isOnlyMax, so two instances built with the same settings match
 * as map keys.
 */
package net.ixsavex.util.awt;

import net.ixsavex.util.images.RescaleDim;

/**
 * Taille visée par un redimensionnement d'image (ImageResizing) : la RescaleDim des albums, avec
 * en plus l'ajustement dans deux dimensions qui peut agrandir l'image.
 */
public class ResizeInfo extends RescaleDim {

    private ResizeInfo(short type, int width, int height, boolean max) {
        super(type, width, height, max);
        // The super constructor runs first. Width is then checked for every type except
        // HEIGHT_RESCALE, so WIDTH_RESCALE and DIM_RESCALE need width >= 1. The height factories
        // pass 0 for width, which is why that type is exempt.
        if ((type != HEIGHT_RESCALE) && (width < 1)) {
            throw new IllegalArgumentException("width < 1");
        }
        // The same rule for height: WIDTH_RESCALE factories pass 0, so only HEIGHT_RESCALE and
        // DIM_RESCALE must give height >= 1.
        if ((type != WIDTH_RESCALE) && (height < 1)) {
            throw new IllegalArgumentException("height < 1");
        }
    }

    public static ResizeInfo newFixedWidthInstance(int width) {
        return new ResizeInfo(WIDTH_RESCALE, width, 0, false);
    }

    public static ResizeInfo newFixedHeightInstance(int height) {
        return new ResizeInfo(HEIGHT_RESCALE, 0, height, false);
    }

    public static ResizeInfo newMaxWidthInstance(int width) {
        return new ResizeInfo(WIDTH_RESCALE, width, 0, true);
    }

    public static ResizeInfo newMaxHeightInstance(int height) {
        return new ResizeInfo(HEIGHT_RESCALE, 0, height, true);
    }

    public static ResizeInfo newMaxDimInstance(int width, int height) {
        return new ResizeInfo(DIM_RESCALE, width, height, true);
    }

    /**
     * L'image est ajustée dans les deux dimensions en gardant ses proportions, agrandie au besoin.
     */
    public static ResizeInfo newFixedDimInstance(int width, int height) {
        return new ResizeInfo(DIM_RESCALE, width, height, false);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ResizeInfo)) {
            return false;
        }
        ResizeInfo resizeInfo = (ResizeInfo) other;
        return (resizeInfo.getType() == getType()) && (resizeInfo.getWidth() == getWidth()) && (resizeInfo.getHeight() == getHeight()) && (resizeInfo.isOnlyMax() == isOnlyMax());
    }

    @Override
    public int hashCode() {
        // The hash is type*961 + width*31 + height, plus 1 when only a maximum. For example, width
        // 100 and height 0 with the max flag give type*961 + 3101.
        return getType() * 31 * 31 + getWidth() * 31 + getHeight() + (isOnlyMax() ? 1 : 0);
    }

}
