/*
 * Splits filtered include keys by corpus. Keys appended without a corpus key feed a master
 * summary, and others feed a summary per corpus key, each built by its own IncludeSummaryBuilder.
 * The map handed out reflects later appends.
 */
package net.ixsavex.basedefiches.include;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.SubsetKey;

public class IncludeSummaryMapBuilder {

    private InternalIncludeSummaryMap internalIncludeSummaryMap = new InternalIncludeSummaryMap();


    public void append(FilteredIncludeKey filteredIncludeKey, SubsetKey corpusKey) {
        internalIncludeSummaryMap.append(filteredIncludeKey, corpusKey);
    }

    public IncludeSummaryMap getIncludeSummaryMap() {
        return internalIncludeSummaryMap;
    }


    private class InternalIncludeSummaryMap implements IncludeSummaryMap {

        private IncludeSummaryBuilder masterIncludeSummaryBuilder;
        private Map<SubsetKey, IncludeSummaryBuilder> slaveMap = new HashMap<SubsetKey, IncludeSummaryBuilder>();


        InternalIncludeSummaryMap() {
            // The master builder exists from the start, so the master summary is never null, even
            // when empty.
            this.masterIncludeSummaryBuilder = new IncludeSummaryBuilder();
        }

        private void append(FilteredIncludeKey filteredIncludeKey, SubsetKey corpusKey) {
            if (corpusKey == null) {
                masterIncludeSummaryBuilder.append(filteredIncludeKey);
            } else {
                IncludeSummaryBuilder slaveBuilder = slaveMap.get(corpusKey);
                // Slave builders are created on the first key appended for their corpus.
                if (slaveBuilder == null) {
                    slaveBuilder = new IncludeSummaryBuilder();
                    slaveMap.put(corpusKey, slaveBuilder);
                }
                slaveBuilder.append(filteredIncludeKey);
            }
        }

        public IncludeSummary getMasterIncludeSummary() {
            return masterIncludeSummaryBuilder.getIncludeSummary();
        }

        public IncludeSummary getSlaveIncludeSummary(SubsetKey corpusKey) {
            IncludeSummaryBuilder slaveBuilder = slaveMap.get(corpusKey);
            // A corpus that never received a key has no builder and yields null, unlike the
            // master.
            if (slaveBuilder == null) {
                return null;
            }
            return slaveBuilder.getIncludeSummary();
        }

    }


}
