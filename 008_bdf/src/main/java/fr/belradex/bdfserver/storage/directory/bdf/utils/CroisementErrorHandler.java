/*
 * Reports problems from the croisement DOM reader as items of the process log given at
 * construction. Unknown tags become WARNING items, and missing or non-integer attributes become
 * ERROR items.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.xml.CroisementDOMReader;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class CroisementErrorHandler implements CroisementDOMReader.ErrorHandler {

   private MutableProcessLog mutableResultLog;

    public CroisementErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    public void unknownTagWarning(String tag) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownTag");
        rsl.setObject(tag);
    }

    public void missingAttribute(String attributeName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("missingAttribute");
        rsl.setObject(attributeName);
    }

    public void notIntegerAttribute(String attributeName, String intValue) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("notIntegerAttribute");
        // The attribute name and the rejected text are joined with " / ", so attribute "rank" with
        // text "abc" gives "rank / abc".
        rsl.setObject(attributeName + " / " + intValue);
    }

}
