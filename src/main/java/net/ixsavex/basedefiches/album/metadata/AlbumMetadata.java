package net.ixsavex.basedefiches.album.metadata;

import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.util.awt.ResizeInfo;

/**
 * AlbumMetadata est un Metadata qui correspond exclusivement à l'album
 *
 *
 */
public interface AlbumMetadata extends Metadata {

    public Album getAlbum();

    public int getAlbumDimCount();

    public AlbumDim getAlbumDim(int i);

    public AlbumDim getAlbumDimByName(String name);

    /**
     * Takes a usage name such as VIGNETTE_USAGE or DETAIL_USAGE from AlbumConstants.
     */
    public AlbumDim getAlbumDimForUsage(String usage);

    public String[] getUsageNameArray();

    /**
     * Size of a special dim, such as 201 for the reduced preview; null for an unknown one.
     */
    public ResizeInfo getResizeInfo(short specialDim);

}
