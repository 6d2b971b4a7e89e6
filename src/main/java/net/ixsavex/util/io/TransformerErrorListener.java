/*
 * Collects the messages of transformation errors and fatal errors into one text, joined by " / ",
 * so that hasError and getErrorMessage can report them after the run. Each event can also go on to
 * a custom listener; when none is set, the exception is rethrown to the transformer. The hash code
 * of the last fatal exception is kept so that checkFatalTransformerException does not record the
 * same exception twice when it reaches the caller.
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
     * Hash code of the exception last passed to fatalError; it stays 0 until then.
     */
    private int fatalErrorCode = 0;


    public void setCustomErrorListener(ErrorListener customErrorListener) {
        this.customErrorListener = customErrorListener;
    }

    /**
     * Records te only when its hash code differs from the last fatal one, so a fatal error already
     * recorded and then rethrown is not added a second time.
     */
    public void checkFatalTransformerException(TransformerException te) {
        if (te.hashCode() != fatalErrorCode) {
            addError(te);
        }
    }

    public boolean hasError() {
        return (errorBuffer.length() != 0);
    }

    public String getErrorMessage() {
        return (errorBuffer.toString());
    }

    /**
     * The message is recorded before the exception is handed to the custom listener or rethrown,
     * so it is kept either way.
     */
    public void error(TransformerException transformerException) throws TransformerException {
        addError(transformerException);
        if (customErrorListener != null) {
            customErrorListener.error(transformerException);
        } else {
            throw transformerException;
        }
    }

    public void fatalError(TransformerException transformerException) throws TransformerException {
        addError(transformerException);
        fatalErrorCode = transformerException.hashCode();
        if (customErrorListener != null) {
            customErrorListener.fatalError(transformerException);
        } else {
            throw transformerException;
        }
    }

    /**
     * Warnings never go into the buffer, so hasError ignores them; with no custom listener they
     * are still rethrown.
     */
    public void warning(TransformerException transformerException) throws TransformerException {
        if (customErrorListener != null) {
            customErrorListener.warning(transformerException);
        } else {
            throw transformerException;
        }
    }


    private void addError(TransformerException transformerException) {
        String message = getTransformerMessage(transformerException);
        if (errorBuffer.length() != 0) {
            errorBuffer.append(" / ");
        }
        errorBuffer.append(message);
    }


    /**
     * Follows nested TransformerException causes down to the innermost one. It then writes a
     * location taken from the locator or, when there is none, from a SAXParseException cause. Last
     * comes the cause's message, or the exception's own message and location when there is no
     * cause.
     */
    private String getTransformerMessage(TransformerException te) {
        Throwable e = te.getCause();
        if (e != null) {
            if (e instanceof TransformerException) {
                return getTransformerMessage((TransformerException) e);
            }
        }
        StringBuffer buf = new StringBuffer();
        SourceLocator sourceLocator = te.getLocator();
        if (sourceLocator != null) {
            ExceptionsUtils.append(buf, sourceLocator.getPublicId(), sourceLocator.getSystemId(), sourceLocator.getLineNumber(), sourceLocator.getColumnNumber());
        } else if (e != null) {
            if (e instanceof SAXParseException) {
                SAXParseException spe = (SAXParseException) e;
                ExceptionsUtils.append(buf, spe);
            }
        }
        if (e != null) {
            buf.append(e.getLocalizedMessage());
        } else {
            buf.append(te.getMessageAndLocation());
        }
        return buf.toString();
    }

}
