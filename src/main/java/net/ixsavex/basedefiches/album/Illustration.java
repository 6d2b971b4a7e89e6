package net.ixsavex.basedefiches.album;

import java.io.InputStream;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;


/**
 * Image d'un album, identifiée par son idalbum.
 */
public interface Illustration extends SubsetItem {

    public Album getAlbum();

    public int getIdalbum();

    /**
     * Format de l'image stockée (voir AlbumUtils).
     */
    public short getFormatType();

    /**
     * 201 : vignette réduite, 202 : image stockée sans redimensionnement.
     */
    public InputStream getInputStream(short specialDim);

    public InputStream getInputStream(AlbumDim albumDim);

}
