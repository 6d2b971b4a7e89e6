/*
 * Runs one SQL export described by a bean. It instantiates the named SqlExport class and feeds it
 * the tables of the chosen or default table export and the bean's parameters. It then dumps into
 * the file at the bean's path and afterwards runs an optional external post-command. Each setup
 * failure returns an error CommandMessage instead of throwing; success returns a log message
 * carrying the export's ProcessLog.
 */
package fr.belradex.bdfserver.servlets.exportation.run;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.externalscript.ExternalScript;
import fr.belradex.bdfserver.managers.tableexport.TableExport;
import fr.belradex.bdfserver.sqlexport.BdfServerSqlExport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.ixsavex.basedefiches.sqlexport.SqlExport;
import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.beans.ParamBean;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.logging.ProcessLog;

public class SqlExportRun {

    public static CommandMessage runExport(BdfServer bdfServer, SqlExportBean sqlExportBean) throws IOException {
        // Stays null and is passed as it is to getSubsetTableExportArray.
        LocalisationInfo localisationInfo = null;
        String className = sqlExportBean.getSqlExportClassName();
        // An empty class name selects the default export class; the name must not be null, since
        // length is called on it.
        if (className.length() == 0) {
            className = "fr.belradex.bdf.sqlexport.DefaultSqlExport";
        }
        SqlExport sqlExport = null;
        try {
            // The class needs an accessible no-argument constructor, and a class that is not a
            // SqlExport fails the cast and lands in the ClassCastException branch.
            sqlExport = (SqlExport) Class.forName(className).newInstance();
        } catch (ClassNotFoundException cnfe) {
            return CommandMessage.error("exportation_err_sqlexport_classnotfound", className);
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
            return CommandMessage.error("exportation_err_sqlexport_illegalaccess", className);
        } catch (InstantiationException ie) {
            ie.printStackTrace();
            return CommandMessage.error("exportation_err_sqlexport_instantiation", className);
        } catch (ClassCastException cce) {
            return CommandMessage.error("exportation_err_sqlexport_classcast", className);
        }
        String tableExportName = sqlExportBean.getTableExportName();
        TableExport tableExport = null;
        if (tableExportName != null) {
            tableExport = bdfServer.getTableExportManager().getTableExport(tableExportName);
        }
        // without a table export of that name, the default tables of the corpus
        if (tableExport == null) {
            tableExport = bdfServer.getTableExportManager().getDefaultTableExport(new TableExportParametersBean());
        }
        sqlExport.setSubsetTableExportArray(tableExport.getSubsetTableExportArray(localisationInfo));
        sqlExport.setCroisementTableExportArray(tableExport.getCroisementTableExportArray());
        // Parameters are applied in array order, so a repeated name is set once per occurrence,
        // and the later value is the last one passed.
        ParamBean[] paramBeans = sqlExportBean.getParamBeanArray();
        if (paramBeans != null) {
            for (int i = 0; i < paramBeans.length; i++) {
                ParamBean param = paramBeans[i];
                sqlExport.setParameter(param.getName(), param.getValue());
            }
        }
        String path = sqlExportBean.getPath();
        OutputStream os = null;
        try {
            // The output file is opened before the export receives its data source, so a bad path
            // returns an error without any dump; FileNotFoundException is caught here as an
            // IOException.
            os = new FileOutputStream(new File(path));
        } catch (IOException ioe) {
            return CommandMessage.error(new ResourceItem("exportation_err_sqlexport_path", path));
        }
        sqlExport.setBasedefiches(bdfServer.getBasedefiches());
        // Exports of the BdfServerSqlExport kind also receive the whole server; all others get
        // only the basedefiches.
        if (sqlExport instanceof BdfServerSqlExport) {
            ((BdfServerSqlExport) sqlExport).setBdfServer(bdfServer);
        }
        ProcessLog processLog;
        try {
            processLog = sqlExport.exportDump(os);
        } finally {
            os.close();
        }
        String postCommand = sqlExportBean.getPostCommand();
        // The post-command is looked up by name among the external scripts and runs only after the
        // dump file is closed. An unknown name is skipped, and an IOException from the script does
        // not change the returned message.
        if (postCommand != null) {
            ExternalScript externalScript = bdfServer.getExternalScriptManager().getExternalScript(postCommand);
            if (externalScript != null) {
                try {
                    externalScript.exec();
                } catch (IOException ioe) {
                }
            }
        }
        return CommandMessage.log(new ResourceItem("exportation_done_sqlrun"), processLog);
    }

}
