/*
 * Renders the role list. Each role shows its title and, in small bracketed text, its links, and a
 * final list item links to the role creation page.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.servlets.administration.DefaultCommand;
import fr.belradex.bdfserver.servlets.resources.UlAttrs;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page code 9: the roles, default role first, each with its links, then the link to the role
 * creation form.
 */
public class RoleIndexPage extends AdministrationHtmlPage {

    public RoleIndexPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        // The roles are fetched before any output is written.
        Role[] roleArray = bdfServer.getPermissionManager().getRoleArray(true);
        initResponse(response);
        start();
        appendH1("admin_title_roleindex");
        printMessage();
        startUl(UlAttrs.getLinkAttr());
        for (int i = 0; i < roleArray.length; i++) {
            startLi();
            startP();
            // The title and the bracketed links share one paragraph, separated by a space.
            printRoleIntitule(roleArray[i]);
            append(" ");
            startSmall();
            append("[");
            printRoleLinks(roleArray[i]);
            append("]");
            endSmall();
            endP();
            endLi();
        }
        // The creation link is always written, even when the array is empty.
        startLi();
        startP();
        appendA("Administration?page=" + DefaultCommand.ROLECREATION_PAGE_PARAMVALUE, "admin_title_rolecreation");
        endP();
        endLi();
        endUl();
        end();
    }

}
