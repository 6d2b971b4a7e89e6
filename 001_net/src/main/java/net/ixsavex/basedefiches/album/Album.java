package net.ixsavex.basedefiches.album;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;

/**
 * An album is a Subset whose items are AlbumImage objects.
 */
public interface Album extends Subset {

    public AlbumMetadata getAlbumMetadata();

    /**
     * Looks up an image of this album by the name given at creation.
     */
    public AlbumImage getAlbumImageByName(String name);

}
