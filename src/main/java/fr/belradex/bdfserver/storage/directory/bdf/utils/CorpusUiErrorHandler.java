/*
 * Collects problems found by the corpus UI DOM reader into the process log given at construction.
 * Every callback creates a new log item and marks it WARNING only for unknown tags. Empty or
 * malformed attributes, empty tags, bad text and unknown keys are ERROR, and the object locates
 * the fault using tag@attribute notation.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import fr.belradex.bdfserver.ui.xml.CorpusUiDOMReader;

import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class CorpusUiErrorHandler implements CorpusUiDOMReader.ErrorHandler {

    private MutableProcessLog mutableResultLog;

    public CorpusUiErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    public void unknownTagWarning(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownTag");
        rsl.setObject(tagName);
    }

    public void emptyAttributeError(String tagName, String attributeName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("emptyAttributeError");
        // The object uses tag@attribute form, so tag "field" with attribute "key" gives
        // "field@key".
        rsl.setObject(tagName + "@" + attributeName);
    }

    public void attributeSyntaxError(String tagName, String attributeName, String attributeValue) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("attributeSyntaxError");
        // Extends the tag@attribute form with the rejected value, as in "field@key = 12x".
        rsl.setObject(tagName + "@" + attributeName + " = " + attributeValue);
    }

    public void emptyTagError(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("emptyTagError");
        rsl.setObject(tagName);
    }

    public void textSyntaxError(String tagName, String text) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("textSyntaxError");
        rsl.setObject(tagName + " = " + text);
    }

    public void unknownKeyError(String tagName, Object key) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("unknownKeyError");
        // key.toString() throws NullPointerException when key is null, so callers must pass a
        // non-null key.
        rsl.setObject(tagName + " = " + key.toString());
    }

}
