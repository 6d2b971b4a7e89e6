/*
 * Describes one stored subset through accessors for its storage file, its key, a master key and
 * whether it is a slave subset.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.directory.StorageFile;
import net.ixsavex.basedefiches.SubsetKey;

public interface SubsetInfo {

    public StorageFile getStorageFile();

    public SubsetKey getSubsetKey();

    public SubsetKey getMasterSubsetKey();

    public boolean isSlaveSubset();

}
