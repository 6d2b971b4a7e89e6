package net.ixsavex.util.primitives;

/**
 * Texte ou champs qui ne forment pas une date DateInteger.
 */
public class DateIntegerException extends Exception {

    public DateIntegerException() {
        super();
    }

    public DateIntegerException(String message) {
        super(message);
    }

}
