/*
 * Logs problems raised by the manager DOM reader into the process log passed to the constructor,
 * creating one new item per callback. Unknown tags are WARNING. Malformed URLs and missing files
 * are ERROR, and both are described with the same layout: tag, optional attribute, then the value.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import fr.belradex.bdfserver.managers.xml.ManagerDOMReader;

import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class ManagerErrorHandler implements ManagerDOMReader.ErrorHandler {

    private MutableProcessLog mutableResultLog;

    public ManagerErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    public void unknownTagWarning(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownTag");
        rsl.setObject(tagName);
    }

    public void malformedURLError(String tagName, String attribute, String urlString) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("malformedURL");
        StringBuffer buf = new StringBuffer();
        buf.append(tagName);
        // The attribute part is optional, so tag "logo", attribute "src" and url "x" give "logo /
        // @src / x", while a null attribute gives "logo / x".
        if (attribute != null) {
            buf.append(" / @");
            buf.append(attribute);
        }
        buf.append(" / ");
        buf.append(urlString);
        rsl.setObject(buf.toString());
    }

    public void fileNotFoundError(String tagName, String attribute, String filePath) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("fileNotFound");
        StringBuffer buf = new StringBuffer();
        buf.append(tagName);
        // Mirrors the layout of malformedURLError, with the file path in last position, so both
        // errors read alike in the log.
        if (attribute != null) {
            buf.append(" / @");
            buf.append(attribute);
        }
        buf.append(" / ");
        buf.append(filePath);
        rsl.setObject(buf.toString());
    }

}
