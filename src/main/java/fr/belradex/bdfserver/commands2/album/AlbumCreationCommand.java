/*
 * Creates a new album named by the newalbum parameter. checkParameters trims and checks the name,
 * turns each refusal into an error message key and stores the parsed key. doCommand then creates
 * the album under that key, puts it in the results as obj.album and reports the done message with
 * its name.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.request.RequestMap;

public class AlbumCreationCommand extends AbstractBdfCommand2 {

    public static final String COMMANDNAME = "AlbumCreation";
    public final static String NEWALBUM_PARAMNAME = "newalbum";
    /**
     * Only checkParameters sets this, and only when the name is accepted; doCommand reads it.
     */
    private SubsetKey newAlbumKey;

    public AlbumCreationCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        try {
            Album album = basedefichesEditor.createAlbum(newAlbumKey).getAlbum();
            putResultObject("obj.album", album);
            setDone("album_done_albumcreation", newAlbumKey.getSubsetName());
        } catch (ExistingSubsetException ese) {
            throw new ShouldNotOccurException("test before ExistingSubsetException");
        }
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        // A missing parameter throws, while a present but blank value such as "  " is a user error
        // reported through setError.
        String albumName = getMandatoryParameter(NEWALBUM_PARAMNAME).trim();
        if (albumName.length() == 0) {
            setError("album_err_missingalbumname", null);
            return false;
        }
        try {
            // A name that SubsetKey.parse refuses for the album category becomes
            // album_err_wrongalbumname, and the key is stored only when parsing succeeds.
            newAlbumKey = SubsetKey.parse(SubsetKey.CATEGORY_ALBUM, albumName);
        } catch (ParseException pe) {
            setError("album_err_wrongalbumname", albumName);
            return false;
        }
        if (basedefiches.getSubset(newAlbumKey) != null) {
            setError("album_err_existingalbumname", albumName);
            return false;
        }
        return true;
    }

}
