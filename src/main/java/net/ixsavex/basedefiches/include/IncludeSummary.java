/*
 * Summarizes included keys in two indexed lists, liage and indexation, selected by the type
 * constants, and also allows lookup by key. Each entry tells whether it was included without a
 * filter and which weight filters were requested.
 */
package net.ixsavex.basedefiches.include;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.util.primitives.RangeList;

public interface IncludeSummary {

    public final static short LIAGE_TYPE = 1;
    public final static short INDEXATION_TYPE = 2;


    public int getIncludeKeyInfoCount(short type);

    public IncludeKeyInfo getIncludeKeyInfo(short type, int position);

    public IncludeKeyInfo getIncludeKeyInfo(IncludeKey includeKey);


    public interface SubsetInfo {

        public boolean hasAnyPoidsInclude();

        public RangeList getPoidsFilterRangeList();

    }


    public interface IncludeKeyInfo extends SubsetInfo {

        /**
         * Null for an album, which has no include key of this kind.
         */
        public IncludeKey getIncludeKey();

        public boolean hasPoidsFilter();

    }

}
