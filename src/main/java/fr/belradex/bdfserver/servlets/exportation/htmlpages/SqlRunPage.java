/*
 * Renders the page shown for an SQL export run: its title, the escaped output path, and, when the
 * bean has a URL, that URL as an escaped link.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page d'appel d'un SqlExport
 */
public class SqlRunPage extends ExportationHtmlPage {

    public SqlRunPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printSqlTitre();
        startP();
        printLib("exportation_lib_sqlexport_path");
        escape(sqlExportBean.getPath());
        endP();
        String url = sqlExportBean.getUrl();
        // With no URL the whole paragraph is left out, whereas the form page prints an empty input
        // in that case.
        if (url != null) {
            startP();
            printLib("exportation_lib_sqlexport_url");
            startA(url);
            escape(url);
            endA();
            endP();
        }
        end();
    }



}
