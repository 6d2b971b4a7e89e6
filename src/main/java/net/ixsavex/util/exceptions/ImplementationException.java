package net.ixsavex.util.exceptions;

/**
 * Wraps a checked exception that the implementation should never let through.
 */
public class ImplementationException extends RuntimeException {

    public ImplementationException(Exception e) {
        super(e);
    }

    public ImplementationException(String message) {
        super(message);
    }

    public ImplementationException(String message, Exception e) {
        super(message, e);
    }

}
