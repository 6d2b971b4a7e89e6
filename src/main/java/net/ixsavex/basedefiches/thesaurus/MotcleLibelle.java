package net.ixsavex.basedefiches.thesaurus;

import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.util.text.Libelle;


/**
 * Libellé d'un mot-clé avec le commentaire de sa langue.
 */
public interface MotcleLibelle extends Libelle {

    /**
     * Null sans commentaire.
     */
    public FicheBlockList getCommentaire();

}
