package net.ixsavex.basedefiches.pointeurs;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * Gives access to the pointeurs kept for slave corpora.
 */
public interface SubsetItemPointeur {

    /**
     * Returns null when no pointeur is kept for that slave key.
     */
    public FichePointeur getSlaveFichePointeur(SubsetKey slaveCorpusKey);
    
}
