package net.ixsavex.basedefiches.album;

import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.basedefiches.album.metadata.AlbumMetadataEditor;

public interface AlbumEditor {

    public Album getAlbum();

    public AlbumMetadataEditor getAlbumMetadataEditor();

    /**
     * Throws ExistingNameException when the album already has an image with this name.
     */
    public AlbumImage createAlbumImage(short type, String name) throws ExistingNameException;

    public void updateAlbumImage(AlbumImage albumImage, InputStream inputStream) throws IOException;

}
