/*
 * Removes the Scrutari export named by the request, saves the manager and reports the removal with
 * the export's name. The export is resolved through RequestUtils before anything changes. The name
 * used for removal and for the message comes from that export, not straight from the request.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;

public class ScrutariExportRemoveCommand extends AbstractExportationCommand {

    @Override
    protected ExportationResponseParameters doExportationCommand() throws ParameterException {
        ScrutariExportManager scrutariExportManager = bdfServer.getScrutariExportManager();
        ScrutariExport scrutariExport = RequestUtils.getScrutariExport(requestMap, bdfServer.getScrutariExportManager());
        String name = scrutariExport.getName();
        ExportationResponseParameters responseParameters = initResponseParameters();
        // Removal and save share the server lock, so the stored file matches the in-memory
        // manager.
        synchronized (bdfServer) {
            scrutariExportManager.removeScrutariExport(name);
            bdfServer.saveScrutariExportManager();
        }
        responseParameters.setHtmlPageType((short) 6);
        responseParameters.setDoneMessage("exportation_done_scrutariexportremove", name);
        return responseParameters;
    }

    public static String getCommandString() {
        return "ScrutariExportRemove";
    }

}
