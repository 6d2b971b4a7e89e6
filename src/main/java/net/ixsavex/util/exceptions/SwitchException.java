package net.ixsavex.util.exceptions;

/**
 * A switch met a value that none of its cases handles.
 */
public class SwitchException extends RuntimeException {

    public SwitchException(String message) {
        super(message);
    }

}
