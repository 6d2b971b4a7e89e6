/*
 * Collects the messages of XSLT transformer errors into one string while a transformation runs,
 * and either passes each event on to an optional custom ErrorListener or rethrows it. error and
 * fatalError append to a shared buffer, joining messages with " / "; warning is forwarded but
 * never recorded. After a transform throws, the caller can call checkFatalTransformerException to
 * record that exception unless fatalError already recorded it, then read the buffer through
 * hasError and getErrorMessage.
 */
package net.ixsavex.util.io;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import net.ixsavex.util.exceptions.ExceptionsUtils;

import org.xml.sax.SAXParseException;

/**
 * Permet de capturer les erreurs du transformer.
 *
 */
public class TransformerErrorListener implements ErrorListener {

    /**
     * When null, every event, warnings included, is rethrown to the transformer instead of being
     * forwarded.
     */
    private ErrorListener customErrorListener;
    private StringBuffer errorBuffer = new StringBuffer();
    /**
     * Hash code of the last exception passed to fatalError; Throwable keeps the identity hash
     * code, so this tells whether that same object reaches checkFatalTransformerException again.
     */
    private int fatalErrorCode = 0;

    public TransformerErrorListener() {
    }

    public void setCustomErrorListener(ErrorListener customErrorListener) {
        this.customErrorListener = customErrorListener;
    }

    public void checkFatalTransformerException(TransformerException te) {
        if (te.hashCode() != fatalErrorCode) {
            addError(te);
        }
    }

    public boolean hasError() {
        return (errorBuffer.length() != 0);
    }

    public String getErrorMessage() {
        return errorBuffer.toString();
    }

    public void error(TransformerException te) throws TransformerException {
        addError(te);
        if (customErrorListener != null) {
            customErrorListener.error(te);
        } else {
            throw te;
        }
    }

    public void fatalError(TransformerException te) throws TransformerException {
        addError(te);
        fatalErrorCode = te.hashCode();
        if (customErrorListener != null) {
            customErrorListener.fatalError(te);
        } else {
            throw te;
        }
    }

    public void warning(TransformerException te) throws TransformerException {
        if (customErrorListener != null) {
            customErrorListener.warning(te);
        } else {
            throw te;
        }
    }

    private void addError(TransformerException te) {
        String errorMessage = getTransformerMessage(te);
        if (errorBuffer.length() != 0) {
            errorBuffer.append(" / ");
        }
        errorBuffer.append(errorMessage);
    }

    /**
     * Follows the cause chain down to the innermost TransformerException. It then takes the
     * location from that exception's locator, or else from a SAXParseException cause. That
     * location is prefixed to the cause message or, when there is no cause, to
     * getMessageAndLocation.
     */
    private String getTransformerMessage(TransformerException te) {
        Throwable cause = te.getCause(); // souvent la SAXException initiale
        if ((cause != null) && (cause instanceof TransformerException)) {
            return getTransformerMessage((TransformerException) cause);
        }
        StringBuffer buf = new StringBuffer();
        SourceLocator sl = te.getLocator();
        if (sl != null) {
            ExceptionsUtils.append(buf, sl.getPublicId(), sl.getSystemId(), sl.getLineNumber(), sl.getColumnNumber());
        } else {
            if ((cause != null) && (cause instanceof SAXParseException)) {
                ExceptionsUtils.append(buf, (SAXParseException) cause);
            }
        }
        if (cause != null) {
            buf.append(cause.getLocalizedMessage());
        } else {
            buf.append(te.getMessageAndLocation());
        }
        return buf.toString();
    }

}
