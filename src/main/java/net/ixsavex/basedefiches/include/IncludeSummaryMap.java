/*
 * Exposes a master include summary and per-corpus slave summaries looked up by corpus key.
 */
package net.ixsavex.basedefiches.include;

import net.ixsavex.basedefiches.SubsetKey;

public interface IncludeSummaryMap {

    public IncludeSummary getMasterIncludeSummary();

    public IncludeSummary getSlaveIncludeSummary(SubsetKey corpusKey);

}
