/*
 * CoupleParser creates this Couple in module type 2, keeping the identifier as read, trimmed and
 * never empty.
 */
package net.ixsavex.util.text.coupleparser;

public class IdalphaCouple extends Couple {

    private final String idalpha;

    IdalphaCouple(String idalpha, String value, int lineNumber) {
        super(value, lineNumber);
        this.idalpha = idalpha;
    }

    public String getIdalpha() {
        return idalpha;
    }

}
