package net.ixsavex.basedefiches.format.patterns;

/**
 * Thrown by a format given an object of a type it does not format.
 */
public class UnsupportedObjectException extends Exception {

    public UnsupportedObjectException(Object object) {
        super((object == null) ? "null" : object.getClass().getName());
    }

}
