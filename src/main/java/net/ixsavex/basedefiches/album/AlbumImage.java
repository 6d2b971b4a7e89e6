package net.ixsavex.basedefiches.album;

import java.io.InputStream;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;

/**
 * Cette interface correspond à l'image originale de l'albumitem. AlbumImage est
 * à un Album ce que Version est à un Document.
 *
 *
 */
public interface AlbumImage extends SubsetItem {

    public Album getAlbum();

    public String getName();

    /**
     * Holds JPG or PNG; AlbumUtils.toFileName derives the file extension from it.
     */
    public short getType();

    public InputStream getInputStream(AlbumDim albumDim);

}
