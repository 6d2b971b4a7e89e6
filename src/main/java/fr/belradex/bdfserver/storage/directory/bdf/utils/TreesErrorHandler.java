/*
 * Logs problems reported by the trees DOM reader into the process log given to the constructor.
 * Each callback creates a fresh log item and sets a category, a key and an object, and only
 * unknown tags are WARNING. The first five callbacks use the same keys and object formats as
 * CorpusUiErrorHandler. Wrong subset keys and unknown group names add two further ERROR cases.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import fr.belradex.bdfserver.ui.xml.TreesDOMReader;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class TreesErrorHandler implements TreesDOMReader.ErrorHandler {

    private MutableProcessLog mutableResultLog;

    public TreesErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    public void unknownTagWarning(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownTag");
        rsl.setObject(tagName);
    }

    public void emptyAttributeError(String tagName, String attributeName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("emptyAttributeError");
        // Tag and attribute are joined as tag@attribute, so tag "node" with attribute "key" gives
        // "node@key".
        rsl.setObject(tagName + "@" + attributeName);
    }

    public void attributeSyntaxError(String tagName, String attributeName, String attributeValue) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("attributeSyntaxError");
        rsl.setObject(tagName + "@" + attributeName + " = " + attributeValue);
    }

    public void emptyTagError(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("emptyTagError");
        rsl.setObject(tagName);
    }

    public void textSyntaxError(String tagName, String text) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("textSyntaxError");
        // Tag and rejected text are joined with " = ", so a null text prints as "null" instead of
        // throwing.
        rsl.setObject(tagName + " = " + text);
    }

    public void wrongSubsetKeyError(String tagName, SubsetKey subsetkey) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongSubsetKeyError");
        // subsetkey.toString() throws NullPointerException on a null key, so a non-null key must
        // be passed.
        rsl.setObject(tagName + " = " + subsetkey.toString());
    }

    public void unknwonGroupName(String groupName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        // The key is kept with this exact spelling, so anything matching on it must use the same
        // text.
        rsl.setKey("unknwonGroupName");
        rsl.setObject(groupName);
    }

}
