/*
 * Gathers stream transformer error reports into a single text, and hasError becomes true once any
 * report has arrived.
 */
package fr.belradex.bdfserver.storage.directory.transformationstorage.stream;

import net.ixsavex.util.io.StreamTransformerErrorHandler;

public class MessageStreamTransformerErrorHandler implements StreamTransformerErrorHandler {

    private StringBuilder errorBuffer = new StringBuilder();

    public MessageStreamTransformerErrorHandler() {

    }

    @Override
    public void missingResourceError(String uri) {
        // Separates entries with a blank line. For example, missing "a" then "b" give
        // "missingResource : a\n\nmissingResource : b".
        if (errorBuffer.length() > 0) {
            errorBuffer.append('\n');
            errorBuffer.append('\n');
        }
        errorBuffer.append("missingResource : ");
        errorBuffer.append(uri);
    }

    @Override
    public void wrongResourceError(String uri, String errorMessage) {
        if (errorBuffer.length() > 0) {
            errorBuffer.append('\n');
            errorBuffer.append('\n');
        }
        errorBuffer.append("wrongResource (");
        errorBuffer.append(errorMessage);
        errorBuffer.append(") : ");
        errorBuffer.append(uri);

    }

    public boolean hasError() {
        return (errorBuffer.length() > 0);
    }

    public String getErrorMessage() {
        return errorBuffer.toString();
    }

}
