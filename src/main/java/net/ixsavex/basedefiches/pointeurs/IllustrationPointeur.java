package net.ixsavex.basedefiches.pointeurs;

import net.ixsavex.basedefiches.album.Album;


/**
 * Pointe sur une illustration d'un album.
 */
public class IllustrationPointeur extends MasterSubsetItemPointeur {

    public IllustrationPointeur(Album album) {
        super(album);
    }

}
