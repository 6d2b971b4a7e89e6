/*
 * Base for readers that fill a manager object from a DOM element. Subclasses implement readManager
 * and report problems through the three reporting methods. Those methods forward to an optional
 * ErrorHandler and do nothing when none has been set.
 */
package fr.belradex.bdfserver.managers.xml;

import java.text.ParseException;

import net.ixsavex.basedefiches.sphere.RedacteurKey;

import org.w3c.dom.Element;

public abstract class ManagerDOMReader {

    private ErrorHandler errorHandler;

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public abstract void readManager(Object manager, Element rootElement);

    /**
     * Joins the sphere and idsphere attributes with an underscore and parses the result. For
     * example, sphere="abc" with idsphere="12" parses "abc_12". Null is returned instead of an
     * exception when parsing fails.
     */
    public RedacteurKey getRedacteurKey(Element element) {
        String id = element.getAttribute("idsphere");
        String subsetName = element.getAttribute("sphere");
        try {
            RedacteurKey redacteurKey = RedacteurKey.parse(subsetName + "_" + id);
            return redacteurKey;
        } catch (ParseException pe) {
            return null;
        }
    }


    public void unknownTagWarning(String tag) {
        if (errorHandler != null) {
            errorHandler.unknownTagWarning(tag);
        }
    }

    public void malformedURLError(String tag, String attribute, String value) {
        if (errorHandler != null) {
            errorHandler.malformedURLError(tag, attribute, value);
        }
    }

    public void fileNotFoundError(String tag, String attribute, String value) {
        if (errorHandler != null) {
            errorHandler.fileNotFoundError(tag, attribute, value);
        }
    }


    /**
     * Receives the problems a reader reports, one method per kind of problem. Reading continues
     * after each call.
     */
    public static interface ErrorHandler {

        public void unknownTagWarning(String tag);

        public void malformedURLError(String tag, String attribute, String value);

        public void fileNotFoundError(String tag, String attribute, String value);

    }


}
