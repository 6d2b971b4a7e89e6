/*
 * Keeps a set of integers as an array of Range objects stored in ascending order, merging each
 * added range with those it overlaps or adjoins. addRange compares the new range with the cached
 * bounds globalMin and globalMax to append, prepend or extend an end cheaply. Only otherwise does
 * it call mergeRanges, which relies on mergeFollowing to collapse later ranges that the enlarged
 * one now reaches. The list interface reads ranges by index.
 */
package net.ixsavex.util.primitives;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Classe représentant la réunion d'intervalles de nombres entiers.
 * Les intervalles ajoutés peuvent confondus ou chevauchés les uns avec les autres. 
 * Les intervalles sont représentés par des objets {@link Range}
 */
public class RangeList extends AbstractList implements RandomAccess {

    /**
     * Le nombre d'intervalles
     */
    private int size = 0;
    /**
     * La liste des intervalles sous la forme d'un tableau.
     */
    private Range[] ranges = new Range[2];
    /**
     * Start at the opposite extremes, so an empty list matches no value in contains; addRange
     * keeps them equal to the lowest and highest stored values.
     */
    int globalMin = Range.MAXIMUM;
    int globalMax = Range.MINIMUM;

    public int size() {
        return size;
    }

    public Object get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return ranges[index];
    }

    /**
     * Plus petite valeur contenue dans l'ensemble des intervalles. Renvoie
     * Range.MAXIMUM s'il n'y a aucun intervalle.
     */
    public int getGlobalMin() {
        return globalMin;
    }

    /**
     * Plus grand valeur contenue dans l'ensemble des intervalles. Renvoie
     * Range.MINIMUM s'il n'y a aucun intervalle.
     */
    public int getGlobalMax() {
        return globalMax;
    }

    /**
     * Values outside the cached bounds are rejected without a scan; inside them, each range is
     * tested in turn.
     */
    public boolean contains(int value) {
        if (value < globalMin || value > globalMax) {
            return false;
        } else {
            for (int i = 0; i < size; i++) {
                if (ranges[i].contains(value)) {
                    return true;
                }
            }
            return false;
        }
    }

    public Range getRange(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return ranges[index];
    }

    public void addRange(Range range) {
        if (range == null) {
            throw new IllegalArgumentException("range is null");
        }
        // With no ranges, the bounds come from this range instead of being compared with the
        // sentinel values.
        if (size == 0) {
            ranges[0] = range;
            globalMin = range.min();
            globalMax = range.max();
            size = 1;
            return;
        }
        // Fast paths compare only with the cached bounds. A range starting right after globalMax
        // is joined to the last range, and one wholly above is appended. The two mirror cases at
        // globalMin join the first range, or shift every range up one slot to prepend. Anything
        // else overlaps the current span.
        if (range.min() == globalMax + 1) {
            ranges[size - 1] = ranges[size - 1].union(range);
            globalMax = range.max();
        } else if (range.min() > globalMax) {
            checkLength();
            ranges[size] = range;
            size++;
            globalMax = range.max();
        } else if (range.max() == globalMin - 1) {
            ranges[0] = ranges[0].union(range);
            if (size > 1) {
                mergeFollowing(0);
            }
            globalMin = range.min();
        } else if (range.max() < globalMin) {
            checkLength();
            System.arraycopy(ranges, 0, ranges, 1, size);
            ranges[0] = range;
            globalMin = range.min();
            size++;
        } else {
            globalMin = Math.min(globalMin, range.min());
            globalMax = Math.max(globalMax, range.max());
            mergeRanges(range);
        }
    }

    /**
     * Joins the range into the first stored range it intersects or adjoins, then lets
     * mergeFollowing absorb later ranges; if the union equals that range, nothing changes. If none
     * matches, nearestIndex ends one past the last range lying wholly below, and the range is
     * inserted there in a new array, doubled when full.
     */
    private void mergeRanges(Range range) {
        Range current;
        Range union;
        int nearestIndex = -1;
        for (int i = 0; i < size; i++) {
            current = ranges[i];
            if ((current.intersects(range)) || (current.isNeighbour(range))) {
                union = current.union(range);
                if (union.equals(current)) {
                    return;
                }
                ranges[i] = union;
                if (i < size - 1) {
                    mergeFollowing(i);
                }
                return;
            }
            if (current.max() < range.min()) {
                nearestIndex = i;
            }
        }
        nearestIndex++;
        int nvlength = (size == ranges.length) ? size * 2 : ranges.length;
        Range[] temp = new Range[nvlength];
        System.arraycopy(ranges, 0, temp, 0, nearestIndex);
        temp[nearestIndex] = range;
        System.arraycopy(ranges, nearestIndex, temp, nearestIndex + 1, size - nearestIndex);
        ranges = temp;
        size++;
    }

    /**
     * Absorbs the consecutive ranges after index that the growing union touches, stopping at the
     * first that does not. Example: with size 5, index 1 and ranges 2 and 3 absorbed, length is 2,
     * range 4 moves to slot 2, slots 3 and 4 are cleared, and size becomes 3.
     */
    private void mergeFollowing(int index) {
        int length = 0;
        Range current;
        Range start = ranges[index];
        for (int i = index + 1; i < size; i++) {
            current = ranges[i];
            if ((current.intersects(start)) || (current.isNeighbour(start))) {
                length++;
                start = start.union(current);
            } else {
                break;
            }
        }
        if (length > 0) {
            ranges[index] = start;
            for (int i = index + length + 1; i < size; i++) {
                ranges[i - length] = ranges[i];
            }
            for (int i = size - length; i < size; i++) {
                ranges[i] = null;
            }
            size = size - length;
        }
    }

    private void checkLength() {
        Range[] nv;
        if (size == ranges.length) {
            nv = new Range[size * 2];
            System.arraycopy(ranges, 0, nv, 0, size);
            ranges = nv;
        }
    }
}
