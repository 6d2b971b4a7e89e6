/*
 * Block list bound to the field key it is stored under.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public interface Annexe extends FicheBlockList {

    public FieldKey getFieldKey();

}
