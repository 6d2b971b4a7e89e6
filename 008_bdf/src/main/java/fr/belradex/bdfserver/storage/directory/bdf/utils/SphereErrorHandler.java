/*
 * Converts sphere DOM reader callbacks into items of the process log passed to the constructor,
 * creating one new item per call with a category, a key and the offending text as its object. Only
 * the unknown-tag case is a WARNING; the id, duplicate and address cases are ERROR, with keys
 * ending in "Error".
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.xml.SphereDOMReader;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class SphereErrorHandler implements SphereDOMReader.ErrorHandler {

    private MutableProcessLog mutableResultLog;

    public SphereErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    public void unknownTagWarning(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownTag");
        rsl.setObject(tagName);
    }

    public void wrongIdsphereError(String idsphere) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongIdsphereError");
        rsl.setObject(idsphere);
    }

    public void redacteurDoublonError(String idsphere) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("redacteurDoublonError");
        // The duplicate is reported under the identifier passed in, and this handler keeps no
        // state of its own to detect it.
        rsl.setObject(idsphere);
    }

    public void wrongAddrSpecError(String idRedacteur, String addrSpec) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongAddrSpecError");
        // The redacteur id and the address are joined with " / "; both are plain strings, so null
        // values print as "null" instead of failing.
        rsl.setObject(idRedacteur + " / " + addrSpec);
    }

}
