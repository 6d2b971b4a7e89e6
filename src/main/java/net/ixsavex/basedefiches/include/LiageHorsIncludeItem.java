/*
 * Pairs a corpus subset key with an array of long values.
 */
package net.ixsavex.basedefiches.include;

import net.ixsavex.basedefiches.SubsetKey;

public interface LiageHorsIncludeItem {

    public SubsetKey getCorpusKey();

    public long[] getLongArray();

}
