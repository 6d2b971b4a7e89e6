package net.ixsavex.util.primitives;

/**
 * Intervalle fermé d'entiers [min, max].
 */
public class Range {

    public final static int MINIMUM = Integer.MIN_VALUE;
    public final static int MAXIMUM = Integer.MAX_VALUE;
    private final int min;
    private final int max;

    /**
     * Lance une IllegalArgumentException si min est supérieur à max.
     */
    public Range(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("min > max");
        }
        this.min = min;
        this.max = max;
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }

    /**
     * Nombre d'entiers de l'intervalle.
     */
    public long length() {
        return ((long) max) - min + 1;
    }

    public boolean contains(int value) {
        return (value >= min) && (value <= max);
    }

    public boolean intersects(Range range) {
        return (range.min <= max) && (range.max >= min);
    }

    /**
     * Vrai si les deux intervalles se touchent sans se recouvrir : [1,3] et [4,6].
     */
    public boolean isNeighbour(Range range) {
        return ((max != MAXIMUM) && (range.min == max + 1)) || ((min != MINIMUM) && (range.max == min - 1));
    }

    /**
     * Plus petit intervalle contenant les deux.
     */
    public Range union(Range range) {
        return new Range(Math.min(min, range.min), Math.max(max, range.max));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Range)) {
            return false;
        }
        Range range = (Range) other;
        return (range.min == min) && (range.max == max);
    }

    @Override
    public int hashCode() {
        return 31 * min + max;
    }

}
