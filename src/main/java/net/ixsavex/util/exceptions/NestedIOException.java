/*
 * An unchecked wrapper around an IOException. The original is kept both as the cause and as a
 * field returned by getIOException. getMessage gives the wrapped exception's own message instead
 * of the cause's text that the superclass would build.
 */
package net.ixsavex.util.exceptions;

import java.io.IOException;

/**
 * Carries a checked IOException through methods that declare none.
 */
public class NestedIOException extends RuntimeException {

    private final IOException ioException;

    public NestedIOException(IOException ioException) {
        super(ioException);
        this.ioException = ioException;
    }

    @Override
    public String getMessage() {
        return ioException.getMessage();
    }

    public IOException getIOException() {
        return ioException;
    }

}
