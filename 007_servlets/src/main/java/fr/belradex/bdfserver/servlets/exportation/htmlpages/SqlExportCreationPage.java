/*
 * Renders the page for creating a new SQL export: any pending message, a title, and a POST form to
 * the creation command. The form has one empty text input named newsqlexport for the new export's
 * name.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.SqlExportCreationCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SqlExportCreationPage extends ExportationHtmlPage {

    public SqlExportCreationPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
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
