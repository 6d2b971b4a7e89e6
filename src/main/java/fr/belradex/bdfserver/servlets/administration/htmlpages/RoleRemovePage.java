/*
 * Renders the form for removing the role held in the response parameters. It is posted to
 * RoleRemoveCommand with the role name hidden and the password asked for as confirmation.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.servlets.administration.RoleRemoveCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page code 12: removal of the role, confirmed by the password.
 */
public class RoleRemovePage extends AdministrationHtmlPage {

    private Role role;

    public RoleRemovePage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
        // DefaultCommand set this role from the request when it handled page 12.
        role = responseParameters.getRole();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printRoleTitre(role);
        startPostForm(RoleRemoveCommand.getCommandString());
        // The hidden field names the role that RoleRemoveCommand removes.
        appendHiddenInput("role", role.getName());
        appendH2("admin_title_roleremove");
        printConfirmPassword();
        // The form ends with a confirming submit, after the password field printed above.
        endFormWithConfirm("admin_submit_roleremove");
        end();
    }

}
