/*
 * Marks a FicheBlockList as a fiche section, tagged with the FieldKey it is stored under.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public interface Section extends FicheBlockList {

    public FieldKey getFieldKey();

}
