package net.ixsavex.util.text.lexie;

/**
 * Présence d'une lexie à un rang donné d'une source.
 */
public class Occurence {

    private final TextLexieUnit lexieUnit;
    private final ParsedLexieSource parsedLexieSource;
    private final String lexie;
    private final int position;

    Occurence(TextLexieUnit lexieUnit, ParsedLexieSource parsedLexieSource, String lexie, int position) {
        this.lexieUnit = lexieUnit;
        this.parsedLexieSource = parsedLexieSource;
        this.lexie = lexie;
        this.position = position;
    }

    public TextLexieUnit getLexieUnit() {
        return lexieUnit;
    }

    public ParsedLexieSource getParsedLexieSource() {
        return parsedLexieSource;
    }

    /**
     * Rang de la lexie dans la source, à partir de 0.
     */
    public int getPosition() {
        return position;
    }

}
