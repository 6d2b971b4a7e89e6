package net.ixsavex.basedefiches.extraction.api;

/**
 * Illustrations à inclure dans les extraits
 *
 */
public interface ExtraitAlbumDefList {

    /**
     * Valid indexes for getExtraitAlbumDef run from 0 to this count minus one.
     */
    public int getExtraitAlbumDefCount();

    public ExtraitAlbumDef getExtraitAlbumDef(int index);

}
