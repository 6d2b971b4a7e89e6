/*
 * Receives the problems ScrutariExportDOMReader finds, one method per kind; the reader calls it
 * and keeps reading.
 */
package net.ixsavex.basedefiches.xml.scrutariexport;

public interface ScrutariExportXmlErrorHandler {

    public void unknownTagWarning(String tagName);

    public void wrongElementValueError(String tagName, String errorValue);

    public void emptyAttributeError(String tagName, String attributeName);

    public void wrongAttributeValueError(String tagName, String attributeName,
            String attributeValue);

}
