/*
 * Keeps the per-index bags in an int-keyed hash map instead of the parent's array, so a large
 * index costs no array slots. Every bag accessor of CrossingMap is overridden, which leaves the
 * zero-length parent array and its counter unused.
 */
package net.ixsavex.util.collections.crossing;

import net.ixsavex.util.collections.IntHashMap;

public class HashedCrossingMap extends CrossingMap {

    private IntHashMap sameIndexBagMap = new IntHashMap();

    public HashedCrossingMap(CrossingMap.CrossingModel crossingModel) {
        super(crossingModel, 0);
    }

    public HashedCrossingMap(CrossingMap.CrossingModel crossingModel, boolean loneList) {
        super(crossingModel, 0, loneList);
    }


    @Override
    protected SameIndexBag getSameIndexBag(int index) {
        return (SameIndexBag) sameIndexBagMap.get(index);
    }

    @Override
    protected SameIndexBag getOrCreateSameIndexBag(int index) {
        SameIndexBag sameIndexBag = (SameIndexBag) sameIndexBagMap.get(index);
        if (sameIndexBag == null) {
            sameIndexBag = SameIndexBag.newInstance(index, isLoneList());
            sameIndexBagMap.put(index, sameIndexBag);
        }
        return sameIndexBag;
    }

    /**
     * The map size is the bag count, so no separate counter is kept.
     */
    @Override
    protected int getSameEntryBagCount() {
        return sameIndexBagMap.size();
    }

    @Override
    protected void removeIndex(int index) {
        sameIndexBagMap.remove(index);
    }

}
