/*
 * Runs an SQL export. The definition resolved from the request names an SqlExport class, which is
 * loaded by reflection and configured with the optional table export, the stored parameters and
 * the Basedefiches. It then dumps to the file at the definition's path. The static runExport
 * reports setup problems as error CommandMessages instead of throwing; only I/O during the dump
 * escapes, and doExportationCommand wraps it as NestedIOException. An error message sends the user
 * back to the SQL export form, otherwise to the run page, with the message and bean attached in
 * both cases.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.tableexport.TableExport;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.run.SqlExportRun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.ixsavex.basedefiches.sqlexport.SqlExport;
import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExport;
import net.ixsavex.util.beans.ParamBean;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.logging.ProcessLog;

public class SqlRunCommand extends AbstractExportationCommand {

    private SqlExportBean sqlExportBean;

    @Override
    protected void checkExportationParameters() throws ParameterException {
        // Resolves the definition before the command step, which reads this field.
        sqlExportBean = RequestUtils.getSqlExport(requestMap, bdfServer.getSqlExportManager());
    }

    @Override
    protected void doExportationCommand() {
        CommandMessage message = null;
        try {
            message = SqlExportRun.runExport(bdfServer, sqlExportBean);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
        if (message.isErrorMessage()) {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLEXPORTFORM_PAGE);
        } else {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLRUN_PAGE);
        }
        responseParameters.setCommandMessage(message);
        responseParameters.setSqlExportBean(sqlExportBean);
    }

    public static String getCommandString() {
        return "SqlRun";
    }


    /**
     * Each failure before the dump returns early with an error message keyed on its cause, mostly
     * with the class name as argument. On success it returns a log message carrying the export's
     * ProcessLog.
     */
    public static CommandMessage runExport(BdfServer bdfServer, SqlExportBean sqlExportBean) throws IOException {
        LocalisationInfo localisationInfo = null;
        String className = sqlExportBean.getSqlExportClassName();
        // An empty class name is caught here, before any reflection is attempted.
        if (className.length() == 0) {
            return CommandMessage.error("exportation_err_sqlexport_emptyclassname", null);
        }
        SqlExport sqlExport = null;
        try {
            // The class is loaded with initialize=false using this class's loader, then checked
            // with isAssignableFrom, so a class that is not an SqlExport is rejected before any of
            // its code runs. newInstance then needs an accessible no-argument constructor.
            Class classe = Class.forName(className, false, SqlRunCommand.class.getClassLoader());
            if (!SqlExport.class.isAssignableFrom(classe)) {
                return CommandMessage.error("exportation_err_sqlexport_classcast", className);
            }
            Object obj = classe.newInstance();
            sqlExport = (SqlExport) obj;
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
        // Only a named table export that exists is applied. An unknown name is skipped, and the
        // export runs without subset and croisement tables.
        if (tableExportName != null) {
            TableExport tableExport = bdfServer.getTableExportManager().getTableExport(tableExportName);
            if (tableExport != null) {
                sqlExport.setSubsetTableExportArray(tableExport.getSubsetTableExportArray(localisationInfo));
                CroisementTableExport[] croisementTableExport = tableExport.getCroisementTableExportArray();
                sqlExport.setCroisementTableExportArray(croisementTableExport);
            }
        }
        ParamBean[] array = sqlExportBean.getParamBeanArray();
        if (array != null) {
            // Parameters are passed in stored order, so if two share a name, the later one is set
            // last.
            for (int i = 0; i < array.length; i++) {
                ParamBean paramBean = array[i];
                sqlExport.setParameter(paramBean.getName(), paramBean.getValue());
            }
        }
        String path = sqlExportBean.getPath();
        OutputStream outputStream = null;
        try {
            // Opening the file creates or truncates it before the export writes anything. A
            // failure here returns a path error.
            outputStream = new FileOutputStream(new File(path));
        } catch (IOException ioe) {
            return CommandMessage.error(new ResourceItem("exportation_err_sqlexport_path", path));
        }
        sqlExport.setBasedefiches(bdfServer.getBasedefiches());
        ProcessLog processLog;
        // The stream is closed in finally even if the dump throws, and that close can itself throw
        // an IOException to the caller.
        try {
            processLog = sqlExport.exportDump(outputStream);
        } finally {
            outputStream.close();
        }
        return CommandMessage.log(new ResourceItem("exportation_done_sqlrun"), processLog);
    }


}
