/*
 * Renders a ProcessLog as plain text, walking its URIs in the order its set returns them.
 */
package net.ixsavex.util.logging;

public class ProcessLogUtils {

    private ProcessLogUtils() {
    }

    /**
     * Plain text: each URI on its line, then one line an item, "category / key [/ object] [(line
     * n)]", indented by a tab.
     */
    public static String toString(ProcessLog processLog) {
        StringBuilder buf = new StringBuilder();
        for (String uri : processLog.getProcessSourceURISet()) {
            // URIs without log items are skipped, so no empty header is written.
            if (!processLog.hasLog(uri)) {
                continue;
            }
            buf.append(uri);
            buf.append('\n');
            for (ProcessLogItem item : processLog.getProcessLogItemList(uri)) {
                buf.append('\t');
                // A null category or key is written as null by StringBuilder.append.
                buf.append(item.getCategory());
                buf.append(" / ");
                buf.append(item.getKey());
                if (item.getObject() != null) {
                    buf.append(" / ");
                    buf.append(item.getObject());
                }
                if (item.getLineNumber() >= 0) {
                    buf.append(" (line ");
                    buf.append(item.getLineNumber());
                    buf.append(')');
                }
                buf.append('\n');
            }
        }
        return buf.toString();
    }

}
