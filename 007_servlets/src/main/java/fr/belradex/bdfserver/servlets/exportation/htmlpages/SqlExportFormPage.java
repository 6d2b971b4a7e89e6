/*
 * Renders the editing form for one SQL export, prefilled from the inherited sqlExportBean.
 * printResponse writes, in this order, the implementation class choice, the table export select,
 * the parameter textarea, the path and the URL. All of them sit inside one form bound to the
 * change command.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.SqlExportChangeCommand;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.beans.ParamBean;

public class SqlExportFormPage extends ExportationHtmlPage {

    /**
     * Field initializer, run after the superclass constructor, so bdfServer is already set when it
     * executes.
     */
    SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();

    public SqlExportFormPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printSqlTitre();
        startForm(sqlExportBean, SqlExportChangeCommand.getCommandString());
        printClassName(sqlExportBean.getSqlExportClassName());
        printTableExportSelect(sqlExportBean.getTableExportName());
        printParams(sqlExportBean.getParamBeanArray());
        printPath(sqlExportBean.getPath());
        printUrl(sqlExportBean.getUrl());
        endForm("exportation_submit_sqlexportchange");
        end();
    }

    /**
     * Offers the class names known to the manager in a select headed by a blank option, plus a
     * free text input for a custom class. When the current name matches a listed one, that option
     * is selected and the local className is cleared, so the custom input comes out empty.
     * Otherwise the name stays in the custom input and no listed option is marked selected. E.g.
     * with list [A, B], current B selects B and leaves the input blank, while current C shows C in
     * the input.
     */
    private void printClassName(String className) {
        startP();
        printLib("exportation_lib_sqlexport_classnamelist");
        startSelect("availableimplementation");
        appendOption("", false);
        List list = sqlExportManager.getClassNameList();
        for (int i = 0; i < list.size(); i++) {
            String available = (String) list.get(i);
            boolean selected = available.equals(className);
            appendOption(available, selected);
            if (selected) {
                className = "";
            }
        }
        endSelect();
        appendBr();
        startSmall();
        append("(");
        printLib("exportation_lib_sqlexport_customclassname");
        appendLargeInput("customclassname", className);
        append(")");
        endSmall();
        endP();
    }

    private void printPath(String path) {
        startP();
        printLib("exportation_lib_sqlexport_path");
        appendLargeInput("path", path);
        endP();
    }

    /**
     * A null URL is shown as an empty field.
     */
    private void printUrl(String url) {
        if (url == null) {
            url = "";
        }
        startP();
        printLib("exportation_lib_sqlexport_url");
        appendLargeInput("url", url);
        endP();
    }

    /**
     * A null name is treated as empty, which preselects the --- option whose value is empty. Each
     * table export name from the manager's set becomes an option, marked selected when it equals
     * the current name.
     */
    private void printTableExportSelect(String tableExportName) {
        if (tableExportName == null) {
            tableExportName = "";
        }
        startP();
        printLib("exportation_lib_sqlexport_tableexport");
        startSelect("tableexportname");
        startOption("", tableExportName.equals(""));
        append("---");
        endOption();
        Iterator it = bdfServer.getTableExportManager().getTableExportNameSet().iterator();
        while (it.hasNext()) {
            String current = (String) it.next();
            boolean selected = false;
            if (current.equals(tableExportName)) {
                selected = true;
            }
            startOption(current, selected);
            append(current);
            endOption();
        }
        endSelect();
        endP();
    }

    /**
     * Writes the parameters one per line as name, then "= ", then value, e.g. host= db; a null
     * array gives an empty textarea. The text goes through escape before being placed in the
     * textarea.
     */
    private void printParams(ParamBean[] paramBeanArray) {
        String text = "";
        if (paramBeanArray != null) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < paramBeanArray.length; i++) {
                ParamBean paramBean = paramBeanArray[i];
                buf.append(paramBean.getName());
                buf.append("= ");
                buf.append(paramBean.getValue());
                buf.append("\n");
            }
            text = buf.toString();
        }
        startP();
        printLib("exportation_lib_sqlexport_params");
        appendBr();
        startTextArea("params", 60, 7);
        escape(text, true);
        endTextArea();
        endP();
    }

}
