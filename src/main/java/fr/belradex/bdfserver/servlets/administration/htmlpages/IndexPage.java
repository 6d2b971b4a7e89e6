/*
 * Renders the administration home page as a list of links. Each link opens another administration
 * page through the page parameter that DefaultCommand.getPageType understands. The role creation,
 * role form and role removal values are not listed here, and RoleIndexPage links to role creation.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.DefaultCommand;
import fr.belradex.bdfserver.servlets.resources.UlAttrs;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page code 1: the administration index, one link per administration page.
 */
public class IndexPage extends AdministrationHtmlPage {

    public IndexPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("admin_title_index");
        printMessage();
        // Applies the link list attributes, the same ones RoleIndexPage uses.
        startUl(UlAttrs.getLinkAttr());
        printPageLi(DefaultCommand.DELETEFORM_PAGE_PARAMVALUE, "admin_title_sansredac");
        printPageLi(DefaultCommand.HORSSPHEREFORM_PAGE_PARAMVALUE, "admin_title_redacsanssphere");
        printPageLi(DefaultCommand.SESSION_PAGE_PARAMVALUE, "admin_title_session");
        printPageLi(DefaultCommand.TRANSFORMATIONINDEX_PAGE_PARAMVALUE, "admin_title_transformationindex");
        printPageLi(DefaultCommand.TABLEEXPORTINDEX_PAGE_PARAMVALUE, "admin_title_tableexportindex");
        printPageLi(DefaultCommand.ROLEINDEX_PAGE_PARAMVALUE, "admin_title_roleindex");
        printPageLi(DefaultCommand.BALAYAGEINDEX_PAGE_PARAMVALUE, "exportation_title_balayageindex");
        printPageLi(DefaultCommand.MEMORYTEST_PAGE_PARAMVALUE, "admin_title_memorytest");
        endUl();
        end();
    }

    /**
     * Writes a list item holding a single paragraph link. For example, printPageLi("session",
     * "admin_title_session") links to Administration?page=session, labelled from the
     * admin_title_session key.
     */
    private void printPageLi(String pageParamValue, String titleKey) {
        startLi();
        startP();
        appendA("Administration?page=" + pageParamValue, titleKey);
        endP();
        endLi();
    }

}
