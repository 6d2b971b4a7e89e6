/*
 * Lists every Scrutari export known to the manager, each with its name and the links written by
 * printScrutariLinks, followed by a link to the creation page. When the manager holds no export,
 * the list heading and ul are skipped entirely. Only the message, title and creation link then
 * remain.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;

public class ScrutariExportIndexPage extends ExportationHtmlPage {

    /**
     * Set as a field initializer, which Java runs after super(responseParameters) returns, so it
     * relies on the superclass constructor having set bdfServer.
     */
    ScrutariExportManager scrutariExportManager = bdfServer.getScrutariExportManager();

    public ScrutariExportIndexPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("exportation_title_scrutariexportindex");
        Set set = scrutariExportManager.getScrutariExportNameSet();
        if (set.size() > 0) {
            appendH2("exportation_title_scrutariexportlist");
            startUl();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                // Each name from the set is resolved back to its export through the manager.
                ScrutariExport scrutariExport = scrutariExportManager.getScrutariExport(name);
                printScrutariExport(scrutariExport);
            }
            endUl();
        }
        startH2();
        appendA("Exportation?page=scrutariexportcreation", "exportation_title_scrutariexportcreation");
        endH2();
        end();
    }

    void printScrutariExport(ScrutariExport scrutariExport) {
        startLi();
        startP();
        append(scrutariExport.getName());
        endP();
        startP("SmallLinks");
        printScrutariLinks(scrutariExport);
        endP();
        endLi();
    }

}
