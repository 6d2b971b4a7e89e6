package net.ixsavex.util.text.insertpattern.api;

/**
 * Invalid character that stops the parsing of a pattern; line and col give its place.
 */
public class CharacterErrorException extends RuntimeException {

    private final char character;
    private final String error;
    private final int line;
    private final int col;

    public CharacterErrorException(char character, String error, int line, int col) {
        super(error + " : '" + character + "' (" + line + "," + col + ")");
        this.character = character;
        this.error = error;
        this.line = line;
        this.col = col;
    }

    public int getCol() {
        return col;
    }

}
