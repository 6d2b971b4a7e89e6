/*
 * Base for the administration HTML pages. Each page keeps its response parameters and reads the
 * response code into pageType at construction, and getInstance turns that same code into the
 * concrete page. The class fixes the shared title, form action and stylesheet. It also prints the
 * role header used by role pages: a toolbar link to the role index, change and remove links, the
 * localized role label and any pending message.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.MessagePage;

import net.ixsavex.util.servlets.ResponseHandler;

public abstract class AdministrationHtmlPage extends BdfHtmlPage {

    /**
     * The same object that is handed to the superclass, kept here with its administration type so
     * subclasses in this package can read their parameters.
     */
    AdministrationResponseParameters responseParameters;
    /**
     * printRoleLinks compares it with 11 and 12 to tell which role page is being shown.
     */
    protected short pageType;

    public AdministrationHtmlPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
        this.responseParameters = responseParameters;
        pageType = responseParameters.getResponseCode();
    }

    /**
     * Maps a response code to its page. Codes not listed here, such as 15 to 20, return null.
     */
    public static ResponseHandler getInstance(AdministrationResponseParameters responseParameters) {
        // Builds a new page on each call; that page's constructor reads the same response code
        // again into pageType.
        switch (responseParameters.getResponseCode()) {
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
            case 13:
                return new BalayageIndexPage(responseParameters);
            case 14:
                return new DocumentPage(responseParameters);
            case 21:
                return new MemoryTestPage(responseParameters);
            case 101:
                // Code 101 falls back to the generic MessagePage rather than an administration
                // page.
                return new MessagePage(responseParameters);

        }
        return null;
    }

    public String getTitle() {
        return "Administration";
    }

    public String getFormAction() {
        return "Administration";
    }

    public String getCssThemeFile() {
        return "administration.css";
    }

    protected void printRoleTitre(Role role) {
        // The toolbar comes first, then the heading; printMessage at the end places any status
        // message after the title.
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
        // For a role named editor, the change link becomes
        // Administration?role=editor&page=roleform.
        StringBuilder baseUrl = new StringBuilder("Administration?role=");
        baseUrl.append(role.getName());
        // On the role form page (code 11) the change entry is plain text instead of a link to
        // itself; code 12 does the same for the remove entry.
        if (pageType == 11) {
            printNoLink("global_link_change");
        } else {
            appendA(baseUrl.toString() + "&page=" + "roleform", "global_link_change");
        }
        // Default roles get neither the dash separator nor a remove entry.
        if (!bdfServer.getPermissionManager().isDefaultRole(role)) {
            printTiret();
            if (pageType == 12) {
                printNoLink("global_link_remove");
            } else {
                appendA(baseUrl.toString() + "&page=" + "roleremove", "global_link_remove");
            }
        }
    }

    protected void printRoleIntitule(Role role) {
        BdfHtmlUtils.printRoleIntitule(this, role, bdfServer, workingLangInteger);
    }

    /**
     * Puts the localized label in a CurrentPage span, so the current page reads as text rather
     * than as a link.
     */
    protected void printNoLink(String labelId) {
        startSpan("CurrentPage");
        localize(labelId);
        endSpan();
    }

}
