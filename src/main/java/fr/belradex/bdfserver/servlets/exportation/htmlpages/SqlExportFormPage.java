/*
 * Renders the HTML form for editing one SQL export's settings: a select of table export names, the
 * custom class name, the parameters as name/value lines in a text area, the output path, a URL and
 * a post-command. The constructor fetches the SQL export manager from the server. handleResponse
 * then writes each field in a fixed order between startForm and endForm, reading the values from
 * the inherited sqlExportBean. The form submits to the SQL export change command.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.SqlExportChangeCommand;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;

import java.io.IOException;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.beans.ParamBean;

/**
 * Formulaire de paramétrage de SqlExport
 */
public class SqlExportFormPage extends ExportationHtmlPage {

    SqlExportManager sqlExportManager;

    public SqlExportFormPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
        sqlExportManager = bdfServer.getSqlExportManager();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printSqlTitre();
        // The form is bound to the current bean and to the change command, so every input printed
        // below must come between this call and endForm to be submitted with it.
        startForm(sqlExportBean, SqlExportChangeCommand.getCommandString());
        printTableExportSelect(sqlExportBean.getTableExportName());
        printClassName(sqlExportBean.getSqlExportClassName());
        printParams(sqlExportBean.getParamBeanArray());
        printPath(sqlExportBean.getPath());
        printUrl(sqlExportBean.getUrl());
        printPostCommand(sqlExportBean.getPostCommand());
        endForm("exportation_submit_sqlexportchange");
        end();
    }

    private void printClassName(String className) {
        startP();
        printLibColon("exportation_lib_sqlexport_customclassname");
        appendLargeInput("customclassname", className);
        endP();
    }

    private void printPath(String path) {
        startP();
        printLibColon("exportation_lib_sqlexport_path");
        appendLargeInput("path", path);
        endP();
    }

    private void printUrl(String url) {
        // A missing URL is replaced by an empty string, so the input is printed empty when no URL
        // is set.
        if (url == null) {
            url = "";
        }
        startP();
        printLibColon("exportation_lib_sqlexport_url");
        appendLargeInput("url", url);
        endP();
    }

    private void printPostCommand(String postCommand) {
        if (postCommand == null) {
            postCommand = "";
        }
        startP();
        printLibColon("exportation_lib_sqlexport_postcommand");
        appendMediumInput("postcommand", postCommand);
        endP();
    }

    private void printTableExportSelect(String selectedName) {
        if (selectedName == null) {
            selectedName = "";
        }
        startP();
        printLibColon("exportation_lib_sqlexport_tableexport");
        startSelect("tableexportname");
        // The first option has an empty value and the label ---, and stands for no table export;
        // it is preselected when the bean holds no name or an empty one.
        startOption("", selectedName.equals(""));
        append("---");
        endOption();
        // Options follow the iteration order of the manager's name set, and only the one equal to
        // the bean's name is marked selected.
        Set<String> tableExportNameSet = bdfServer.getTableExportManager().getTableExportNameSet();
        for (String tableExportName : tableExportNameSet) {
            boolean selected = false;
            if (tableExportName.equals(selectedName)) {
                selected = true;
            }
            startOption(tableExportName, selected);
            append(tableExportName);
            endOption();
        }
        endSelect();
        endP();

    }

    /**
     * Flattens the parameters into one line each: the name, then "= ", then the value, then a
     * newline; for example a parameter host with value db gives the line host= db. A null array
     * leaves the text area empty.
     */
    private void printParams(ParamBean[] paramBeans) {
        String params = "";
        if (paramBeans != null) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < paramBeans.length; i++) {
                ParamBean param = paramBeans[i];
                buf.append(param.getName());
                buf.append("= ");
                buf.append(param.getValue());
                buf.append("\n");
            }
            params = buf.toString();
        }
        startP();
        printLibColon("exportation_lib_sqlexport_params");
        appendBr();
        startTextArea("params", 60, 7);
        // The joined text is escaped before it is written inside the text area, so markup
        // characters in names or values appear as text.
        escape(params, true);
        endTextArea();
        endP();
    }

}
