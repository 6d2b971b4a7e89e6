/*
 * Collects the messages of XSLT transformer errors into one string joined by " / ", and can also
 * pass each event on to another ErrorListener. When no other listener is set, error, fatalError
 * and warning rethrow the exception instead. fatalError records the hash code of its exception, so
 * that checkFatalTransformerException, called later with the exception that escaped the transform,
 * does not add the same fatal error twice. hasError and getErrorMessage read the buffer.
 */
package net.ixsavex.util.io;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import net.ixsavex.util.exceptions.ExceptionsUtils;

import org.xml.sax.SAXParseException;


public class TransformerErrorListener implements ErrorListener {

    private ErrorListener customErrorListener;
    private StringBuffer errorBuffer = new StringBuffer();
    /**
     * Holds the hash code of the latest fatal error, or 0 until fatalError runs; exceptions are
     * matched only by this code.
     */
    private int fatalErrorCode = 0;

    public TransformerErrorListener() {

    }

    public void setCustomErrorListener(ErrorListener errorListener) {
        this.customErrorListener = errorListener;
    }

    /**
     * Adds te unless its hash code equals the one fatalError last stored; an exception already
     * logged there is skipped, and any other one is appended.
     */
    public void checkFatalTransformerException(TransformerException te) {
        int code = te.hashCode();
        if (code != fatalErrorCode) {
            addError(te);
        }
    }

    public boolean hasError() {
        return (errorBuffer.length() != 0);
    }

    public String getErrorMessage() {
        return errorBuffer.toString();
    }

    public void error(javax.xml.transform.TransformerException te) throws javax.xml.transform.TransformerException {
        addError(te);
        if (customErrorListener != null) {
            customErrorListener.error(te);
        } else {
            throw te;
        }
    }

    public void fatalError(javax.xml.transform.TransformerException te) throws javax.xml.transform.TransformerException {
        addError(te);
        fatalErrorCode = te.hashCode();
        if (customErrorListener != null) {
            customErrorListener.fatalError(te);
        } else {
            throw te;
        }
    }

    /**
     * Warnings are forwarded or rethrown but never added to the buffer, so they leave hasError
     * false.
     */
    public void warning(javax.xml.transform.TransformerException te) throws javax.xml.transform.TransformerException {
        if (customErrorListener != null) {
            customErrorListener.warning(te);
        } else {
            throw te;
        }
    }

    private void addError(TransformerException te) {
        String error = getTransformerMessage(te);
        if (errorBuffer.length() != 0) {
            errorBuffer.append(" / ");
        }
        errorBuffer.append(error);
    }

    /**
     * Recurses through nested TransformerException causes down to the innermost one. It then
     * prefixes the location, taken from the locator or else from a SAXParseException cause,
     * followed by the cause's localized message, or by getMessageAndLocation when there is no
     * cause.
     */
    private String getTransformerMessage(TransformerException te) {
        Throwable cause = te.getCause();
        if ((cause != null) && (cause instanceof TransformerException)) {
            return getTransformerMessage((TransformerException) cause);
        }
        StringBuilder buf = new StringBuilder();
        SourceLocator locator = te.getLocator();
        if (locator != null) {
            ExceptionsUtils.append(buf, locator.getPublicId(), locator.getSystemId(), locator.getLineNumber(), locator.getColumnNumber());
        } else if ((cause != null) && (cause instanceof SAXParseException)) {
            ExceptionsUtils.append(buf, (SAXParseException) cause);
        }
        if (cause != null) {
            buf.append(cause.getLocalizedMessage());
        } else {
            buf.append(te.getMessageAndLocation());
        }
        return buf.toString();
    }

}
