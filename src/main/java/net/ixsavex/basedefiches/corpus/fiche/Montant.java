/*
 * Amount item pairing a required Decimal with an integer currency code; the code is stored as
 * given with no range check, and equals compares both parts.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;

import net.ixsavex.util.primitives.Decimal;


/**
 * Montant : nombre décimal et monnaie (code CurrencyInteger).
 */
public final class Montant implements FicheItem, Serializable {

    private static final long serialVersionUID = 1L;
    private Decimal decimal;
    private int currencyInteger;

    public Montant(Decimal decimal, int currencyInteger) {
        if (decimal == null) {
            throw new IllegalArgumentException("decimal is null");
        }
        this.decimal = decimal;
        this.currencyInteger = currencyInteger;
    }

    public Decimal getDecimal() {
        return decimal;
    }

    public int getCurrencyInteger() {
        return currencyInteger;
    }

    @Override
    public int hashCode() {
        // Adds the currency code to the decimal's hash; equal amounts have equal decimals and
        // codes, so they always hash alike, as the hash contract requires.
        return decimal.hashCode() + currencyInteger;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Montant)) {
            return false;
        }
        Montant other = (Montant) obj;
        return (other.currencyInteger == currencyInteger) && other.decimal.equals(decimal);
    }

}
