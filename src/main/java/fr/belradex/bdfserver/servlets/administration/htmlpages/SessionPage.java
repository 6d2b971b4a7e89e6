/*
 * Renders a list of the redacteur keys of the users that the session manager reports as current,
 * one item per user.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page code 4: the redacteurs of the sessions in progress.
 */
public class SessionPage extends AdministrationHtmlPage {

    public SessionPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        // The array is taken before output starts. An empty array gives an empty list.
        BdfUser[] bdfUserArray = responseParameters.getSessionManager().getCurrentBdfUserArray();
        initResponse(response);
        start();
        appendH1("admin_title_session");
        printMessage();
        startUl();
        for (int i = 0; i < bdfUserArray.length; i++) {
            startLi();
            startP();
            // The key text is escaped, so any markup characters in it are shown as text.
            escape(bdfUserArray[i].getRedacteurKey().toString());
            endP();
            endLi();
        }
        endUl();
        end();
    }

}
