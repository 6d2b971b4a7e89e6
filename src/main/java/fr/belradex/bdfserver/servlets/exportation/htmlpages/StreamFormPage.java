/*
 * Renders the form for streaming tables as a download: a choice between a named table export and
 * the default export, the boolean and indexation options, and the header type radios. The
 * constructor takes the user's saved parameters bean, or a fresh one, and wraps it in a
 * TableExportParameters printer that writes the option inputs. handleResponse lays out these
 * sections inside a POST form for the table stream command, and getFormAction overrides the form
 * target.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.tableexport.TableExportManager;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.TableStreamCommand;
import fr.belradex.bdfserver.servlets.util.TableExportParameters;

import java.io.IOException;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

/**
 * Formulaire d'exportation en flux des tables
 */
public class StreamFormPage extends ExportationHtmlPage {

    TableExportManager tableExportManager;
    TableExportParametersBean tableExportParametersBean;
    TableExportParameters.Printer printer;

    public StreamFormPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
        tableExportManager = bdfServer.getTableExportManager();
        // A user without saved parameters gets a new default bean, so the printer built below
        // never receives null.
        this.tableExportParametersBean = bdfUser.getTableExportParametersBean();
        if (tableExportParametersBean == null) {
            tableExportParametersBean = new TableExportParametersBean();
        }
        this.printer = new TableExportParameters.Printer(tableExportParametersBean, this);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("exportation_title_stream");
        Set<String> tableExportNameSet = tableExportManager.getTableExportNameSet();
        startPostForm(TableStreamCommand.getCommandString());
        // The radio pair is written only when at least one named table export exists; otherwise no
        // defaultexport field is sent at all.
        if (tableExportNameSet.size() > 0) {
            String tableExportName = tableExportParametersBean.getTableExportName();
            // A null name in the bean means the default export was last chosen, so radio 1 is
            // checked and radio 0 is not; any non-null name checks radio 0 and preselects that
            // name if it is in the set.
            boolean isDefaultExport = (tableExportName == null);
            printSelectRadio(isDefaultExport, tableExportName, tableExportNameSet);
            printDefaultRadio(isDefaultExport);
        }
        printTableExportParametersBean();
        printHeaderType();
        endForm("exportation_submit_stream");
        end();
    }

    void printSelectRadio(boolean isDefaultExport, String tableExportName, Set<String> tableExportNameSet) {
        startH2();
        appendRadioInput("defaultexport", "0", !isDefaultExport, "exportation_lib_defaultexport_no");
        startSelect("tableexportname");
        for (String name : tableExportNameSet) {
            boolean selected = false;
            if (tableExportName != null) {
                if (name.equals(tableExportName)) {
                    selected = true;
                }
            }
            startOption(name, selected);
            append(name);
            endOption();
        }
        endSelect();
        endH2();

    }

    void printDefaultRadio(boolean isDefaultExport) {
        startH2();
        appendRadioInput("defaultexport", "1", isDefaultExport, "exportation_lib_defaultexport_yes");
        endH2();
    }

    void printTableExportParametersBean() {
        startP();
        printer.printBooleanParameters();
        appendBr();
        printer.printIndexationRadios();
        endP();
    }

    void printHeaderType() {
        appendH2("exportation_title_headertype");
        startP();
        printer.printHeaderTypeRadios();
        endP();
    }

    @Override
    public String getFormAction() {
        // The form posts to this fixed relative target ending in .ods instead of the inherited
        // default action.
        return "_exportation.ods";
    }

}
