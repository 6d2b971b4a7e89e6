/*
 * Confirmation page for deleting one SQL export. After the export title and a heading, it writes a
 * form bound to the current sqlExportBean and the remove command. The form contains no inputs and
 * is closed with the confirming submit from endFormWithConfirm.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.SqlExportRemoveCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SqlExportRemovePage extends ExportationHtmlPage {

    SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();

    public SqlExportRemovePage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printSqlTitre();
        appendH2("exportation_title_sqlexportremove");
        startForm(sqlExportBean, SqlExportRemoveCommand.getCommandString());
        endFormWithConfirm("exportation_submit_sqlexportremove");
        end();
    }

}
