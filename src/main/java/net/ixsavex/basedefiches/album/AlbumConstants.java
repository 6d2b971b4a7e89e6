/*
 * Shared album constants: the intitule name, the two image format codes, the five dimension-type
 * codes and two usage names, used unqualified by AlbumUtils.
 */
package net.ixsavex.basedefiches.album;

public interface AlbumConstants {

    public final static String ALBUM = "album";

    public final static short JPG = 1;
    public final static short PNG = 2;

    public final static short FIXED_WIDTH = 101;
    public final static short FIXED_HEIGHT = 102;
    public final static short MAX_WIDTH = 103;
    public final static short MAX_HEIGHT = 104;
    public final static short MAX_DIM = 105;

    public final static String VIGNETTE_USAGE = "vignette";
    public final static String DETAIL_USAGE = "detail";

}
