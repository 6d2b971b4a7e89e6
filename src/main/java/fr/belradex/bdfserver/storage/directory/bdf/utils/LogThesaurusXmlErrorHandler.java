/*
 * Extends the basedefiches log adapter with three thesaurus errors: a duplicated keyword, an
 * idalpha that fails to parse and a wrong language array. Each is recorded as an "ERROR" item in
 * the inherited log.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.xml.ThesaurusXmlErrorHandler;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class LogThesaurusXmlErrorHandler extends LogBasedefichesXmlErrorHandler implements ThesaurusXmlErrorHandler {

    public LogThesaurusXmlErrorHandler(MutableProcessLog log) {
        super(log);
    }

    @Override
    public void motcleDoublonError(int idths, String idalpha) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("motcleDoublon");
        // With an idalpha, the object is text: (12, "x") gives "idths = 12 / idalpha = x". Without
        // one, it is the boxed int 12 alone, so readers of the log may get either type.
        if (idalpha != null) {
            item.setObject("idths = " + idths + " / idalpha = " + idalpha);
        } else {
            item.setObject(idths);
        }
    }

    @Override
    public void idalphaParseError(String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("idalphaParse");
        item.setObject(value);
    }

    @Override
    public void wrongLangArrayError(String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongLangArray");
        item.setObject(value);
    }

}
