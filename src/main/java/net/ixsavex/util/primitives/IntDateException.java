/*
 * Exception thrown by IntDate when a date string or date field is out of range.
 */
package net.ixsavex.util.primitives;

public class IntDateException extends DateIntegerException {

    public IntDateException() {
        super();
    }

    public IntDateException(String message) {
        super(message);
    }

}
