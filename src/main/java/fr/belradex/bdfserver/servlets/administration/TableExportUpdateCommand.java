/*
 * Reloads the table exports through an administration command that reads no request parameters, so
 * no input check precedes the work.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;

/**
 * Calls the table export manager's update, shows the table export index page (type 8), and then
 * requests a garbage collection.
 */
public class TableExportUpdateCommand extends AbstractAdministrationCommand {


    public TableExportUpdateCommand() {
    }

    public BdfResponseParameters doCommand() throws ParameterException {
        // The response is initialised before the update here, while TransformationUpdateCommand
        // runs its update first.
        AdministrationResponseParameters responseParameters = initResponseParameters();
        // No mayBeDone check guards this call, so every request to this command reloads the
        // exports.
        bdfServer.getTableExportManager().update();
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.TABLEEXPORTINDEX_PAGE);
        responseParameters.setDoneMessage("admin_done_tableexportupdate", null);
        System.gc();
        return responseParameters;
    }

    public static String getCommandString() {
        return "TableExportUpdate";
    }

}
