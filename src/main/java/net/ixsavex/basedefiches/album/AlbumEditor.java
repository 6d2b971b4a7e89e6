package net.ixsavex.basedefiches.album;

import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadataEditor;

public interface AlbumEditor {

    public Album getAlbum();

    public AlbumMetadataEditor getAlbumMetadataEditor();

    /**
     * A negative idalbum asks for the next free one; an existing one throws ExistingIdException.
     */
    public Illustration createIllustration(int idalbum, short formatType) throws ExistingIdException;

    public void updateIllustration(Illustration illustration, InputStream inputStream, short formatType) throws IOException;

    /**
     * False when the illustration is still linked.
     */
    public boolean removeIllustration(Illustration illustration);

}
