package net.ixsavex.util.text;

/**
 * Séparateur de valeurs dans un texte saisi : le caractère, la présence d'une espace après lui et
 * sa présence après la dernière valeur.
 */
public class SeparatorOptions {

    private final char separator;
    private final boolean spaceInclude;
    private final boolean lastInclude;

    public SeparatorOptions(char separator, boolean spaceInclude, boolean lastInclude) {
        this.separator = separator;
        this.spaceInclude = spaceInclude;
        this.lastInclude = lastInclude;
    }

    public char getSeparator() {
        return separator;
    }

    public boolean isSpaceInclude() {
        return spaceInclude;
    }

    public boolean isLastInclude() {
        return lastInclude;
    }

}
