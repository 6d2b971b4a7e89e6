/*
 * Renders the removal confirmation for one Scrutari export. It writes the toolbar and title, then
 * a form that holds only the export name, posted to the remove command, whose submit asks for
 * confirmation.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.ScrutariExportRemoveCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class ScrutariExportRemovePage extends ExportationHtmlPage {

    public ScrutariExportRemovePage(ExportationResponseParameters parameters) {
        super(parameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        // pageType is 10 here, so the toolbar shows the remove entry as plain text.
        printScrutariTitre();
        appendH2("exportation_title_scrutariexportremove");
        startForm(scrutariExport, ScrutariExportRemoveCommand.getCommandString());
        endFormWithConfirm("exportation_submit_scrutariexportremove");
        end();
    }

}
