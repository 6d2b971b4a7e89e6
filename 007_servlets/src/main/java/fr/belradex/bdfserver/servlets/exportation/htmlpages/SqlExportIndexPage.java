/*
 * Lists every SQL export known to the manager by name. Each is followed by the links from
 * printSqlLinks inside a SmallLinks span, and the list ends with a link to the SQL export creation
 * page. With no exports the list heading and ul are omitted, leaving only the message, title and
 * creation link.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;

public class SqlExportIndexPage extends ExportationHtmlPage {

    /**
     * Field initializer; Java runs it after super(responseParameters), so bdfServer is already
     * available.
     */
    SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();

    public SqlExportIndexPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("exportation_title_sqlexportindex");
        Set set = sqlExportManager.getSqlExportNameSet();
        if (set.size() > 0) {
            appendH2("exportation_title_sqlexportlist");
            startUl();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                // Each name is looked up again through the manager to get its bean.
                SqlExportBean sqlExportBean = sqlExportManager.getSqlExportBean(name);
                printSqlExportBean(sqlExportBean);
            }
            endUl();
        }
        startH2();
        appendA("Exportation?page=sqlexportcreation", "exportation_title_sqlexportcreation");
        endH2();
        end();
    }

    void printSqlExportBean(SqlExportBean sqlExportBean) {
        startLi();
        startP();
        append(sqlExportBean.getName());
        endP();
        startP();
        startSpan("SmallLinks");
        printSqlLinks(sqlExportBean);
        endSpan();
        endP();
        endLi();
    }
}
