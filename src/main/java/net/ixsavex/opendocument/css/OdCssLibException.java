/*
 * Unchecked exception that wraps a caught exception as its cause.
 */
package net.ixsavex.opendocument.css;

public class OdCssLibException extends RuntimeException {

    public OdCssLibException(Throwable rootCause) {
        super(rootCause);
    }

}
