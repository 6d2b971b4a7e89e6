/*
 * Deletes the Scrutari export definition named in the request and reports it on a done page.
 * checkExportationParameters resolves the name through RequestUtils from an existing definition,
 * and doExportationCommand removes that name from the manager.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

public class ScrutariExportRemoveCommand extends AbstractExportationCommand {

    private String name;

    public ScrutariExportRemoveCommand() {
    }

    @Override
    protected void doExportationCommand() {
        bdfServer.getScrutariExportManager().removeScrutariExportDef(name);
        responseParameters.setHtmlPageCode((short) 6);
        responseParameters.setDoneMessage("exportation_done_scrutariexportremove", name);
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        name = RequestUtils.getScrutariExportDef(requestMap, bdfServer.getScrutariExportManager()).getName();
    }

    public static String getCommandString() {
        return "ScrutariExportRemove";
    }

}
