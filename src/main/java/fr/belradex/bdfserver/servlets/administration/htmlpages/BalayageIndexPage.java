/*
 * Lists every balayage held by the BalayageManager, one list item each, with the links drawn by
 * ExportationHtmlPage.printBalayageLinks. The list ends with a small link that requests this index
 * page again with reinit=1. Any pending message is printed between the heading and the list.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.managers.BalayageManager;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.htmlpages.ExportationHtmlPage;
import fr.belradex.bdfserver.servlets.resources.UlAttrs;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class BalayageIndexPage extends AdministrationHtmlPage {

    public BalayageIndexPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("exportation_title_balayageindex");
        printMessage();
        startUl(UlAttrs.getLinkAttr());
        BalayageManager balayageManager = bdfServer.getBalayageManager();
        int balayageCount = balayageManager.getBalayageCount();
        // Walks the manager by index from 0 to getBalayageCount minus one; when the count is zero,
        // only the update link is printed.
        for (int i = 0; i < balayageCount; i++) {
            Balayage balayage = balayageManager.getBalayage(i);
            startLi();
            startP();
            ExportationHtmlPage.printBalayageLinks(this, balayage);
            endP();
            endLi();
        }
        startLi();
        startP();
        startSmall();
        append("(");
        // The update link is a list item of its own, so it stays inside the same ul after the last
        // balayage.
        appendA("Administration?page=balayageindex&reinit=1", "admin_link_balayageupdate");
        append(")");
        endSmall();
        endP();
        endLi();
        endUl();
        end();
    }

}
