/*
 * Holds an angle as an exact Decimal, built from one directly or from a DegreSexagesimal, and
 * passes conversion, text, equality and hashing on to that Decimal.
 */
package net.ixsavex.util.primitives;

/**
 * Angle en degrés décimaux.
 */
public class DegreDecimal {

    private final Decimal decimal;

    public DegreDecimal(Decimal decimal) {
        this.decimal = decimal;
    }

    /**
     * Arrondi à neuf décimales, que Decimal admet toujours : 45°20' donne 45.333333333.
     */
    public DegreDecimal(DegreSexagesimal degreSexagesimal) {
        this.decimal = new Decimal(Math.round(degreSexagesimal.toDouble() * 1e9) / 1e9);
    }

    public double toDouble() {
        // Parses Decimal's text form, so the double comes from the exact decimal digits.
        return decimal.toDouble();
    }

    @Override
    public String toString() {
        return decimal.toString();
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof DegreDecimal) && (((DegreDecimal) other).decimal.equals(decimal));
    }

    @Override
    public int hashCode() {
        return decimal.hashCode();
    }

}
