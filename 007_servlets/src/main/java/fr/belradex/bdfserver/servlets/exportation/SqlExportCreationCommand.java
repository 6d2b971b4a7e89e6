/*
 * Creates a new SQL export definition under the name given in the request, unless that name is
 * already registered or the manager rejects it. New definitions start from the manager's defaults
 * and are registered and saved under the server lock. The response selects the page and message
 * for success or for either failure.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.request.ParameterException;

import java.text.ParseException;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;

public class SqlExportCreationCommand extends AbstractExportationCommand {

    public final static String NEWSQLEXPORT_PARAMNAME = "newsqlexport";

    @Override
    protected ExportationResponseParameters doExportationCommand() throws ParameterException {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        String nameParam = requestMap.getParameter(NEWSQLEXPORT_PARAMNAME);
        if (nameParam == null) {
            throw new ParameterException((short) 24, NEWSQLEXPORT_PARAMNAME);
        }
        ExportationResponseParameters responseParameters = initResponseParameters();
        try {
            SqlExportBean sqlExportBean = sqlExportManager.getSqlExportBean(nameParam);
            // A name collision leaves the existing bean as it is and only sets the error page and
            // message.
            if (sqlExportBean != null) {
                responseParameters.setHtmlPageType((short) 12);
                responseParameters.setErrorMessage("exportation_err_existingsqlexportname", nameParam);
            } else {
                sqlExportBean = sqlExportManager.newDefaultSqlExportBean(nameParam);
                responseParameters.setHtmlPageType((short) 13);
                responseParameters.setDoneMessage("exportation_done_sqlexportcreation", nameParam);
                responseParameters.setSqlExportBean(sqlExportBean);
                // Put and save happen together under the server lock, so the saved state matches
                // the manager.
                synchronized (bdfServer) {
                    sqlExportManager.putSqlExportBean(sqlExportBean);
                    bdfServer.saveSqlExportManager();
                }
            }
        } catch (ParseException pe) {
            responseParameters.setHtmlPageType((short) 12);
            responseParameters.setErrorMessage("exportation_err_wrongexportname", nameParam);
        }
        return responseParameters;
    }

    public static String getCommandString() {
        return "SqlExportCreation";
    }

}
