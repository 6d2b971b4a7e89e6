/*
 * Records crossings between an index of list 1 and an index of list 2, so that each crossing can
 * be looked up from either side. Every index owns a SameIndexBag whose chains hold one
 * CrossingEntry per crossing touching it. A crossing is linked into both bags: chain 1 of its
 * first index and chain 2 of its second, or chain 1 of both in lone-list mode. The CrossingModel
 * creates crossings, merges items into them and says when one becomes empty, while this map only
 * links and unlinks. A chronology list keeps every live crossing in creation order and backs the
 * global count and list views.
 */
package net.ixsavex.util.collections.crossing;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.ixsavex.util.collections.IntHashMap;

import org.apache.commons.collections.primitives.ArrayIntList;

public class CrossingMap {

    private CrossingModel crossingModel;
    /**
     * Bags looked up directly by index; a null slot means the index has no crossing. Indices must
     * be non-negative, or the array access throws.
     */
    SameIndexBag[] sameIndexBagArray;
    /**
     * Live crossings in creation order; removing one from it is a linear search.
     */
    LinkedList<CrossingMap.Crossing> chronology = new LinkedList<CrossingMap.Crossing>();
    int sameIndexBagCount = 0;
    /**
     * When true, both sides of a crossing use chain 1, so (a, b) and (b, a) reach the same
     * crossing.
     */
    boolean loneList = false;

    public CrossingMap(CrossingMap.CrossingModel crossingModel, int initialCapacity) {
        this(crossingModel, initialCapacity, false);
    }

    public CrossingMap(CrossingMap.CrossingModel crossingModel, int initialCapacity, boolean loneList) {
        this.crossingModel = crossingModel;
        this.sameIndexBagArray = new SameIndexBag[initialCapacity];
        this.loneList = loneList;
    }

    /**
     * Lookup goes through chain 1 of index1's bag only. When no crossing exists, the model may
     * return null, and then nothing is stored.
     */
    public void putCrossingItem(int index1, int index2, CrossingMap.CrossingItem crossingItem) {
        CrossingEntry existingCrossingEntry = getCrossingEntry(1, index1, index2);
        if (existingCrossingEntry != null) {
            crossingModel.addCrossingItem(existingCrossingEntry.getCrossing(), crossingItem);
        } else {
            CrossingMap.Crossing newCrossing = crossingModel.createCrossing(index1, index2, crossingItem);
            if (newCrossing != null) {
                chronology.add(newCrossing);
                putCrossing(newCrossing);
            }
        }
    }

    public boolean removeCrossingItem(int index1, int index2, CrossingMap.CrossingItem crossingItem) {
        CrossingEntry existingCrossingEntry = getCrossingEntry(1, index1, index2);
        if (existingCrossingEntry == null) {
            return false;
        }
        // The model decides whether this item was the crossing's last. Only then is the crossing
        // unlinked from the chronology and from both bags, and a bag left with no entries is
        // dropped.
        boolean suppression = crossingModel.removeCrossingItem(existingCrossingEntry.getCrossing(), crossingItem);
        if (suppression) {
            chronology.remove(existingCrossingEntry.getCrossing());
            SameIndexBag bag1 = existingCrossingEntry.getSameIndexBag();
            bag1.removeCrossingEntry(1, existingCrossingEntry);
            if (bag1.isEmpty()) {
                removeIndex(index1);
            }
            // The mirror entry sits in bag index2, in chain 2 (or chain 1 for a lone list),
            // pointing back at index1.
            int otherNum = getSecondNumero();
            CrossingEntry secondCrossingEntry = getCrossingEntry(otherNum, index2, index1);
            if (secondCrossingEntry != null) {
                SameIndexBag otherBag = secondCrossingEntry.getSameIndexBag();
                otherBag.removeCrossingEntry(otherNum, secondCrossingEntry);
                if (otherBag.isEmpty()) {
                    removeIndex(index2);
                }
            }
        }
        return suppression;
    }

