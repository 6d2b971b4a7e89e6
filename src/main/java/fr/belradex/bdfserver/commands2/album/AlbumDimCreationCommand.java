/*
 * Adds a named dimension of a given type to an album. checkParameters resolves the album, converts
 * albumdimtype with AlbumUtils and checks the trimmed name, storing album, dimName and dimType.
 * doCommand creates the dimension through the album's metadata editor and puts both the album and
 * the new dimension in the results.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;

import java.text.ParseException;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.ExistingNameException;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.request.RequestMap;

/**
 * Adds a dimension to the album; its width and height are then set by AlbumDimModif.
 */
public class AlbumDimCreationCommand extends AbstractBdfCommand2 {

    public static final String COMMANDNAME = "AlbumDimCreation";
    public final static String NEWALBUMDIM_PARAMNAME = "newalbumdim";
    public final static String ALBUMDIMTYPE_PARAMNAME = "albumdimtype";
    private Album album;
    private String dimName;
    private short dimType;

    public AlbumDimCreationCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        AlbumDim albumDim;
        try {
            albumDim = basedefichesEditor.getAlbumEditor(album.getSubsetKey()).getAlbumMetadataEditor().createAlbumDim(dimName, dimType);
        } catch (ExistingNameException | ParseException e) {
            throw new ShouldNotOccurException("test before exception");
        }
        putResultObject("obj.album", album);
        putResultObject("obj.albumdim", albumDim);
        setDone("album_done_albumdimcreation", dimName);
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        album = BdfCommand2Utils.getMandatoryAlbum(basedefiches, requestMap);
        // The type is checked before the name. An unknown type is a parameter exception that stops
        // the request, while problems with the name are user errors set with setError.
        String typeString = getMandatoryParameter(ALBUMDIMTYPE_PARAMNAME);
        try {
            dimType = AlbumUtils.dimTypeToShort(typeString);
        } catch (IllegalArgumentException iae) {
            throw new ParameterBdfCommand2Exception("UNKNOWNVALUE", ALBUMDIMTYPE_PARAMNAME, typeString);
        }
        // For example, " big " is stored as big. It must then pass isValidAlbumDimName and must
        // not already be a dimension of this album.
        dimName = getMandatoryParameter(NEWALBUMDIM_PARAMNAME).trim();
        if (dimName.length() == 0) {
            setError("album_err_missingalbumdimname", null);
            return false;
        }
        if (!AlbumUtils.isValidAlbumDimName(dimName)) {
            setError("album_err_wrongalbumdimname", dimName);
            return false;
        }
        if (album.getAlbumMetadata().getAlbumDimByName(dimName) != null) {
            setError("album_err_existingalbumdimname", dimName);
            return false;
        }
        return true;
    }

}
