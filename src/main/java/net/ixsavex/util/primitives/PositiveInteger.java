/*
 * Wraps an int that the constructor requires to be at least 1; equality, hash and text all follow
 * that int.
 */
package net.ixsavex.util.primitives;

/**
 * Entier strictement positif.
 */
public class PositiveInteger {

    private final int value;

    /**
     * Lance une IllegalArgumentException si i est inférieur à 1.
     */
    public PositiveInteger(int i) {
        if (i < 1) {
            throw new IllegalArgumentException("not positive : " + i);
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
        // The value itself serves as the hash, so equal instances hash alike.
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

}
