/*
 * Contract for a pointer positioned on one subset item, with access to pointers on slave corpora.
 */
package net.ixsavex.basedefiches.pointeurs;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;

public interface SubsetItemPointeur {

    public Subset getSubset();

    public void setCurrentSubsetItem(SubsetItem subsetItem);

    public FichePointeur getSlaveFichePointeur(SubsetKey slaveCorpusKey);
    
}
