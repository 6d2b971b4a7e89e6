/*
 * Confirmation page for deleting one Scrutari export. It shows the export title and a heading,
 * then a form bound to that export and the remove command. The form holds no inputs, only the
 * confirming submit written by endFormWithConfirm.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.ScrutariExportRemoveCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class ScrutariExportRemovePage extends ExportationHtmlPage {

    public ScrutariExportRemovePage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printScrutariTitre();
        appendH2("exportation_title_scrutariexportremove");
        startForm(scrutariExport, ScrutariExportRemoveCommand.getCommandString());
        endFormWithConfirm("exportation_submit_scrutariexportremove");
        end();
    }

}
