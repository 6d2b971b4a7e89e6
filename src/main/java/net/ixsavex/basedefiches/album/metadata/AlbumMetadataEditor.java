/*
 * Edits an album's metadata: it creates named dims of a given type, sets a dim's sizes, binds
 * usage names to dims and removes dims, each change reporting a boolean.
 */
package net.ixsavex.basedefiches.album.metadata;

import java.text.ParseException;

import net.ixsavex.basedefiches.MetadataEditor;
import net.ixsavex.basedefiches.album.ExistingNameException;

public interface AlbumMetadataEditor extends MetadataEditor {

    public AlbumMetadata getAlbumMetadata();

    public AlbumDim createAlbumDim(String dimName, short albumDimType) throws ExistingNameException, ParseException;

    public boolean setDim(AlbumDim albumDim, int dimValue, int maxDim);

    public boolean setAlbumDimForUsage(String usageName, AlbumDim albumDim);

    /**
     * The usages of the dim are removed with it.
     */
    public boolean removeAlbumDim(AlbumDim albumDim);

}
