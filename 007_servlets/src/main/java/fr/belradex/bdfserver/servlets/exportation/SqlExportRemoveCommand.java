/*
 * Deletes the SQL export definition resolved from the request, saves the manager and reports the
 * removed name.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;

public class SqlExportRemoveCommand extends AbstractExportationCommand {

    @Override
    protected ExportationResponseParameters doExportationCommand() throws ParameterException {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        SqlExportBean sqlExportBean = RequestUtils.getSqlExport(requestMap, bdfServer.getSqlExportManager());
        // The name is taken from the resolved bean, so the removal and the message both use the
        // stored name.
        String name = sqlExportBean.getName();
        ExportationResponseParameters responseParameters = initResponseParameters();
        // Removal and save share the server lock, so no other command sees or saves a half-updated
        // manager.
        synchronized (bdfServer) {
            sqlExportManager.removeSqlExport(name);
            bdfServer.saveSqlExportManager();
        }
        responseParameters.setHtmlPageType((short) 11);
        responseParameters.setDoneMessage("exportation_done_sqlexportremove", name);
        return responseParameters;
    }

    public static String getCommandString() {
        return "SqlExportRemove";
    }

}
