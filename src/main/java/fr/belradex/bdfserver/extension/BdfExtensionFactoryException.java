package fr.belradex.bdfserver.extension;

/**
 * An unchecked error raised when an extension's properties file cannot be read, or when it does
 * not name a factory class that can be loaded.
 */
public class BdfExtensionFactoryException extends RuntimeException {

    public BdfExtensionFactoryException(String message) {
        super(message);
    }

    public BdfExtensionFactoryException(Throwable exception) {
        super(exception);
    }

}
