package net.ixsavex.util.common;

/**
 * Codes des points cardinaux, tels que CommonUtils.getGeoCode les lit.
 */
public interface GeoCommon {

    public final static short EST = 1;
    public final static short NORD = 2;
    public final static short OUEST = 3;
    public final static short SUD = 4;

}
