/*
 * Static helpers that turn error positions and exceptions into message text.
 */
package net.ixsavex.util.exceptions;

import org.xml.sax.SAXParseException;

public class ExceptionsUtils {

    private ExceptionsUtils() {

    }

    /**
     * Builds a prefix such as "pub:sys:line#12:col#4: ", skipping a null public or system id. The
     * line and column numbers are appended as given.
     */
    public static void append(StringBuffer buf, String publicId, String systemId, int lineNumber, int colNumber) {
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

    public static void append(StringBuffer buf, SAXParseException saxParseException) {
        append(buf, saxParseException.getPublicId(), saxParseException.getSystemId(), saxParseException.getLineNumber(), saxParseException.getColumnNumber());
    }

    /**
     * Returns the class name, followed by " : " and the localized message when there is one.
     */
    public static String getMessage(Exception e) {
        String message = e.getClass().getName();
        String extra = e.getLocalizedMessage();
        if (extra != null) {
            message = message + " : " + extra;
        }
        return message;
    }

}
