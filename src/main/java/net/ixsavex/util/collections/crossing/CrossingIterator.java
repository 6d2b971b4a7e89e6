/*
 * Walks one chain of CrossingEntry nodes and yields each entry's crossing, not the entry itself;
 * the chain is read live as it goes.
 */
package net.ixsavex.util.collections.crossing;

import java.util.Iterator;

public class CrossingIterator implements Iterator {

    CrossingEntry currentCrossingEntry = null;
    int size = 0;

    public CrossingIterator() {
        
    }
    
    /**
     * size is read once from the bag here and is not updated if the chain changes later; a null
     * bag gives an empty iterator of size 0.
     */
    public CrossingIterator(SameIndexBag sameIndexBag, int numeroliste) {
        if (sameIndexBag != null) {
            size = sameIndexBag.getSize(numeroliste);
            currentCrossingEntry = sameIndexBag.getFirstCrossingEntry(numeroliste);
        }
    }

    /**
     * Leaves size at 0 whatever the chain length.
     */
    CrossingIterator(CrossingEntry currentCrossingEntry) {
        this.currentCrossingEntry = currentCrossingEntry;
    }


    public boolean hasNext() {
        return (currentCrossingEntry != null);
    }

    /**
     * Returns null once the chain is exhausted instead of throwing.
     */
    public Object next() {
        if (currentCrossingEntry == null) {
            return null;
        }
        CrossingEntry crossingEntry = currentCrossingEntry;
        currentCrossingEntry = currentCrossingEntry.next();
        return crossingEntry.getCrossing();
    }


    public int size() {
        return size;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
