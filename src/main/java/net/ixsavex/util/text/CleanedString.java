package net.ixsavex.util.text;

/**
 * Chaîne passée par StringUtils.cleanString et jamais vide.
 */
public final class CleanedString {

    private final String value;

    private CleanedString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof CleanedString) && (((CleanedString) other).value.equals(value));
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Renvoie null si la chaîne est nulle ou vide après nettoyage.
     */
    public static CleanedString newInstance(String s) {
        String cleaned = StringUtils.cleanString(s);
        if (cleaned.length() == 0) {
            return null;
        }
        return new CleanedString(cleaned);
    }

}
