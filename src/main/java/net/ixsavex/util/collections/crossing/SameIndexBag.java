/*
 * Holds, for one index, the chains of CrossingEntry nodes for the crossings touching it, with a
 * head and a size per chain. The static factory picks one of two variants. For lone lists it gives
 * a single-chain variant that ignores the list number. Otherwise it gives a two-chain variant
 * keyed by list number 1 or 2. addCrossing and removeCrossingEntry do the linking through the
 * abstract head and size accessors, while clear resets one chain directly.
 */
package net.ixsavex.util.collections.crossing;

public abstract class SameIndexBag {

    private int index;

    /**
     * The private constructor limits subclasses to the two nested ones.
     */
    private SameIndexBag(int index) {
        this.index = index;
    }

    public static SameIndexBag newInstance(int index, boolean loneList) {
        if (loneList) {
            return new LoneBag(index);
        } else {
            return new CoupleBag(index);
        }
    }

    public int getIndex() {
        return index;
    }

    public abstract int getSize(int numeroliste);

    public abstract boolean isEmpty();

    public abstract CrossingEntry getFirstCrossingEntry(int numeroliste);

    /**
     * If an entry already points at otherIndex, its crossing is replaced and the size stays the
     * same. Otherwise a new entry is appended at the tail and the size grows. Example: chain 4, 7,
     * 9 of size 3 with otherIndex 5 walks to 9 and appends, giving size 4; otherIndex 7 swaps the
     * crossing on the second entry.
     */
    public void addCrossing(int numeroliste, CrossingMap.Crossing crossing, int otherIndex) {
        int size = getSize(numeroliste);
        if (size != 0) {
            CrossingEntry iteratingCrossingEntry = getFirstCrossingEntry(numeroliste);
            boolean done = false;
            // The walk is bounded by the stored size, so the chain length and the size must agree.
            // Reaching a null next before the last step means they have drifted apart.
            for (int i = 0; i < size; i++) {
                if (iteratingCrossingEntry.otherIndex == otherIndex) {
                    iteratingCrossingEntry.crossing = crossing;
                    done = true;
                    break;
                } else {
                    CrossingEntry next = iteratingCrossingEntry.next();
                    if (next != null) {
                        iteratingCrossingEntry = next;
                    } else {
                        if (i != size - 1) {
                            throw new IllegalStateException("should not occur");
                        }
                    }
                }
            }
            // After a full walk, iteratingCrossingEntry is the tail, where append is valid.
            if (!done) {
                iteratingCrossingEntry.append(crossing, otherIndex);
                increaseSize(numeroliste);
            }
        } else {
            // An empty chain gets a head entry built with this bag as its owner.
            setFirstCrossingEntry(numeroliste, new CrossingEntry(crossing, otherIndex, this));
            increaseSize(numeroliste);
        }
    }


    /**
     * The entry must belong to this bag, checked by identity. Its neighbours are joined around it,
     * and the head moves on when it was first. The removed entry's own links are left as they
     * were.
     */
    public void removeCrossingEntry(int numeroliste, CrossingEntry crossingEntry) {
        if (crossingEntry.getSameIndexBag() != this) {
            throw new IllegalArgumentException();

        }
        if (crossingEntry.previousCrossingEntry != null) {
            crossingEntry.previousCrossingEntry.nextCrossingEntry = crossingEntry.nextCrossingEntry;
            if (crossingEntry.nextCrossingEntry != null) {
                crossingEntry.nextCrossingEntry.previousCrossingEntry = crossingEntry.previousCrossingEntry;
            }
        } else {
            if (crossingEntry.nextCrossingEntry != null) {
                crossingEntry.nextCrossingEntry.previousCrossingEntry = null;
            }
            setFirstCrossingEntry(numeroliste, crossingEntry.nextCrossingEntry);
        }
        decreaseSize(numeroliste);
    }

    /**
     * Drops a whole chain at once and returns its former size, without touching the entries.
     */
    public abstract int clear(int numeroliste);


    abstract void increaseSize(int numeroliste);

    abstract void decreaseSize(int numeroliste);

    abstract void setFirstCrossingEntry(int numeroliste, CrossingEntry crossingEntry);

    private static class LoneBag extends SameIndexBag {

        /**
         * A single chain, used for every list number.
         */
        private CrossingEntry startingCrossingEntry;
        private int size = 0;


        LoneBag(int index) {
            super(index);
        }

        public int getSize(int numeroliste) {
            return size;
        }

        /**
         * Emptiness is judged from the head, not from the size.
         */
        public boolean isEmpty() {
            return (startingCrossingEntry == null);
        }

        public CrossingEntry getFirstCrossingEntry(int numeroliste) {
            return startingCrossingEntry;
        }

        public int clear(int numeroliste) {
            startingCrossingEntry = null;
            int oldSize = size;
            size = 0;
            return oldSize;
        }

        void setFirstCrossingEntry(int numeroliste, CrossingEntry crossingEntry) {
            startingCrossingEntry = crossingEntry;
        }

        void increaseSize(int numeroliste) {
            size++;
        }

        void decreaseSize(int numeroliste) {
            size--;
        }

    }


    private static class CoupleBag extends SameIndexBag {

        private CrossingEntry startingCrossingEntry1;
        private CrossingEntry startingCrossingEntry2;
        private int size1 = 0;
        private int size2 = 0;


        CoupleBag(int index) {
            super(index);
        }

        /**
         * Any list number other than 1 or 2 throws here and in every other accessor of this class
         * that takes one.
         */
        public int getSize(int numeroliste) {
            switch (numeroliste) {
                case 1:
                    return size1;
                case 2:
                    return size2;
                default:
                    throw new IllegalArgumentException("wrong value " + numeroliste);
            }
        }

        /**
         * Empty only when both chains have no head.
         */
        public boolean isEmpty() {
            return ((startingCrossingEntry1 == null) && (startingCrossingEntry2 == null));
        }

        public CrossingEntry getFirstCrossingEntry(int numeroliste) {
            switch (numeroliste) {
                case 1:
                    return startingCrossingEntry1;
                case 2:
                    return startingCrossingEntry2;
                default:
                    throw new IllegalArgumentException("wrong value " + numeroliste);
            }
        }

        public int clear(int numeroliste) {
            int oldSize = 0;
            switch (numeroliste) {
                case 1:
                    startingCrossingEntry1 = null;
                    oldSize = size1;
                    size1 = 0;
                    break;
                case 2:
                    startingCrossingEntry2 = null;
                    oldSize = size2;
                    size2 = 0;
                    break;
                default:
                    throw new IllegalArgumentException("wrong value " + numeroliste);
            }
            return oldSize;
        }

        void setFirstCrossingEntry(int numeroliste, CrossingEntry crossingEntry) {
            switch (numeroliste) {
                case 1:
                    startingCrossingEntry1 = crossingEntry;
                    break;
                case 2:
                    startingCrossingEntry2 = crossingEntry;
                    break;
                default:
                    throw new IllegalArgumentException("wrong value " + numeroliste);
            }
        }

        void increaseSize(int numeroliste) {
            switch (numeroliste) {
                case 1:
                    size1++;
                    break;
                case 2:
                    size2++;
                    break;
                default:
                    throw new IllegalArgumentException("wrong value " + numeroliste);
            }
        }

        void decreaseSize(int numeroliste) {
            switch (numeroliste) {
                case 1:
                    size1--;
                    break;
                case 2:
                    size2--;
                    break;
                default:
                    throw new IllegalArgumentException("wrong value " + numeroliste);
            }
        }

    }


}
