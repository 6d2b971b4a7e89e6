/*
 * Renders the form for creating a role: a link back to the role index, the title and message, then
 * one empty text field for the new role name, posted to RoleCreationCommand.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.RoleCreationCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page code 10: the form of RoleCreationCommand.
 */
public class RoleCreationPage extends AdministrationHtmlPage {

    public RoleCreationPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        // The toolbar link back to the role list comes before the title.
        startP("ToolBarLinks");
        appendA("Administration?page=roleindex", "admin_title_roleindex");
        endP();
        appendH1("admin_title_rolecreation");
        printMessage();
        startPostForm(RoleCreationCommand.getCommandString());
        startP();
        printLibColon("admin_lib_newrole");
        // The field starts empty. Its name is the one RoleCreationCommand reads the new role from.
        appendMediumInput(RoleCreationCommand.NEWROLE_PARAMNAME, "");
        endP();
        endForm("admin_submit_rolecreation");
        end();
    }

}
