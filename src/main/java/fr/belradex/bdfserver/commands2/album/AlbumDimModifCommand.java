/*
 * Changes the width and/or height of an existing album dimension. checkParameters resolves the
 * dimension from the request and reads only the sizes its type needs, as told by
 * AlbumUtils.needWidth and needHeight. doCommand uses the fields set there, so it depends on
 * checkParameters having returned true. It then passes both values to the album's metadata editor
 * and publishes the album and the dimension as results.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.util.request.RequestMap;

public class AlbumDimModifCommand extends AbstractBdfCommand2 {

    public static final String COMMANDNAME = "AlbumDimModif";
    public final static String COMMANDKEY = "ALB-04";
    public final static String ALBUMDIM_WIDTH_PARAMNAME = "albumdimwidth";
    public final static String ALBUMDIM_HEIGHT_PARAMNAME = "albumdimheight";
    private AlbumDim albumDim;
    /**
     * Each size stays 0 when the dimension type does not need it, and that 0 is what setDim
     * receives.
     */
    private int width = 0;
    private int height = 0;

    public AlbumDimModifCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        // Unlike the tool commands in this package, this command reports that it needs
        // synchronisation.
        return true;
    }

    @Override
    protected void doCommand() throws BdfCommand2Exception {
        // The album is reached through the dimension's metadata, and the album's subset key
        // selects which album editor applies the change.
        Album album = albumDim.getAlbumMetadata().getAlbum();
        basedefichesEditor.getAlbumEditor(album.getSubsetKey()).getAlbumMetadataEditor().setDim(albumDim, width, height);
        putResultObject("obj.album", album);
        putResultObject("obj.albumdim", albumDim);
        // The dimension's name is the argument of the done message.
        setDone("album_done_albumdimmodif", albumDim.getName());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        albumDim = BdfCommand2Utils.getMandatoryAlbumDim(basedefiches, requestMap);
        short dimType = albumDim.getType();
        if (AlbumUtils.needWidth(dimType)) {
            // Trimming lets " 120 " parse as 120. A value of blanks only becomes empty and is
            // reported as missing rather than wrong.
            String widthString = getMandatoryParameter(ALBUMDIM_WIDTH_PARAMNAME).trim();
            if (widthString.length() == 0) {
                setError("album_err_missingwidth", null);
                return false;
            } else {
                try {
                    // "0" and "-5" fail the lower bound. "12px", or a value past int range such as
                    // "99999999999", throws NumberFormatException. Both cases report the trimmed
                    // string as wrong.
                    this.width = Integer.parseInt(widthString);
                    if (width < 1) {
                        setError("album_err_wrongwidth", widthString);
                        return false;
                    }
                } catch (NumberFormatException nfe) {
                    setError("album_err_wrongwidth", widthString);
                    return false;
                }
            }
        }
        // The height goes through the same steps and bounds as the width, with its own messages.
        if (AlbumUtils.needHeight(dimType)) {
            String heightString = getMandatoryParameter(ALBUMDIM_HEIGHT_PARAMNAME).trim();
            if (heightString.length() == 0) {
                setError("album_err_missingheight", null);
                return false;
            } else {
                try {
                    this.height = Integer.parseInt(heightString);
                    if (height < 1) {
                        setError("album_err_wrongheight", heightString);
                        return false;
                    }
                } catch (NumberFormatException nfe) {
                    setError("album_err_wrongheight", heightString);
                    return false;
                }
            }
        }
        return true;
    }

}
