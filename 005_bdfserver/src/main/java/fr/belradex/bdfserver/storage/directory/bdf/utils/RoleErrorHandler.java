/*
 * Records the role DOM reader's warnings and errors as items of the MutableProcessLog passed in,
 * one new item per callback. Each item is tagged "WARNING" or "ERROR" and gets a fixed key, with
 * the offending element or value as its object.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import fr.belradex.bdfserver.roles.xml.RoleDOMReader;

import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class RoleErrorHandler implements RoleDOMReader.ErrorHandler {

    /**
     * Shared log, set once in the constructor and used by every callback.
     */
    private MutableProcessLog mutableResultLog;

    public RoleErrorHandler(MutableProcessLog mutableResultLog) {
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
    public void wrongLangAttributeError(String elementName, String value) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongLangAttribute");
        // The object reads "element / value", with " / " as the only separator.
        item.setObject(elementName + " / " + value);
    }

    @Override
    public void emptyTypeAttributeError(String elementName) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("emptyTypeAttribute");
        // Only the element name is stored as the object; there is no value part.
        item.setObject(elementName);
    }

    @Override
    public void wrongTypeSyntaxError(String elementName, String value) {
        ProcessLogItem item = mutableResultLog.newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongTypeSyntax");
        item.setObject(elementName + " / " + value);
    }

}
