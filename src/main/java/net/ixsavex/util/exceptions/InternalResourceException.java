package net.ixsavex.util.exceptions;

/**
 * A resource shipped with the classes is missing or unreadable.
 */
public class InternalResourceException extends RuntimeException {

    public InternalResourceException(String message) {
        super(message);
    }

    public InternalResourceException(Exception e) {
        super(e);
    }

}
