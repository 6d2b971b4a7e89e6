/*
 * Renders the result of a backup: a done message, a link to the backup file, and a one-button form
 * that posts BackupDeleteCommand with the file name as a hidden parameter.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.BackupDeleteCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.html.CommandBox;

public class BackupPage extends AdministrationHtmlPage {

    String backupFileName;

    public BackupPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
        // Read once at construction from the backupfilename response parameter.
        backupFileName = (String) responseParameters.getParameter("backupfilename");
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        // checkPath receives path type 2, the file name and an empty third argument, and its
        // result becomes the link target.
        String fileUrl = bdfServer.getConfigurationManager().checkPath((short) 2, backupFileName, "");
        initResponse(response);
        start();
        appendP(null, "admin_done_backup");
        startP();
        startA(fileUrl);
        append(backupFileName);
        endA();
        endP();
        CommandBox commandBox = new CommandBox();
        commandBox.setFormAction("Administration");
        commandBox.setCommandString(BackupDeleteCommand.getCommandString());
        commandBox.setCommandKey(BackupDeleteCommand.getCommandKey());
        // The hidden parameter sends the same file name back, so the delete command targets the
        // backup just listed.
        commandBox.addHiddenParameter(BackupDeleteCommand.BACKUPFILENAME_PARAMNAME, backupFileName);
        startCommandBox(commandBox);
        endCommandBox("admin_submit_backupdelete");
        end();
    }

}
