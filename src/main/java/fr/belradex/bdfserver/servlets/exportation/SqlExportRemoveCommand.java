/*
 * Removes the SQL export named in the request, saves the manager and returns to the SQL export
 * index page. The name comes from an existing export resolved through RequestUtils in
 * checkExportationParameters.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ExportationResponseParameters;

/**
 * Deletes the SQL export named in the request.
 */
public class SqlExportRemoveCommand extends AbstractExportationCommand {

    private String name;

    @Override
    protected void doExportationCommand() {
        // Removal and save run under the bdfServer lock, so the saved state always matches the
        // removal.
        synchronized (bdfServer) {
            bdfServer.getSqlExportManager().removeSqlExport(name);
            bdfServer.saveSqlExportManager();
        }
        responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLEXPORTINDEX_PAGE);
        responseParameters.setDoneMessage("exportation_done_sqlexportremove", name);
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        name = RequestUtils.getSqlExport(requestMap, bdfServer.getSqlExportManager()).getName();
    }

    public static String getCommandString() {
        return "SqlExportRemove";
    }

}
