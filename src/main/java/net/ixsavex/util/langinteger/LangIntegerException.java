package net.ixsavex.util.langinteger;

/**
 * Code de langue ou de pays qui ne peut être converti en entier.
 */
public class LangIntegerException extends Exception {

    public LangIntegerException() {
        super();
    }

    public LangIntegerException(String message) {
        super(message);
    }

}
