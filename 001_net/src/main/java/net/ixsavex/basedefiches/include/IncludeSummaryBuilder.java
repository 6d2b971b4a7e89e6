package net.ixsavex.basedefiches.include;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.primitives.RangeList;

/**
 * The summary it returns is live, so later appends show in it.
 */
public class IncludeSummaryBuilder {

    InternalIncludeSummary internal = new InternalIncludeSummary();

    public IncludeSummary getIncludeSummary() {
        return internal;
    }

    public void append(FilteredIncludeKey filteredIncludeKey) {
        internal.add(filteredIncludeKey);
    }


    private class InternalIncludeSummary implements IncludeSummary {

        List<InternalIncludeKeyInfo> liageList = new ArrayList<InternalIncludeKeyInfo>();
        List<InternalIncludeKeyInfo> indexationList = new ArrayList<InternalIncludeKeyInfo>();
        Map<IncludeKey, InternalIncludeKeyInfo> keyInfoMap = new HashMap<IncludeKey, InternalIncludeKeyInfo>();

        InternalIncludeSummary() {

        }

        /**
         * Throws IllegalArgumentException for a type other than LIAGE_TYPE or INDEXATION_TYPE.
         */
        public int getIncludeKeyInfoCount(short type) {
            switch (type) {
                case IncludeSummary.LIAGE_TYPE:
                    return liageList.size();
                case IncludeSummary.INDEXATION_TYPE:
                    return indexationList.size();
                default:
                    throw new IllegalArgumentException("Unknown Type");
            }
        }

        public IncludeKeyInfo getIncludeKeyInfo(short type, int position) {
            switch (type) {
                case IncludeSummary.LIAGE_TYPE:
                    // Positions follow the order in which each key was first appended.
                    return liageList.get(position);
                case IncludeSummary.INDEXATION_TYPE:
                    return indexationList.get(position);
                default:
                    throw new IllegalArgumentException("Unknown Type");
            }
        }

        public IncludeKeyInfo getIncludeKeyInfo(IncludeKey includeKey) {
            return keyInfoMap.get(includeKey);
        }

        /**
         * Repeated keys share one info and merge their filters. A key that is neither indexation
         * nor liage is kept only in the map, so only getIncludeKeyInfo(IncludeKey) reaches it.
         */
        private void add(FilteredIncludeKey filteredIncludeKey) {
            IncludeKey key = filteredIncludeKey.getIncludeKey();
            InternalIncludeKeyInfo includeKeyInfo = keyInfoMap.get(key);
            if (includeKeyInfo == null) {
                includeKeyInfo = new InternalIncludeKeyInfo(key);
                keyInfoMap.put(key, includeKeyInfo);
                if (key.isIndexationIncludeKey()) {
                    indexationList.add(includeKeyInfo);
                } else if (key.isLiageIncludeKey()) {
                    liageList.add(includeKeyInfo);
                }
            }
            includeKeyInfo.add(filteredIncludeKey.getPoidsFilter());
        }


        private class InternalIncludeKeyInfo implements IncludeKeyInfo {

            /**
             * Set once any entry for the key had no filter. Filters and this flag can both be
             * present: appending k, k_2 and k_3 sets it and adds ranges 2 and 3.
             */
            private boolean anyPoids = false;
            private RangeList rangeList = null;
            private IncludeKey includeKey;

            InternalIncludeKeyInfo(IncludeKey includeKey) {
                this.includeKey = includeKey;
            }

            public IncludeKey getIncludeKey() {
                return includeKey;
            }

            public boolean hasPoidsFilter() {
                return (rangeList != null);
            }

            public boolean hasAnyPoidsInclude() {
                return anyPoids;
            }

            public RangeList getPoidsFilterRangeList() {
                return rangeList;
            }

            private void add(int poidsFilter) {
                if (poidsFilter < 1) {
                    anyPoids = true;
                } else {
                    // Each filter value goes in as a one-value range.
                    Range range = new Range(poidsFilter, poidsFilter);
                    if (rangeList == null) {
                        rangeList = new RangeList();
                    }
                    rangeList.addRange(range);
                }
            }
        }

    }

}
