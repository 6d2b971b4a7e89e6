/*
 * Supplies an IncludeLibelleMap for a given corpus subset key.
 */
package net.ixsavex.basedefiches.include;

import net.ixsavex.basedefiches.SubsetKey;

public interface IncludeLibelleManager {

    public IncludeLibelleMap getIncludeLibelleMap(SubsetKey corpusKey);

}
