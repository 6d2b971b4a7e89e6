/*
 * Renders the form that creates a Scrutari export: the message, a heading, and one empty text
 * field named newscrutariexport, posted to the creation command. No existing export is involved,
 * so it uses startPostForm directly rather than a startForm overload.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.ScrutariExportCreationCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class ScrutariExportCreationPage extends ExportationHtmlPage {

    public ScrutariExportCreationPage(ExportationResponseParameters parameters) {
        super(parameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("exportation_title_scrutariexportcreation");
        startPostForm(ScrutariExportCreationCommand.getCommandString());
        startP();
        printLib("exportation_lib_scrutariexportcreation");
        appendMediumInput("newscrutariexport", "");
        endP();
        endForm("exportation_submit_scrutariexportcreation");
        end();
    }
}
