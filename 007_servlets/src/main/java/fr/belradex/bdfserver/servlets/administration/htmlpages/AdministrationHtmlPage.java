/*
 * Base class for the administration HTML pages, with a factory that turns a response's page type
 * into the matching page object. Subclasses share the title, form action and stylesheet, plus
 * helpers that print a role header and links. The helpers use pageType so that the link to the
 * page being shown is printed as plain text instead.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.MessagePage;
import fr.belradex.bdfserver.servlets.administration.AdministrationResponseParameters;

import net.ixsavex.util.servlets.ResponsePrinter;

public abstract class AdministrationHtmlPage extends BdfHtmlPage {


    /**
     * This is kept with its administration type so subclasses can read page-specific values
     * through getParameter.
     */
    AdministrationResponseParameters responseParameters;
    protected short pageType;

    public AdministrationHtmlPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
        this.responseParameters = responseParameters;
        // The page type is read once here. A later change to the response parameters does not
        // affect pageType.
        pageType = responseParameters.getHtmlPageType();
    }

    /**
     * Page types not listed here, such as 0 or 13, return null, so callers must handle a missing
     * page. A value of -1 falls back to the generic MessagePage.
     */
    public static ResponsePrinter getInstance(AdministrationResponseParameters responseParameters) {
        switch (responseParameters.getHtmlPageType()) {
            case -1:
                return new MessagePage(responseParameters);
            case 1:
                return new IndexPage(responseParameters);
            case 2:
                return new DeleteFormPage(responseParameters);
            case 3:
                return new HorsSphereFormPage(responseParameters);
            case 4:
                return new SessionPage(responseParameters);
            case 5:
                return new DeleteConfirmPage(responseParameters);
            case 6:
                return new BackupPage(responseParameters);
            case 7:
                return new TransformationIndexPage(responseParameters);
            case 8:
                return new TableExportIndexPage(responseParameters);
            case 9:
                return new RoleIndexPage(responseParameters);
            case 10:
                return new RoleCreationPage(responseParameters);
            case 11:
                return new RoleFormPage(responseParameters);
            case 12:
                return new RoleRemovePage(responseParameters);
            case 21:
                return new MemoryTestPage(responseParameters);
            default:
                return null;
        }
    }


    public String getTitle() {
        return "Administration";
    }

    public String getFormAction() {
        return "Administration";
    }

    public String getCssUrl() {
        return "theme/css/administration.css";
    }

    public String[] getJsUrls() {
        return null;
    }

    /**
     * Prints a toolbar paragraph with a link to the role index and the role's links, then an h1
     * with the role label and title, then any pending message.
     */
    protected void printRoleTitre(Role role) {
        startP("ToolBarLinks");
        appendA("Administration?page=roleindex", "admin_title_roleindex");
        printTiret();
        printRoleLinks(role);
        endP();
        startH1();
        printLibColon("admin_lib_role");
        printRoleIntitule(role);
        endH1();
        printMessage();
    }

    protected void printRoleLinks(Role role) {
        String href = "Administration?role=" + role.getName();
        // Codes 11 and 12 are the RoleFormPage and RoleRemovePage codes in getInstance. When
        // either is the current page, its own link becomes a CurrentPage span.
        if (pageType == 11) {
            printNoLink("global_link_change");
        } else {
            // The ampersand is written as the &amp; entity inside the href string.
            appendA(href + "&amp;page=" + "roleform", "global_link_change");
        }
        // Default roles get no remove link at all, not even the plain-text form.
        if (!bdfServer.getPermissionManager().isDefaultRole(role)) {
            printTiret();
            if (pageType == 12) {
                printNoLink("global_link_remove");
            } else {
                appendA(href + "&amp;page=" + "roleremove", "global_link_remove");
            }
        }
    }

    protected void printNoLink(String key) {
        startSpan("CurrentPage");
        localize(key);
        endSpan();
    }


}
