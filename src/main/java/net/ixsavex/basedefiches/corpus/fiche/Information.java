package net.ixsavex.basedefiches.corpus.fiche;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;


/**
 * Champ information d'une fiche : une liste de valeurs.
 */
public interface Information extends FicheItemList {

    public FieldKey getFieldKey();

}
