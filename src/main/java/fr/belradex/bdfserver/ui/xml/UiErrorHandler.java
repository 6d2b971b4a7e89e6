package fr.belradex.bdfserver.ui.xml;

/**
 * Receives the problems met while reading the interface files: unknown tags are warnings, the
 * rest are errors of the entry that is skipped.
 */
public interface UiErrorHandler {

    public void unknownTagWarning(String tagName);

    public void emptyAttributeError(String elementName, String attributeName);

    public void attributeSyntaxError(String elementName, String attributeName, String value);

    public void emptyTagError(String tagName);

    public void textSyntaxError(String elementName, String value);

    public void unknownKeyError(String key, Object value);

}
