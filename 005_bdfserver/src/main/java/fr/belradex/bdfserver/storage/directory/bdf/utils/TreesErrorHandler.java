/*
 * Maps the trees DOM reader's error callbacks onto items of a MutableProcessLog. Each call obtains
 * a fresh item and marks it "WARNING" for unknown tags or "ERROR" otherwise. It sets a key
 * matching the callback and stores a text that locates the problem. Attribute problems use
 * "element@attribute" notation, and value problems append " = value", so ("node", "type", "x")
 * yields "node@type = x". The handler holds only the log reference.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import fr.belradex.bdfserver.ui.xml.TreesDOMReader;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class TreesErrorHandler implements TreesDOMReader.ErrorHandler {

    /**
     * Log that hands out every item; it is assigned once, in the constructor.
     */
    private MutableProcessLog mutableResultLog;

    public TreesErrorHandler(MutableProcessLog mutableResultLog) {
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
        // Element and attribute are joined with "@" and no spaces, unlike the " / " layout of
        // ManagerErrorHandler.
        item.setObject(elementName + "@" + attributeName);
    }

    @Override
    public void attributeSyntaxError(String elementName, String attributeName, String value) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("attributeSyntaxError");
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
        // Text errors have no attribute, so only " = value" follows the element name.
        item.setObject(elementName + " = " + value);
    }

    @Override
    public void wrongSubsetKeyError(String elementName, SubsetKey subsetKey) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongSubsetKeyError");
        // subsetKey must be non-null, because its toString() is called directly; that text forms
        // the right-hand side.
        item.setObject(elementName + " = " + subsetKey.toString());
    }

    @Override
    public void unknwonGroupName(String groupName) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("unknwonGroupName");
        // Stores the group name alone as the object.
        item.setObject(groupName);
    }

}
