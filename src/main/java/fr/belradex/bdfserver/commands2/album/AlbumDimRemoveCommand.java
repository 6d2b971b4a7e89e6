/*
 * Removes one album dimension, named by the album and albumdim parameters. checkParameters
 * resolves it and refuses it when any usage of the album metadata points at it. doCommand reaches
 * the album through the dimension's metadata and removes the dimension with that album's metadata
 * editor.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.util.request.RequestMap;

/**
 * Removes a dimension of the album. A dimension in use for the thumbnails or the details stays.
 */
public class AlbumDimRemoveCommand extends AbstractBdfCommand2 {

    public static final String COMMANDNAME = "AlbumDimRemove";
    private AlbumDim albumDim;

    public AlbumDimRemoveCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws BdfCommand2Exception {
        // The album is taken from the dimension, since checkParameters keeps only the dimension.
        Album album = albumDim.getAlbumMetadata().getAlbum();
        basedefichesEditor.getAlbumEditor(album.getSubsetKey()).getAlbumMetadataEditor().removeAlbumDim(albumDim);
        putResultObject("obj.album", album);
        setDone("album_done_albumdimremove", albumDim.getName());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        albumDim = BdfCommand2Utils.getMandatoryAlbumDim(basedefiches, requestMap);
        // Each usage name is checked in turn, and the first usage that points at this dimension is
        // the one named in the error.
        String[] usageNameArray = albumDim.getAlbumMetadata().getUsageNameArray();
        for (String usageName : usageNameArray) {
            if (albumDim.equals(albumDim.getAlbumMetadata().getAlbumDimForUsage(usageName))) {
                setError("album_err_usedalbumdim", usageName);
                return false;
            }
        }
        return true;
    }

}
