/*
 * Number item wrapping a required Decimal; toString, hashCode and equals all delegate to that
 * Decimal, so two Nombre objects match exactly when their decimals do.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;

import net.ixsavex.util.primitives.Decimal;


public final class Nombre implements FicheItem, Serializable {

    private static final long serialVersionUID = 1L;
    private Decimal decimal;

    /**
     * Refusing null here lets the three delegating methods call the decimal without any null test.
     */
    public Nombre(Decimal decimal) {
        if (decimal == null) {
            throw new IllegalArgumentException("decimal is null");
        }
        this.decimal = decimal;
    }

    public Decimal getDecimal() {
        return decimal;
    }

    @Override
    public String toString() {
        return decimal.toString();
    }

    @Override
    public int hashCode() {
        return decimal.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Nombre)) {
            return false;
        }
        return ((Nombre) obj).decimal.equals(decimal);
    }

}
