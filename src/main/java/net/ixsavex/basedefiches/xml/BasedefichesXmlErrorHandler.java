/*
 * Callbacks through which the DOM readers report bad input instead of throwing. Each method
 * receives the tag, sometimes with a name qualifier, and the offending attribute or value, and the
 * readers carry on once the call returns.
 */
package net.ixsavex.basedefiches.xml;

public interface BasedefichesXmlErrorHandler {

    public void unknownTagWarning(String tagName);

    public void wrongElementValueError(String tagName, String value);

    public void emptyAttributeError(String tagName, String attributeName);

    public void wrongIntegerAttributeError(String tagName, String attributeName, String value);

    public void wrongLangAttributeError(String tagName, String langValue);

    public void wrongTypeAttributeError(String tagName, String attributeValue);

    public void wrongDateAttributeError(String tagName, String attributeName, String attributeValue);

}
