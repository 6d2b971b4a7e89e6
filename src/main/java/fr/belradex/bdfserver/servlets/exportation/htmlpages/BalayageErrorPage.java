/*
 * Renders the error page for a failed balayage: a heading with the balayage name, the pending
 * message, then one link back to the Administration balayage index with reinit=1.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class BalayageErrorPage extends ExportationHtmlPage {

    /**
     * Read from parameters.getBalayage() in the constructor, so that balayage must be non-null
     * before the page is built.
     */
    String balayageName;

    public BalayageErrorPage(ExportationResponseParameters parameters) {
        super(parameters);
        this.balayageName = parameters.getBalayage().getName();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printH1("exportation_title_balayageerror", balayageName);
        printMessage();
        startUl();
        startLi();
        startP();
        appendA("Administration?page=balayageindex&reinit=1", "admin_link_balayageupdate");
        endP();
        endLi();
        endUl();
        end();
    }

}
