/*
 * Checked exception that carries another exception, which getException returns.
 */
package net.ixsavex.util.xml;

public class XMLException extends Exception {

    Exception e;

    public XMLException(Exception e) {
        this.e = e;
    }

    public Exception getException() {
        return e;
    }

}
