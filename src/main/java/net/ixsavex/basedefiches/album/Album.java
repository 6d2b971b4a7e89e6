package net.ixsavex.basedefiches.album;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;

/**
 * An album is a Subset whose items are Illustration objects.
 */
public interface Album extends Subset {

    public AlbumMetadata getAlbumMetadata();

    /**
     * Null when the album has no illustration with this idalbum.
     */
    public Illustration getIllustrationByIdalbum(int idalbum);

}
