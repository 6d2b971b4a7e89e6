/*
 * Records role DOM reader problems as items of the process log supplied at construction. Unknown
 * tags are logged as WARNING. A wrong lang attribute, an empty type attribute and a badly formed
 * type are logged as ERROR, and the two type errors use the same keys as
 * CorpusMetadataErrorHandler.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import fr.belradex.bdfserver.roles.xml.RoleDOMReader;

import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class RoleErrorHandler implements RoleDOMReader.ErrorHandler {

   private MutableProcessLog mutableResultLog;

    public RoleErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    public void unknownTagWarning(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownTag");
        rsl.setObject(tagName);
    }

    public void wrongLangAttributeError(String tagName, String lang) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongLangAttribute");
        // The tag and the rejected language code are joined with " / ", so tag "label" with lang
        // "xx" gives "label / xx".
        rsl.setObject(tagName + " / " + lang);
    }

    public void emptyTypeAttributeError(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("emptyTypeAttribute");
        rsl.setObject(tagName);
    }

    public void wrongTypeSyntaxError(String tagName, String type) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongTypeSyntax");
        rsl.setObject(tagName + " / " + type);
    }

}
