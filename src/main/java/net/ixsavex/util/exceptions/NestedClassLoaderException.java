package net.ixsavex.util.exceptions;

/**
 * Carries a checked ClassNotFoundException through methods that declare none.
 */
public class NestedClassLoaderException extends RuntimeException {

    public NestedClassLoaderException(ClassNotFoundException e) {
        super(e.getMessage(), e);
    }

}
