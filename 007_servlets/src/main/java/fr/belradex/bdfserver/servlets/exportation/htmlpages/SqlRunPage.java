/*
 * Shows the output location of the current SQL export. Its path is written as escaped text. Only
 * when the bean has a URL is that URL also shown, as a link whose visible text is the escaped URL
 * itself.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SqlRunPage extends ExportationHtmlPage {

    public SqlRunPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printSqlTitre();
        startP();
        printLib("exportation_lib_sqlexport_path");
        escape(sqlExportBean.getPath());
        endP();
        String url = sqlExportBean.getUrl();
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
