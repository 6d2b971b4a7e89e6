/*
 * Renders the table export page. It lists the export names known to TableExportManager and, when
 * there are any, the names it reports as wrong. Then come a creation form posted to
 * TableExportCreateCommand and an update form posted to TableExportUpdateCommand. Both name lists
 * are printed sorted by printNameList.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.tableexport.TableExportManager;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.TableExportCreateCommand;
import fr.belradex.bdfserver.servlets.administration.TableExportUpdateCommand;
import fr.belradex.bdfserver.servlets.util.TableExportParameters;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletResponse;

/**
 * Page code 8: the table exports, the names rejected by the storage, then the forms of
 * TableExportCreateCommand and TableExportUpdateCommand.
 */
public class TableExportIndexPage extends AdministrationHtmlPage {

    public TableExportIndexPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        TableExportManager tableExportManager = bdfServer.getTableExportManager();
        // The printer gets a new TableExportParametersBean and writes into this page. The creation
        // form therefore shows the values of a new bean rather than those of an existing export.
        TableExportParameters.Printer printer = new TableExportParameters.Printer(new TableExportParametersBean(), this);
        initResponse(response);
        start();
        appendH1("admin_title_tableexportindex");
        printMessage();
        printNameList(tableExportManager.getTableExportNameSet());
        Set<String> wrongNameSet = tableExportManager.getWrongNameSet();
        // The wrong-name heading and list appear only when that set is not empty.
        if (!wrongNameSet.isEmpty()) {
            appendH2("admin_title_tableexportwrongnames");
            printNameList(wrongNameSet);
        }
        appendHr();
        startPostForm(TableExportCreateCommand.getCommandString());
        appendH2("admin_title_tableexportcreate");
        startP();
        printLibColon("admin_lib_tableexportname");
        // The name field starts empty and uses the parameter name shared through
        // TableExportParameters.
        appendMediumInput(TableExportParameters.TABLEEXPORTNAME_PARAMNAME, "");
        endP();
        startP();
        printer.printBooleanParameters();
        appendBr();
        printer.printIndexationRadios();
        endP();
        endForm("admin_submit_tableexportcreate");
        appendHr();
        // The update form has no fields: submitting it only sends the command.
        startPostForm(TableExportUpdateCommand.getCommandString());
        endForm("admin_submit_tableexportupdate");
        end();
    }

    private void printNameList(Set<String> nameSet) {
        startUl();
        // The names are copied into a TreeSet and printed in natural String order, which is
        // case-sensitive. For example {"b", "A", "a"} prints A, a, b.
        for (String name : new TreeSet<String>(nameSet)) {
            startLi();
            startP();
            escape(name);
            endP();
            endLi();
        }
        endUl();
    }

}
