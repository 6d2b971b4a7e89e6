package net.ixsavex.util.io;

/**
 * Receives the errors met while a stream transformer is built from its resources.
 */
public interface StreamTransformerErrorHandler {

    public void missingResourceError(String uri);

    public void wrongResourceError(String uri, String errorMessage);

}
