/*
 * Streams the server's storage process log as UTF-8 plain text. Each source URI is printed on its
 * own line, followed by its items, each indented by two spaces. When there is no log object, or
 * hasLog is false, the body stays empty, and the writer is still closed.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.storage.StorageProcessLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.logging.ProcessLogItem;

/**
 * Writes as plain text the log of the storage reading: one block per source, one line per item
 * with its category, line number, key and object.
 */
public class StorageProcessLogTxtStream extends AffichageContentStream {

    public StorageProcessLogTxtStream(BdfResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        StorageProcessLog storageProcessLog = bdfServer.getStorageProcessLog();
        response.setContentType("text/plain;charset=UTF-8");
        PrintWriter pw = response.getWriter();
        if ((storageProcessLog != null) && (storageProcessLog.hasLog())) {
            // Copying the URIs into a TreeSet sorts them in natural String order, so "b.xml" and
            // "a.xml" print as "a.xml" then "b.xml", whatever order the log's own set returns.
            for (Iterator it = new TreeSet(storageProcessLog.getProcessSourceURISet()).iterator(); it.hasNext();) {
                String uri = (String) it.next();
                pw.println(uri);
                for (ProcessLogItem item : storageProcessLog.getProcessLogItemList(uri)) {
                    pw.print("  ");
                    pw.print(item.getCategory());
                    pw.print(" [");
                    pw.print(item.getLineNumber());
                    pw.print("] ");
                    pw.print(item.getKey());
                    if (item.getObject() != null) {
                        pw.print(" : ");
                        pw.print(item.getObject());
                    }
                    pw.println();
                }
            }
        }
        // Closing the writer here means nothing more can be written to the response after the last
        // block.
        pw.close();
    }

}
