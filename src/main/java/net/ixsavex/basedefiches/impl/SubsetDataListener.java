package net.ixsavex.basedefiches.impl;

import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;


/**
 * Told by BdfimplBasedefiches of every change to save: a subset, the croisements of a couple of
 * subsets, the chronology of a corpus, the metadata of the base.
 */
public interface SubsetDataListener {

    public void subsetChanged(SubsetKey subsetKey);

    public void subsetCoupleChanged(SubsetCouple subsetCouple);

    public void chronoChanged(SubsetKey corpusKey);

    public void basedefichesMetadataChanged();

}
