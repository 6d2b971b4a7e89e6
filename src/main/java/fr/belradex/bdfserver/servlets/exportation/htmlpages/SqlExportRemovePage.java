/*
 * Renders the confirmation page for deleting an SQL export: the export's title, a heading, and a
 * form that is bound to the current bean and posts to the remove command.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.SqlExportRemoveCommand;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page de confirmation de suppression
 */
public class SqlExportRemovePage extends ExportationHtmlPage {

    SqlExportManager sqlExportManager;

    public SqlExportRemovePage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
        sqlExportManager = bdfServer.getSqlExportManager();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printSqlTitre();
        appendH2("exportation_title_sqlexportremove");
        startForm(sqlExportBean, SqlExportRemoveCommand.getCommandString());
        // The form carries no fields of its own, only the bean binding from startForm and a submit
        // button that asks for confirmation.
        endFormWithConfirm("exportation_submit_sqlexportremove");
        end();
    }


}
