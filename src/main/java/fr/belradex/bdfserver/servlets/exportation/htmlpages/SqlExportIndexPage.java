/*
 * Builds the start page of SQL export management: a title, then a list of the defined SQL exports
 * when at least one exists, then a link to the creation page. Export names are read by index from
 * the SQL export manager, which the constructor fetches from the server.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page d'accueil de la gestion des exportations SQL
 */
public class SqlExportIndexPage extends ExportationHtmlPage {

    SqlExportManager sqlExportManager;

    public SqlExportIndexPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
        sqlExportManager = bdfServer.getSqlExportManager();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("exportation_title_sqlexportindex");
        // The list heading and ul are written only when count is positive, so an empty manager
        // shows just the title and the creation link.
        int count = sqlExportManager.getSqlExportCount();
        if (count > 0) {
            appendH2("exportation_title_sqlexportlist");
            startUl();
            for (int i = 0; i < count; i++) {
                printSqlExportBean(sqlExportManager.getSqlExportName(i));
            }
            endUl();
        }
        startH2();
        appendA("Exportation?page=sqlexportcreation", "exportation_title_sqlexportcreation");
        endH2();
        end();
    }

    /**
     * Prints one list item holding the export's name and, inside a SmallLinks span, the action
     * links for that name.
     */
    void printSqlExportBean(String name) {
        startLi();
        startP();
        append(name);
        endP();
        startP();
        startSpan("SmallLinks");
        printSqlLinks(name);
        endSpan();
        endP();
        endLi();
    }

}