    private int getSecondNumero() {
        if (loneList) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Removes every crossing on the given side of index, clearing each one through the model and
     * unlinking its mirror entry from the other index's bag. It returns the former chain size.
     * Example: index 5 on list 1 crossing 7 and 9 returns 2 and leaves bags 7 and 9 without those
     * entries.
     */
    public int removeAllCrossing(int numeroliste, int index) {
        int otherNum;
        if (numeroliste == 1) {
            otherNum = getSecondNumero();
        } else {
            otherNum = 1;
        }
        SameIndexBag sameIndexBag = getSameIndexBag(index);
        if (sameIndexBag == null) {
            return 0;
        }
        CrossingEntry crossingEntry = sameIndexBag.getFirstCrossingEntry(numeroliste);
        if (crossingEntry == null) {
            return 0;
        }
        // The own chain is not unlinked entry by entry: its links stay intact so next() keeps
        // working, and clear below drops it as a whole.
        while (crossingEntry != null) {
            chronology.remove(crossingEntry.getCrossing());
            crossingModel.clearCrossing(crossingEntry.getCrossing());
            int otherIndex = crossingEntry.getOtherIndex();
            CrossingEntry otherEntry = getCrossingEntry(otherNum, otherIndex, index);
            if (otherEntry != null) {
                SameIndexBag otherBag = otherEntry.getSameIndexBag();
                otherBag.removeCrossingEntry(otherNum, otherEntry);
                if (otherBag.isEmpty()) {
                    removeIndex(otherIndex);
                }
            }
            crossingEntry = crossingEntry.next();
        }
        int result = sameIndexBag.clear(numeroliste);
        if (sameIndexBag.isEmpty()) {
            removeIndex(index);
        }
        return result;
    }

    public boolean isEmpty() {
        return (getSameEntryBagCount() == 0);
    }

    public boolean isLoneList() {
        return loneList;
    }

    public int getCrossingCount() {
        return chronology.size();
    }

    public CrossingMap.Crossing getCrossing(int index1, int index2) {
        CrossingEntry crossingEntry = getCrossingEntry(1, index1, index2);
        if (crossingEntry == null) {
            return null;
        } else {
            return crossingEntry.getCrossing();
        }
    }

    public CrossingIterator getCrossingIterator(int numeroliste, int index) {
        SameIndexBag sameIndexBag = getSameIndexBag(index);
        if (sameIndexBag == null) {
            return new CrossingIterator();
        }
        return new CrossingIterator(sameIndexBag, numeroliste);
    }

    public List getCrossingList() {
        return Collections.unmodifiableList(chronology);
    }

    /**
     * Collects the distinct indices of one side in chronology order, using the hash map only as a
     * seen-set. Example: crossings (3,8), (5,8), (3,9) give [3, 5] for list 1 and [8, 9] for list
     * 2.
     */
    public ArrayIntList getIndexIntList(int numeroliste) {
        IntHashMap intHashMap = new IntHashMap();
        ArrayIntList arrayIntList = new ArrayIntList(chronology.size());
        Iterator<CrossingMap.Crossing> it = chronology.iterator();
        while (it.hasNext()) {
            CrossingMap.Crossing crossing = it.next();
            int index = 0;
            if (numeroliste == 1) {
                index = crossing.getIndex1();
            } else {
                index = crossing.getIndex2();
            }
            if (!intHashMap.containsKey(index)) {
                arrayIntList.add(index);
                intHashMap.put(index, Boolean.TRUE);
            }
        }
        arrayIntList.trimToSize();
        return arrayIntList;
    }

    public boolean hasCrossing(int numeroliste, int index) {
        return (getCrossingCount(numeroliste, index)) != 0;
    }

    public int getCrossingCount(int numeroliste, int index) {
        SameIndexBag sameIndexBag = getSameIndexBag(index);
        if (sameIndexBag == null) {
            return 0;
        }
        return sameIndexBag.getSize(numeroliste);
    }

    private void putCrossing(CrossingMap.Crossing crossing) {
        getOrCreateSameIndexBag(crossing.getIndex1()).addCrossing(1, crossing, crossing.getIndex2());
        getOrCreateSameIndexBag(crossing.getIndex2()).addCrossing(getSecondNumero(), crossing, crossing.getIndex1());
    }

    /**
     * An out-of-range index reads as absent instead of growing the array.
     */
    protected SameIndexBag getSameIndexBag(int index) {
        if (index >= sameIndexBagArray.length) {
            return null;
        }
        return sameIndexBagArray[index];
    }

    /**
     * Growth jumps to twice the requested index, so index 40 on length 16 gives length 80. Index 0
     * on an empty array would give 0, hence the fallback to 32.
     */
    protected SameIndexBag getOrCreateSameIndexBag(int index) {
        int length = sameIndexBagArray.length;
        if (index >= length) {
            int nvln = index * 2;
            if (nvln == 0) {
                nvln = 32;
            }
            SameIndexBag[] nv = new SameIndexBag[nvln];
            System.arraycopy(sameIndexBagArray, 0, nv, 0, length);
            sameIndexBagArray = nv;
        }
        SameIndexBag sameIndexBag = sameIndexBagArray[index];
        if (sameIndexBag == null) {
            sameIndexBag = SameIndexBag.newInstance(index, loneList);
            sameIndexBagArray[index] = sameIndexBag;
            sameIndexBagCount++;
        }
        return sameIndexBag;
    }

    /**
     * Counts the non-null slots. getOrCreateSameIndexBag and removeIndex keep it in step, and
     * isEmpty relies on it.
     */
    protected int getSameEntryBagCount() {
        return sameIndexBagCount;
    }

    /**
     * Decrements only when a bag is really dropped, so calling it twice for one index counts once.
     */
    protected void removeIndex(int index) {
        if (sameIndexBagArray[index] != null) {
            sameIndexBagArray[index] = null;
            sameIndexBagCount--;
        }
    }

    private CrossingEntry getCrossingEntry(int numeroliste, int index, int otherIndex) {
        SameIndexBag sameIndexBag = getSameIndexBag(index);
        if (sameIndexBag == null) {
            return null;
        }
        CrossingEntry crossingEntry = sameIndexBag.getFirstCrossingEntry(numeroliste);
        if (crossingEntry == null) {
            return null;
        }
        return searchCrossingEntry(crossingEntry, otherIndex);
    }

    /**
     * Walks the chain from the given entry until the match is found.
     */
    private CrossingEntry searchCrossingEntry(CrossingEntry crossingEntry, int otherIndex) {
        // Linear in the chain length; returns null when no entry points to otherIndex.
        while (crossingEntry != null) {
            if (crossingEntry.getOtherIndex() == otherIndex) {
                return crossingEntry;
            }
            crossingEntry = crossingEntry.next();
        }
        return null;
    }


    public interface Crossing {

        public int getIndex1();

        public int getIndex2();

    }


    public interface CrossingItem {

    }


    /**
     * Owns the crossing contents. createCrossing may return null to store nothing, and
     * removeCrossingItem returns true when the crossing has become empty and must be unlinked.
     */
    public interface CrossingModel {

        void clearCrossing(CrossingMap.Crossing crossing);

        public CrossingMap.Crossing createCrossing(int index1, int index2, CrossingMap.CrossingItem crossingItem);

        public void addCrossingItem(CrossingMap.Crossing crossing, CrossingMap.CrossingItem crossingItem);

        public boolean removeCrossingItem(CrossingMap.Crossing crossing, CrossingMap.CrossingItem crossingItem);

    }


}
