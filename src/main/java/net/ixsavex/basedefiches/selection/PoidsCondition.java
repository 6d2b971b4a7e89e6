package net.ixsavex.basedefiches.selection;

import net.ixsavex.util.primitives.RangeList;

/**
 * Condition on the poids of a link: the poids must be in the range list, or out of it when
 * isExclusionRangeList is true.
 */
public interface PoidsCondition {

    public RangeList getPoidsRangeList();

    public boolean isExclusionRangeList();

}
