/*
 * Node of a doubly linked chain held by a SameIndexBag. Each entry pairs one crossing with the
 * index on its other side, and all entries of one chain share the same bag. The bag's addCrossing
 * builds the chains, and its removeCrossingEntry unlinks them.
 */
package net.ixsavex.util.collections.crossing;

public class CrossingEntry {

    int otherIndex;
    CrossingMap.Crossing crossing;
    SameIndexBag sameIndexBag;
    CrossingEntry nextCrossingEntry;
    CrossingEntry previousCrossingEntry;


    CrossingEntry(CrossingMap.Crossing crossing, int otherIndex, SameIndexBag sameIndexBag) {
        this.otherIndex = otherIndex;
        this.sameIndexBag = sameIndexBag;
        this.crossing = crossing;
    }

    CrossingEntry(CrossingMap.Crossing crossing, int newOtherIndex, CrossingEntry previousCrossingEntry) {
        this.otherIndex = newOtherIndex;
        this.previousCrossingEntry = previousCrossingEntry;
        this.sameIndexBag = previousCrossingEntry.sameIndexBag;
        this.crossing = crossing;
    }

    /**
     * Sets the next link without keeping any earlier successor, so it is only valid on the chain's
     * tail; the new entry takes this entry's bag.
     */
    void append(CrossingMap.Crossing crossing, int newOtherIndex) {
        nextCrossingEntry = new CrossingEntry(crossing, newOtherIndex, this);
    }

    public CrossingMap.Crossing getCrossing() {
        return crossing;
    }

    public int getOtherIndex() {
        return otherIndex;
    }

    public CrossingEntry next() {
        return nextCrossingEntry;
    }

    public CrossingEntry previous() {
        return previousCrossingEntry;
    }

    public SameIndexBag getSameIndexBag() {
        return sameIndexBag;
    }

}
