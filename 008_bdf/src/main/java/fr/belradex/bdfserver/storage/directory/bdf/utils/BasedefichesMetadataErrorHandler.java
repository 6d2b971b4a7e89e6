/*
 * Turns problems reported by the basedefiches metadata DOM reader into items of the mutable
 * process log given at construction. Each callback asks that log for a new item and sets a
 * category, WARNING for unknown tags and ERROR for bad values or lang attributes, a key naming the
 * problem and an object locating it.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.xml.BasedefichesMetadataDOMReader;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class BasedefichesMetadataErrorHandler implements BasedefichesMetadataDOMReader.ErrorHandler {

    private MutableProcessLog mutableResultLog;

    public BasedefichesMetadataErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    public void unknownTagWarning(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownTag");
        rsl.setObject(tagName);
    }

    public void wrongValueError(String tagName, String value) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongValueError");
        // Tag and value are joined with " = ", so tag "title" with value "x" gives "title = x"; a
        // null value prints as "null" through string concatenation.
        rsl.setObject(tagName + " = " + value);
    }

    public void langAttributeError(String tagName, String value) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("langAttributeError");
        rsl.setObject(tagName + " = " + value);
    }

}
