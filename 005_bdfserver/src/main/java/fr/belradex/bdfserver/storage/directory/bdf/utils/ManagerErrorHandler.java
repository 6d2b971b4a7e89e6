/*
 * Turns the manager DOM reader's warning and error callbacks into items of the MutableProcessLog
 * given at construction. Each callback asks that log for a new item and sets three things on it: a
 * category ("WARNING" or "ERROR"), a fixed key naming the problem, and an object text locating it.
 * The handler holds no other state, so callbacks may come in any order.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import fr.belradex.bdfserver.managers.xml.ManagerDOMReader;

import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class ManagerErrorHandler implements ManagerDOMReader.ErrorHandler {

    /**
     * Log that supplies every item; it is assigned only in the constructor.
     */
    private MutableProcessLog mutableResultLog;

    public ManagerErrorHandler(MutableProcessLog mutableResultLog) {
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
    public void malformedURLError(String elementName, String attributeName, String url) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("malformedURL");
        // Builds "element / @attribute / url" and drops the attribute part when attributeName is
        // null: ("link", "href", "x") gives "link / @href / x", while ("link", null, "x") gives
        // "link / x".
        StringBuffer buffer = new StringBuffer();
        buffer.append(elementName);
        if (attributeName != null) {
            buffer.append(" / @");
            buffer.append(attributeName);
        }
        buffer.append(" / ");
        buffer.append(url);
        item.setObject(buffer.toString());
    }

    @Override
    public void fileNotFoundError(String elementName, String attributeName, String path) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("fileNotFound");
        // Uses the same layout as malformedURLError, with the path in last place.
        StringBuffer buffer = new StringBuffer();
        buffer.append(elementName);
        if (attributeName != null) {
            buffer.append(" / @");
            buffer.append(attributeName);
        }
        buffer.append(" / ");
        buffer.append(path);
        item.setObject(buffer.toString());
    }

    @Override
    public void emptyAttributeError(String elementName, String attributeName) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("emptyAttribute");
        // A null attributeName is not skipped here; string concatenation prints it as "null".
        item.setObject(elementName + " / " + attributeName);
    }

}
