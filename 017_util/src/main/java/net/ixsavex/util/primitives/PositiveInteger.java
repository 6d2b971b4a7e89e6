package net.ixsavex.util.primitives;

/**
 * Entier positif ou nul.
 */
public class PositiveInteger {

    private final int value;

    /**
     * Lance une IllegalArgumentException si i est négatif.
     */
    public PositiveInteger(int i) {
        if (i < 0) {
            throw new IllegalArgumentException("negative value : " + i);
        }
        this.value = i;
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof PositiveInteger) && (((PositiveInteger) other).value == value);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

}
