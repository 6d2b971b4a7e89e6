/*
 * Static helpers that add hidden parameters to a CommandBox, so that the submitted form names the
 * object it acts on: an album, an album dimension, a sphere or a redacteur. Each parameter carries
 * a name or an identifier string, not the key object itself.
 */
package fr.belradex.bdfserver.htmlproducers;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.html.CommandBox;

/**
 * Met dans la boîte de commande les paramètres cachés qui désignent l'objet de la commande, sous
 * les noms que lit BdfCommand2Utils (album, albumdim, sphere, idsphere).
 */
public class CommandBoxUtils {

    private CommandBoxUtils() {
    }

    public static void insertAlbum(CommandBox commandBox, Album album) {
        commandBox.addHiddenParameter("album", album.getSubsetKey().getSubsetName());
    }

    public static void insertAlbumDim(CommandBox commandBox, AlbumDim albumDim) {
        // The album is added first, so an album dimension always travels with the album it belongs
        // to.
        insertAlbum(commandBox, albumDim.getAlbumMetadata().getAlbum());
        commandBox.addHiddenParameter("albumdim", albumDim.getName());
    }

    public static void insertSphere(CommandBox commandBox, Sphere sphere) {
        commandBox.addHiddenParameter("sphere", sphere.getSubsetKey().getSubsetName());
    }

    public static void insertRedacteur(CommandBox commandBox, Redacteur redacteur) {
        insertRedacteur(commandBox, redacteur.getRedacteurKey());
    }

    public static void insertRedacteur(CommandBox commandBox, RedacteurKey redacteurKey) {
        // A redacteur takes two parameters: its sphere's name, under the same "sphere" name that
        // insertSphere uses, and its idsphere string.
        commandBox.addHiddenParameter("sphere", redacteurKey.getSphereKey().getSubsetName());
        commandBox.addHiddenParameter("idsphere", redacteurKey.getIdsphereString());
    }

}
