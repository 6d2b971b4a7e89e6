/*
 * Shows the result of a backup: a done message, a link to the backup file named by the
 * "backupfilename" response parameter, and a small link that runs the backup-delete command.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.servlets.administration.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.BackupDeleteCommand;

import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

public class BackupPage extends AdministrationHtmlPage {

    String backupFileName;


    public BackupPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
        backupFileName = (String) responseParameters.getParameter("backupfilename");
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        String backupHref = "";
        URL publicURL = bdfServer.getConfigurationManager().getPublicURL("output_private");
        if (publicURL != null) {
            URL url = new URL(publicURL, backupFileName);
            backupHref = url.toString();
        } else {
            backupHref = "prv/" + backupFileName;
        }
        // The response is initialised before any output starts.
        initResponse(response);
        start();
        appendP(null, "admin_done_backup");
        startP();
        startA(backupHref);
        append(backupFileName);
        endA();
        endP();
        startP();
        startSmall();
        append("[");
        appendA("Administration?cmd=" + BackupDeleteCommand.getCommandString(), "admin_link_backupdelete");
        append("]");
        endSmall();
        endP();
        end();
    }

}
