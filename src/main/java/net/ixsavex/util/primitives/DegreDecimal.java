package net.ixsavex.util.primitives;

/**
 * Angle en degrés décimaux.
 */
public class DegreDecimal {

    private final Decimal decimal;

    public DegreDecimal(Decimal decimal) {
        this.decimal = decimal;
    }

    public DegreDecimal(DegreSexagesimal degreSexagesimal) {
        this.decimal = new Decimal(degreSexagesimal.toDouble());
    }

    public double toDouble() {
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
