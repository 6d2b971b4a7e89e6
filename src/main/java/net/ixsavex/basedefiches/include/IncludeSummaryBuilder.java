/*
 * Collects include keys into one IncludeSummary. Each append routes a key, its subset key and its
 * weight filter into the inner summary, which keeps one info per distinct key, or per subset for
 * keyless entries. getIncludeSummary returns the same object the appends keep filling, so later
 * appends show through it.
 */
package net.ixsavex.basedefiches.include;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.primitives.RangeList;

public class IncludeSummaryBuilder {

    InternalIncludeSummary internal = new InternalIncludeSummary();

    public IncludeSummary getIncludeSummary() {
        return internal;
    }

    public void append(FilteredIncludeKey filteredIncludeKey) {
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        // The key's subset key is passed along, so a later keyless append of the same subset
        // merges into this info.
        internal.add(includeKey, includeKey.getSubsetKey(), filteredIncludeKey.getPoidsFilter());
    }

    /**
     * Form of the component lists, whose key carries its own poids filter.
     */
    public void append(net.ixsavex.basedefiches.include.IncludeKey includeKey) {
        SubsetKey subsetKey = includeKey.getSubsetKey();
        // Without a subset key, the entry is re-read as a metadata IncludeKey from its text and
        // its filter is dropped (-1).
        if (subsetKey == null) {
            internal.add(IncludeKey.build(includeKey.toString()), null, -1);
        } else if (subsetKey.isCorpusSubset()) {
            internal.add(IncludeKey.createLiageInstance(subsetKey), subsetKey, includeKey.getPoidsFilter());
        } else if (subsetKey.isThesaurusSubset()) {
            internal.add(IncludeKey.createIndexationInstance(subsetKey), subsetKey, includeKey.getPoidsFilter());
        } else {
            // A subset that is neither corpus nor thesaurus gets no key, so it reaches neither
            // list and is found only through subsetInfoMap inside add.
            internal.add(null, subsetKey, includeKey.getPoidsFilter());
        }
    }


    private class InternalIncludeSummary implements IncludeSummary {

        List<InternalIncludeKeyInfo> liageList = new ArrayList<InternalIncludeKeyInfo>();
        List<InternalIncludeKeyInfo> indexationList = new ArrayList<InternalIncludeKeyInfo>();
        Map<IncludeKey, InternalIncludeKeyInfo> keyInfoMap = new HashMap<IncludeKey, InternalIncludeKeyInfo>();
        Map<SubsetKey, InternalIncludeKeyInfo> subsetInfoMap = new HashMap<SubsetKey, InternalIncludeKeyInfo>();

        InternalIncludeSummary() {

        }

        /**
         * Any type other than the two constants throws IllegalArgumentException. Positions follow
         * first-append order within each list.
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
         * nor liage is kept only in the maps, so only getIncludeKeyInfo(IncludeKey) reaches it.
         */
        private void add(IncludeKey key, SubsetKey subsetKey, int poidsFilter) {
            // Lookup is by key when one is given, otherwise by subset key, so a keyless subset
            // maps to a single info however often it is appended.
            InternalIncludeKeyInfo includeKeyInfo = (key != null) ? keyInfoMap.get(key) : subsetInfoMap.get(subsetKey);
            if (includeKeyInfo == null) {
                includeKeyInfo = new InternalIncludeKeyInfo(key);
                if (key != null) {
                    keyInfoMap.put(key, includeKeyInfo);
                    if (key.isIndexationIncludeKey()) {
                        indexationList.add(includeKeyInfo);
                    } else if (key.isLiageIncludeKey()) {
                        liageList.add(includeKeyInfo);
                    }
                }
                // Keyed entries register their subset too, so a later keyless append of that
                // subset merges into the keyed info. A newly created keyed info replaces a keyless
                // one in this index.
                if (subsetKey != null) {
                    subsetInfoMap.put(subsetKey, includeKeyInfo);
                }
            }
            includeKeyInfo.add(poidsFilter);
        }


        private class InternalIncludeKeyInfo implements IncludeKeyInfo {

            /**
             * True once any entry came without a filter, that is, with a value below 1.
             */
            private boolean anyPoids = false;
            /**
             * Stays null until a positive filter is added, which is exactly what hasPoidsFilter
             * tests.
             */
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
                // Each positive filter becomes a one-value range: adding 3 then 5 adds [3,3] and
                // then [5,5] to the list, while -1 only sets anyPoids.
                if (poidsFilter < 1) {
                    anyPoids = true;
                } else {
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
