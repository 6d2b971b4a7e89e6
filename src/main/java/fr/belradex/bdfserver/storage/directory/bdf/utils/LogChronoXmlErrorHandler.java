/*
 * Extends the basedefiches log adapter with one chronology error, recorded in the same log through
 * the inherited newLogItemInstance.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.xml.ChronoXmlErrorHandler;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class LogChronoXmlErrorHandler extends LogBasedefichesXmlErrorHandler implements ChronoXmlErrorHandler {

    public LogChronoXmlErrorHandler(MutableProcessLog log) {
        super(log);
    }

    @Override
    public void unknownAbregeFicheError(int ficheIndex) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("unknownAbregeFiche");
        // The int index is boxed and stored as the object; it is not turned into text.
        item.setObject(ficheIndex);
    }

}
