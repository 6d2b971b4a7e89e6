/*
 * Sets the album dimension that each of the two usages, vignette and detail, refers to.
 * checkParameters reads one parameter per usage and resolves each non-empty name in the album.
 * doCommand then writes both usages, passing null for a name that was empty.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumConstants;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadataEditor;
import net.ixsavex.util.request.RequestMap;

/**
 * Chooses the dimensions used for the thumbnails (vignette) and the details (detail); an empty
 * name leaves the usage without dimension.
 */
public class DimUsageModifCommand extends AbstractBdfCommand2 {

    public static final String COMMANDNAME = "DimUsageModif";
    private Album album;
    /**
     * The dimension fields stay null when their parameter is empty, and that null is what
     * doCommand passes for the usage.
     */
    private AlbumDim vignetteDim;
    private AlbumDim detailDim;

    public DimUsageModifCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        AlbumMetadataEditor albumMetadataEditor = basedefichesEditor.getAlbumEditor(album.getSubsetKey()).getAlbumMetadataEditor();
        // Both usages are always written, even when only one of them changed.
        albumMetadataEditor.setAlbumDimForUsage(AlbumConstants.VIGNETTE_USAGE, vignetteDim);
        albumMetadataEditor.setAlbumDimForUsage(AlbumConstants.DETAIL_USAGE, detailDim);
        putResultObject("obj.album", album);
        setDone("album_done_dimusagemodif", null);
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        album = BdfCommand2Utils.getMandatoryAlbum(basedefiches, requestMap);
        // Both parameters must be present, even if empty; the usage constants also serve as the
        // parameter names.
        String vignetteName = getMandatoryParameter(AlbumConstants.VIGNETTE_USAGE).trim();
        String detailName = getMandatoryParameter(AlbumConstants.DETAIL_USAGE).trim();
        // The checks run in order, so an unknown vignette name is reported and the detail name is
        // never looked up.
        if (vignetteName.length() > 0) {
            vignetteDim = album.getAlbumMetadata().getAlbumDimByName(vignetteName);
            if (vignetteDim == null) {
                setError("album_err_unknownalbumdim", vignetteName);
                return false;
            }
        }
        if (detailName.length() > 0) {
            detailDim = album.getAlbumMetadata().getAlbumDimByName(detailName);
            if (detailDim == null) {
                setError("album_err_unknownalbumdim", detailName);
                return false;
            }
        }
        return true;
    }

}
