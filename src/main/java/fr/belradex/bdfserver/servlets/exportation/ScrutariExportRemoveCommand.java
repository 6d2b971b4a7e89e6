/*
 * Deletes a Scrutari export named by the request. checkExportationParameters resolves the export
 * through RequestUtils.getScrutariExport and keeps only its name. doExportationCommand removes the
 * export and saves the manager inside a lock on bdfServer. It then returns to the export index
 * with a done message that carries the name.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ExportationResponseParameters;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;

public class ScrutariExportRemoveCommand extends AbstractExportationCommand {

    private String name;

    @Override
    protected void doExportationCommand() {
        ScrutariExportManager scrutariExportManager = bdfServer.getScrutariExportManager();
        synchronized (bdfServer) {
            scrutariExportManager.removeScrutariExport(name);
            bdfServer.saveScrutariExportManager();
        }
        responseParameters.setHtmlPageCode(ExportationResponseParameters.SCRUTARIEXPORTINDEX_PAGE);
        responseParameters.setDoneMessage("exportation_done_scrutariexportremove", name);

    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        ScrutariExport scrutariExport = RequestUtils.getScrutariExport(requestMap, bdfServer.getScrutariExportManager());
        // Removal uses the name of the export the manager resolved, not the raw request text.
        name = scrutariExport.getName();
    }

    public static String getCommandString() {
        return "ScrutariExportRemove";
    }

}
