/*
 * Wraps a checked TransformerException in an unchecked exception and builds its message from the
 * innermost TransformerException in the cause chain. getMessage follows causes for as long as they
 * are TransformerExceptions. It then adds a location prefix, taken from the locator or, when there
 * is none, from a SAXParseException cause. It ends with the cause's message, or with the
 * exception's own message and location when there is no cause.
 */
package net.ixsavex.util.exceptions;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXParseException;

public class NestedTransformerException extends RuntimeException {

    TransformerException transformerException;

    /**
     * Passing the exception to super also records it as the cause.
     */
    public NestedTransformerException(TransformerException transformerException) {
        super(transformerException);
        this.transformerException = transformerException;
    }

    @Override
    public String getMessage() {
        return getTransformerMessage(transformerException);
    }

    public TransformerException geTransformerException() {
        return transformerException;
    }

    public TransformerException getTransformerException() {
        return transformerException;
    }

    /**
     * Recursion stops at the first cause that is not a TransformerException. A locator, when
     * present, wins over a SAX cause for the position prefix.
     */
    private String getTransformerMessage(final TransformerException tmpException) {
        Throwable throwable = tmpException.getCause();
        if (throwable != null) {
            if (throwable instanceof TransformerException) {
                return getTransformerMessage((TransformerException) throwable);
            }
        }

        StringBuffer buf = new StringBuffer();
        SourceLocator locator = tmpException.getLocator();
        if (locator != null) {
            ExceptionsUtils.append(buf, locator.getPublicId(), locator.getSystemId(), locator.getLineNumber(), locator.getColumnNumber());
        } else {
            if (throwable instanceof SAXParseException) {
                ExceptionsUtils.append(buf, (SAXParseException) throwable);
            }
        }
        if (throwable != null) {
            // A cause without a localized message falls back to its toString.
            buf.append(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString());
        } else {
            buf.append(tmpException.getMessageAndLocation());
        }
        return buf.toString();
    }

    private void append(StringBuffer buf, String publicId, String systemId, int lineNumber, int colNumber) {
        if (publicId != null) {
            buf.append(publicId);
            buf.append(":");
        }
        if (systemId != null) {
            buf.append(systemId);
            buf.append(":");
        }
        buf.append("line#");
        buf.append(lineNumber);
        buf.append(":col#");
        buf.append(colNumber);
        buf.append(": ");
    }

}
