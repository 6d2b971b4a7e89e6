/*
 * An unchecked exception for states the code treats as impossible; it carries a message, a wrapped
 * exception or both.
 */
package net.ixsavex.util.exceptions;

public class ShouldNotOccurException extends RuntimeException {

    public ShouldNotOccurException(String message) {
        super(message);
    }

    public ShouldNotOccurException(Exception e) {
        super(e);
    }

    public ShouldNotOccurException(String message, Exception e) {
        super(message, e);
    }

}
