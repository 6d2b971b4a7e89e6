/*
 * FicheGroup that also accepts bundles through add and a matching-item array through
 * setMatchingFicheItemArray.
 */
package net.ixsavex.basedefiches.extraction.groups;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;

public interface MutableFicheGroup extends FicheGroup {
    
    public void add(FicheExtractBundle bundle);

    public void setMatchingFicheItemArray(FicheItem[] matchingFicheItemArray);

}
