/*
 * Adds sphere errors to the basedefiches log adapter. All three callbacks write "ERROR" items into
 * the inherited log, and their keys end in "Error", unlike the base class keys.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.xml.SphereXmlErrorHandler;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class LogSphereXmlErrorHandler extends LogBasedefichesXmlErrorHandler implements SphereXmlErrorHandler {

    public LogSphereXmlErrorHandler(MutableProcessLog log) {
        super(log);
    }

    @Override
    public void wrongIdsphereError(String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongIdsphereError");
        item.setObject(value);
    }

    @Override
    public void redacteurDoublonError(String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("redacteurDoublonError");
        // The object is the duplicated value alone.
        item.setObject(value);
    }

    @Override
    public void wrongAddrSpecError(String elementName, String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongAddrSpecError");
        // This is the only callback here that carries the element name, giving "element / value".
        item.setObject(elementName + " / " + value);
    }

}
