/*
 * CoupleParser creates this Couple in module type 1, and its identifier is always parsed as an
 * integer above zero.
 */
package net.ixsavex.util.text.coupleparser;

public class IntegerCouple extends Couple {

    private final int integer;

    IntegerCouple(int integer, String value, int lineNumber) {
        super(value, lineNumber);
        this.integer = integer;
    }

    public int getInteger() {
        return integer;
    }

}
