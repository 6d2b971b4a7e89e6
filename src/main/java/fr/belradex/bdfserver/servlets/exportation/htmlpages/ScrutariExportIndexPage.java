/*
 * Lists the Scrutari exports held by the server's ScrutariExportManager, each with its name and
 * its run, change and remove links, followed by a link to the creation page. The list heading and
 * list are written only when at least one export exists. The creation link is always written.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.response.ExportationResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;

public class ScrutariExportIndexPage extends ExportationHtmlPage {

    ScrutariExportManager scrutariExportManager;

    public ScrutariExportIndexPage(ExportationResponseParameters parameters) {
        super(parameters);
        this.scrutariExportManager = bdfServer.getScrutariExportManager();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("exportation_title_scrutariexportindex");
        // Names come back untyped and are cast to String, and each one is looked up again in the
        // manager to get its export.
        Set exportNameSet = scrutariExportManager.getScrutariExportNameSet();
        if (exportNameSet.size() > 0) {
            appendH2("exportation_title_scrutariexportlist");
            startUl();
            for (Iterator it = exportNameSet.iterator(); it.hasNext();) {
                String exportName = (String) it.next();
                ScrutariExport scrutariExport = scrutariExportManager.getScrutariExport(exportName);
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
        // This page's code, 6, matches none of the current-page codes, so all three entries are
        // links.
        printScrutariLinks(scrutariExport);
        endP();
        endLi();
    }

}
