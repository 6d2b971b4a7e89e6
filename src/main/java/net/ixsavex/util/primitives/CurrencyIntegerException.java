package net.ixsavex.util.primitives;

/**
 * Code de devise inconnu.
 */
public class CurrencyIntegerException extends Exception {

    public CurrencyIntegerException(String message) {
        super(message);
    }

}
