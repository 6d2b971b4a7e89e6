/*
 * Extends the basedefiches log adapter with three document-subset errors. Each adds an "ERROR"
 * item whose key names the problem and whose object is the raw value that triggered it.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.xml.DocumentSubsetXmlErrorHandler;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class LogDocumentSubsetXmlErrorHandler extends LogBasedefichesXmlErrorHandler implements DocumentSubsetXmlErrorHandler {

    public LogDocumentSubsetXmlErrorHandler(MutableProcessLog log) {
        super(log);
    }

    @Override
    public void wrongIdsubetError(String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongIdsubet");
        // The value is stored as received, with no element name attached.
        item.setObject(value);
    }

    @Override
    public void wrongBasenameError(String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongBasename");
        item.setObject(value);
    }

    @Override
    public void basenameDoublonError(String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("basenameDoublon");
        // Each call adds its own item, so a basename reported several times appears several times.
        item.setObject(value);
    }

}
