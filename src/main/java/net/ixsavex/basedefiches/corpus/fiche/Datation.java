/*
 * Wraps a date packed into a single int and decodes each part of it (kind, year, month, day,
 * semester, quarter, text, Date) through DateInteger on every call. Two instances are equal
 * exactly when their packed ints match, and that int is also the hash code.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;
import java.util.Date;

import net.ixsavex.util.primitives.DateInteger;

public final class Datation implements FicheItem, Serializable {

    private static final long serialVersionUID = 2L;
    private int dateInteger;

    /**
     * Stores the value as given without checking it; decoding happens only in the getters.
     */
    public Datation(int dateInteger) {
        this.dateInteger = dateInteger;
    }

    public int getDateInteger() {
        return dateInteger;
    }

    public short getTypeDatation() {
        return DateInteger.getDateIntegerType(dateInteger);
    }

    public int getAnnee() {
        return DateInteger.getAnnee(dateInteger);
    }

    public int getMois() {
        return DateInteger.getMois(dateInteger);
    }

    public int getJour() {
        return DateInteger.getJour(dateInteger);
    }

    public int getSemestre() {
        return DateInteger.getSemestre(dateInteger);
    }

    public int getTrimestre() {
        return DateInteger.getTrimestre(dateInteger);
    }

    @Override
    public String toString() {
        return DateInteger.toString(dateInteger);
    }

    public Date getDate() {
        return DateInteger.toDate(getDateInteger());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Datation)) {
            return false;
        }
        Datation otherDatation = (Datation) obj;
        return (this.dateInteger == otherDatation.dateInteger);
    }

    @Override
    public int hashCode() {
        return dateInteger;
    }

}
