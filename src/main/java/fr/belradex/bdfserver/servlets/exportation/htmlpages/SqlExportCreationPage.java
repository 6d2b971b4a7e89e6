/*
 * Renders the form that creates an SQL export: the message, a heading, and one empty text field
 * named newsqlexport, posted to the SQL creation command. Like the Scrutari creation page, it
 * needs no existing export and uses startPostForm directly.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.SqlExportCreationCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SqlExportCreationPage extends ExportationHtmlPage {

    public SqlExportCreationPage(ExportationResponseParameters parameters) {
        super(parameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("exportation_title_sqlexportcreation");
        startPostForm(SqlExportCreationCommand.getCommandString());
        startP();
        printLib("exportation_lib_sqlexportcreation");
        appendMediumInput("newsqlexport", "");
        endP();
        endForm("exportation_submit_sqlexportcreation");
        end();
    }

}
