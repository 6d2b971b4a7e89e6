/*
 * Creates a default SQL export bean under a new name, shows it on the SQL export form page, and
 * stores it in the manager and saves under the bdfServer lock. checkExportationParameters refuses
 * an existing or non-technical name by setting the creation page and an error message, then
 * returns without throwing.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;

import java.text.ParseException;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.StringUtils;

/**
 * Creates a default SQL export under a new name and stores it through the manager.
 */
public class SqlExportCreationCommand extends AbstractExportationCommand {

    public final static String NEWSQLEXPORT_PARAMNAME = "newsqlexport";
    private String newName;

    @Override
    protected void doExportationCommand() {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        SqlExportBean sqlExportBean = null;
        try {
            // The name passed StringUtils.isTechnicalName during checking, so a ParseException
            // here is treated as impossible.
            sqlExportBean = sqlExportManager.newDefaultSqlExportBean(newName);
        } catch (ParseException pe) {
            throw new ShouldNotOccurException("test done before");
        }
        responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLEXPORTFORM_PAGE);
        responseParameters.setDoneMessage("exportation_done_sqlexportcreation", newName);
        responseParameters.setSqlExportBean(sqlExportBean);
        // The put and the save share the bdfServer lock, so they happen as one step for any code
        // locking on bdfServer.
        synchronized (bdfServer) {
            sqlExportManager.putSqlExportBean(sqlExportBean);
            bdfServer.saveSqlExportManager();
        }
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        newName = getMandatoryParameter(NEWSQLEXPORT_PARAMNAME);
        // A name clash is tested before the name format, so an existing name always reports the
        // clash error.
        if (bdfServer.getSqlExportManager().getSqlExportBean(newName) != null) {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLEXPORTCREATION_PAGE);
            responseParameters.setErrorMessage("exportation_err_existingsqlexportname", newName);
            return;
        }
        if (!StringUtils.isTechnicalName(newName, true)) {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLEXPORTCREATION_PAGE);
            responseParameters.setErrorMessage("exportation_err_wrongexportname", newName);
            return;
        }
    }

    public static String getCommandString() {
        return "SqlExportCreation";
    }

}
