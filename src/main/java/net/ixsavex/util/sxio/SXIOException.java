package net.ixsavex.util.sxio;

/**
 * A failure while a StarOffice XML document is written; the cause is the original exception.
 */
public class SXIOException extends Exception {

    public SXIOException(Exception cause) {
        super(cause);
    }

}
