package net.ixsavex.basedefiches.corpus.fiche;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;


/**
 * Champ propriété d'une fiche : une seule valeur.
 */
public interface Propriete {

    public FieldKey getFieldKey();

    public FicheItem getFicheItem();

}
