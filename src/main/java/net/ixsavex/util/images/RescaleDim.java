/*
 * Describes how ImageRescale.getScaledInstance should resize an image: which side is fixed, the
 * target sizes, and whether only shrinking is allowed. Instances come from static factories, each
 * of which checks that every size it sets is at least 1. No method changes an instance after
 * creation.
 */
package net.ixsavex.util.images;

public class RescaleDim {

    /**
     * code pour le type de rescale selon une dimension particulière
     */
    public final static short WIDTH_RESCALE = 1;
    /**
     * code pour le type de rescale selon une dimension particulière
     */
    public final static short HEIGHT_RESCALE = 2;
    /**
     * code pour le type de rescale selon deux dimensions
     */
    public final static short DIM_RESCALE = 3;
    /**
     * One of WIDTH_RESCALE, HEIGHT_RESCALE or DIM_RESCALE; getScaledInstance computes no rate for
     * any other code.
     */
    private short type;
    /**
     * A side that the type does not fix stays 0, since getScaledInstance derives it from the other
     * side's rate.
     */
    private int width = 0;
    private int height = 0;
    /**
     * True means getScaledInstance leaves an image that already fits untouched instead of
     * enlarging it.
     */
    private boolean max = false;

    private RescaleDim(short type) {
        this.type = type;
    }

    /**
     * For subclasses, which check the sizes themselves.
     */
    protected RescaleDim(short type, int width, int height, boolean max) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.max = max;
    }

    public short getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isOnlyMax() {
        return max;
    }

    /**
     * Exact width: the image is scaled up or down until its width equals width, with the height
     * following the ratio.
     */
    public static RescaleDim newFixedWidthInstance(int width) {
        if (width < 1) {
            throw new IllegalArgumentException("width < 1");
        }
        RescaleDim rescaleDim = new RescaleDim(RescaleDim.WIDTH_RESCALE);
        rescaleDim.width = width;
        rescaleDim.max = false;
        return rescaleDim;
    }

    public static RescaleDim newFixedHeightInstance(int height) {
        if (height < 1) {
            throw new IllegalArgumentException("height < 1");
        }
        RescaleDim rescaleDim = new RescaleDim(RescaleDim.HEIGHT_RESCALE);
        rescaleDim.height = height;
        rescaleDim.max = false;
        return rescaleDim;
    }

    public static RescaleDim newMaxWidthInstance(int width) {
        if (width < 1) {
            throw new IllegalArgumentException("width < 1");
        }
        RescaleDim rescaleDim = new RescaleDim(RescaleDim.WIDTH_RESCALE);
        rescaleDim.width = width;
        rescaleDim.max = true;
        return rescaleDim;
    }

    public static RescaleDim newMaxHeightInstance(int height) {
        if (height < 1) {
            throw new IllegalArgumentException("height < 1");
        }
        RescaleDim rescaleDim = new RescaleDim(RescaleDim.HEIGHT_RESCALE);
        rescaleDim.height = height;
        rescaleDim.max = true;
        return rescaleDim;
    }

    /**
     * The only factory for DIM_RESCALE, and it always sets max: the image is shrunk to fit inside
     * width by height and never enlarged.
     */
    public static RescaleDim newMaxDimInstance(int width, int height) {
        if (width < 1) {
            throw new IllegalArgumentException("width < 1");
        }
        if (height < 1) {
            throw new IllegalArgumentException("height < 1");
        }
        RescaleDim rescaleDim = new RescaleDim(RescaleDim.DIM_RESCALE);
        rescaleDim.width = width;
        rescaleDim.height = height;
        rescaleDim.max = true;
        return rescaleDim;
    }
}
