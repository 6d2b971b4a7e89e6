/*
 * Records the UI XML reader's problems as items of the given MutableProcessLog. Each callback
 * takes a new item and sets "WARNING" for an unknown tag or "ERROR" otherwise. It also sets a key
 * close to the callback name and a text that locates the problem. It follows the same
 * "element@attribute = value" notation as TreesErrorHandler, plus an unknown-key case.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import fr.belradex.bdfserver.ui.xml.UiErrorHandler;

import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class LogUiErrorHandler implements UiErrorHandler {

    /**
     * Set once in the constructor; every callback draws its item from it.
     */
    private MutableProcessLog mutableResultLog;

    public LogUiErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    @Override
    public void unknownTagWarning(String tagName) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("WARNING");
        item.setKey("unknownTag");
        item.setObject(tagName);
    }

    @Override
    public void emptyAttributeError(String elementName, String attributeName) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("emptyAttributeError");
        // ("field", "name") gives "field@name", with no spaces around "@".
        item.setObject(elementName + "@" + attributeName);
    }

    @Override
    public void attributeSyntaxError(String elementName, String attributeName, String value) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("attributeSyntaxError");
        // The value is appended after " = ", so ("field", "name", "x") gives "field@name = x".
        item.setObject(elementName + "@" + attributeName + " = " + value);
    }

    @Override
    public void emptyTagError(String tagName) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("emptyTagError");
        item.setObject(tagName);
    }

    @Override
    public void textSyntaxError(String elementName, String value) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("textSyntaxError");
        item.setObject(elementName + " = " + value);
    }

    @Override
    public void unknownKeyError(String key, Object value) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("unknownKeyError");
        // value must be non-null, because toString() is called on it. key is concatenated
        // directly, so a null key prints as "null". ("size", 3) gives "size = 3".
        item.setObject(key + " = " + value.toString());
    }

}
