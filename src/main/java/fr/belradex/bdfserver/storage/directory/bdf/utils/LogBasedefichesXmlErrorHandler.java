/*
 * Base log adapter for the basedefiches XML readers. Each callback creates one item in the
 * MutableProcessLog supplied at construction and sets its category, its key and an object text
 * built from the callback arguments. Items are created through the protected newLogItemInstance.
 * The Chrono, CorpusMetadata, DocumentSubset, Sphere and Thesaurus subclasses call it as well, so
 * their extra callbacks write to the same log as the inherited ones.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.xml.BasedefichesXmlErrorHandler;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class LogBasedefichesXmlErrorHandler implements BasedefichesXmlErrorHandler {

    /**
     * This is the only state; it is private, so subclasses reach it only through
     * newLogItemInstance.
     */
    private MutableProcessLog mutableResultLog;

    public LogBasedefichesXmlErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    @Override
    public void unknownTagWarning(String tagName) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("WARNING");
        item.setKey("unknownTag");
        item.setObject(tagName);
    }

    @Override
    public void wrongElementValueError(String elementName, String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongElementValue");
        // Element value errors read "element = value"; the attribute errors below use " / "
        // separators.
        item.setObject(elementName + " = " + value);
    }

    @Override
    public void wrongLangAttributeError(String attributeName, String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongLangAttribute");
        // The first argument here is an attribute name, so the text is "attribute = value".
        item.setObject(attributeName + " = " + value);
    }

    @Override
    public void wrongIntegerAttributeError(String elementName, String attributeName, String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongIntegerAttribute");
        // Three parts: ("item", "size", "abc") gives "item / size / abc".
        item.setObject(elementName + " / " + attributeName + " / " + value);
    }

    @Override
    public void emptyAttributeError(String elementName, String attributeName) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("emptyAttribute");
        item.setObject(elementName + " / " + attributeName);
    }

    @Override
    public void wrongTypeAttributeError(String elementName, String attributeName) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongTypeAttribute");
        // No value is passed, so only the element and attribute are recorded.
        item.setObject(elementName + " / " + attributeName);
    }

    @Override
    public void wrongDateAttributeError(String elementName, String attributeName, String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongDateAttribute");
        item.setObject(elementName + " / " + attributeName + " / " + value);
    }

    /**
     * The single point where items are created; subclasses call it instead of touching the private
     * log field.
     */
    protected ProcessLogItem newLogItemInstance() {
        return mutableResultLog.newLogItemInstance();
    }

}
