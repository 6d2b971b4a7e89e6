/*
 * Provides the shared base of the Exportation pages and the factory that picks a page from the
 * response code. The constructor copies the Scrutari export, the SQL export and the response code
 * from the parameters, and each subclass writes its markup in handleResponse with the helpers
 * here. pageType drives the toolbar helpers, which print the entry for the page being shown as
 * plain text instead of a link. The balayage link helper is static, so it can write into any
 * BdfHtmlPage.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.administration.htmlpages.BalayageIndexPage;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.servlets.ResponseHandler;

public abstract class ExportationHtmlPage extends BdfHtmlPage {

    /**
     * printScrutariTitre and printSqlTitre read these fields, so a page that calls one needs the
     * matching export to be set.
     */
    protected ScrutariExport scrutariExport;
    protected SqlExportBean sqlExportBean;
    /**
     * Same value that getInstance switched on, so a page can recognise its own entry among the
     * toolbar links.
     */
    protected short pageType;

    public ExportationHtmlPage(ExportationResponseParameters parameters) {
        super(parameters);
        this.scrutariExport = parameters.getScrutariExport();
        this.sqlExportBean = parameters.getSqlExportBean();
        this.pageType = parameters.getResponseCode();
    }

    /**
     * Maps a response code to its page. Codes not listed here, such as 2 to 5, return null; 18 is
     * the balayage index of Administration.
     */
    public static ResponseHandler getInstance(ExportationResponseParameters parameters) {
        switch (parameters.getResponseCode()) {
            case 1:
                return new StreamFormPage(parameters);
            case 6:
                return new ScrutariExportIndexPage(parameters);
            case 7:
                return new ScrutariExportCreationPage(parameters);
            case 8:
                return new ScrutariExportFormPage(parameters);
            case 9:
                return new ScrutariExportRunPage(parameters);
            case 10:
                return new ScrutariExportRemovePage(parameters);
            case 11:
                return new SqlExportIndexPage(parameters);
            case 12:
                return new SqlExportCreationPage(parameters);
            case 13:
                return new SqlExportFormPage(parameters);
            case 14:
                return new SqlRunPage(parameters);
            case 15:
                return new SqlExportRemovePage(parameters);
            case 16:
                return new BalayageErrorPage(parameters);
            case 17:
                return new BalayagePage(parameters);
            case 18:
                // This Administration page is built from a new bundle of the current server and
                // user, not from these exportation parameters.
                return new BalayageIndexPage(new AdministrationResponseParameters(new BdfBundle(parameters.getBdfServer(), parameters.getBdfUser())));
            case 19:
                return new ThesaurusFormPage(parameters);
            default:
                return null;
        }
    }

    public String getTitle() {
        return "Exportation";
    }

    public String getCssThemeFile() {
        return "exportation.css";
    }

    public String getFormAction() {
        return "Exportation";
    }

    /**
     * A POST form of the command on the Scrutari export, named by "scrutariexport".
     */
    public void startForm(ScrutariExport scrutariExport, String commandString) {
        startPostForm(commandString);
        addParameter("scrutariexport", scrutariExport.getName());
    }

    /**
     * A POST form of the command on the SQL export, named by "sqlexport".
     */
    public void startForm(SqlExportBean sqlExportBean, String commandString) {
        startPostForm(commandString);
        addParameter("sqlexport", sqlExportBean.getName());
    }

    /**
     * Writes the toolbar with the index link and the export's run, change and remove links, then
     * the H1 with the export name, then the message; scrutariExport must be non-null.
     */
    protected void printScrutariTitre() {
        startP("ToolBarLinks");
        appendA("Exportation?page=scrutariexportindex", "exportation_title_scrutariexportindex");
        printTiret();
        printScrutariLinks(scrutariExport);
        endP();
        startH1();
        printLibColon("exportation_lib_scrutariexport");
        append(scrutariExport.getName());
        endH1();
        printMessage();
    }

    protected void printScrutariLinks(ScrutariExport scrutariExport) {
        // The change link is this base URL alone, and run and remove add run=scrutariexport and
        // page=scrutariexportremove to it. Codes 9, 8 and 10 are the run, form and removal pages,
        // as in getInstance.
        String baseUrl = "Exportation?" + RequestUtils.toParameterString(scrutariExport);
        // the link of the current page is shown as plain text
        if (pageType == 9) {
            printNoLink("global_link_exportrun");
        } else {
            appendA(baseUrl + "&run=" + "scrutariexport", "global_link_exportrun");
        }
        printTiret();
        if (pageType == 8) {
            printNoLink("global_link_change");
        } else {
            appendA(baseUrl, "global_link_change");
        }
        printTiret();
        if (pageType == 10) {
            printNoLink("global_link_remove");
        } else {
            appendA(baseUrl + "&page=" + "scrutariexportremove", "global_link_remove");
        }

    }

    /**
     * Same layout as printScrutariTitre but for the SQL export; sqlExportBean must be non-null.
     */
    protected void printSqlTitre() {
        startP("ToolBarLinks");
        appendA("Exportation?page=sqlexportindex", "exportation_title_sqlexportindex");
        printTiret();
        printSqlLinks(sqlExportBean.getName());
        endP();
        startH1();
        printLibColon("exportation_lib_sqlexport");
        append(sqlExportBean.getName());
        endH1();
        printMessage();
    }

    protected void printSqlLinks(String sqlExportName) {
        // Here the run link is written as a link on every page, and only codes 13 (form) and 15
        // (removal) turn an entry into plain text.
        String baseUrl = "Exportation?sqlexport=" + sqlExportName;
        appendA(baseUrl + "&run=" + "sqlexport", "global_link_exportrun");
        printTiret();
        if (pageType == 13) {
            printNoLink("global_link_change");
        } else {
            appendA(baseUrl, "global_link_change");
        }
        printTiret();
        if (pageType == 15) {
            printNoLink("global_link_remove");
        } else {
            appendA(baseUrl + "&page=" + "sqlexportremove", "global_link_remove");
        }

    }

    /**
     * Localised label in a CurrentPage span, standing in for the link of the page being shown.
     */
    protected void printNoLink(String key) {
        startSpan("CurrentPage");
        localize(key);
        endSpan();
    }

    public void printBalayageLinks(Balayage balayage) {
        printBalayageLinks(this, balayage);
    }

    /**
     * Writes a link that runs the balayage and, when it has modes, a small bracketed list with one
     * link per mode. For a balayage b1 with modes a and c the output is "b1 [a | c]", and the mode
     * links add &mode=a and &mode=c to the run URL. With no modes only the name link is written.
     */
    public static void printBalayageLinks(BdfHtmlPage bdfHtmlPage, Balayage balayage) {
        String balayageUrl = "Exportation?run=balayage&balayage=" + balayage.getName();
        bdfHtmlPage.startA(balayageUrl);
        bdfHtmlPage.append(balayage.getName());
        bdfHtmlPage.endA();
        int count = balayage.getBalayageModeCount();
        if (count > 0) {
            bdfHtmlPage.space();
            bdfHtmlPage.startSmall();
            bdfHtmlPage.append("[");
            for (int i = 0; i < count; i++) {
                String modeName = balayage.getBalayageMode(i).getName();
                // The separator goes before every mode except the first.
                if (i != 0) {
                    bdfHtmlPage.append(" | ");
                }
                bdfHtmlPage.startA(balayageUrl + "&mode=" + modeName);
                bdfHtmlPage.append(modeName);
                bdfHtmlPage.endA();
            }
            bdfHtmlPage.append("]");
            bdfHtmlPage.endSmall();
        }
    }

}
