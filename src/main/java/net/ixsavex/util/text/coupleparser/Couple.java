package net.ixsavex.util.text.coupleparser;

/**
 * Couple « identifiant valeur » lu par CoupleParser ; getLineNumber donne la ligne (à partir de
 * 1) où il commence.
 */
public abstract class Couple {

    private final String value;
    private final int lineNumber;

    Couple(String value, int lineNumber) {
        this.value = value;
        this.lineNumber = lineNumber;
    }

    public String getValue() {
        return value;
    }

    public int getLineNumber() {
        return lineNumber;
    }

}
