/*
 * Handles a request that creates a new Scrutari export under the name given in the request
 * parameter. It refuses names that are already registered and names the manager rejects. A new
 * export is built from the manager's defaults, then registered and saved while holding the server
 * lock. The response records which page to show and the done or error message.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.request.ParameterException;

import java.text.ParseException;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;

public class ScrutariExportCreationCommand extends AbstractExportationCommand {

    public final static String NEWSCRUTARIEXPORT_PARAMNAME = "newscrutariexport";

    @Override
    protected ExportationResponseParameters doExportationCommand() throws ParameterException {
        ScrutariExportManager scrutariExportManager = bdfServer.getScrutariExportManager();
        String nameParam = requestMap.getParameter(NEWSCRUTARIEXPORT_PARAMNAME);
        // A missing parameter is a request error thrown to the caller. An empty string is not
        // rejected here and goes on to the lookup.
        if (nameParam == null) {
            throw new ParameterException((short) 24, NEWSCRUTARIEXPORT_PARAMNAME);
        }
        ExportationResponseParameters responseParameters = initResponseParameters();
        try {
            ScrutariExport scrutariExport = scrutariExportManager.getScrutariExport(nameParam);
            // An existing export with this name is left untouched, and the response carries the
            // error page and message instead.
            if (scrutariExport != null) {
                responseParameters.setHtmlPageType((short) 7);
                responseParameters.setErrorMessage("exportation_err_existingscrutariexportname", nameParam);
            } else {
                scrutariExport = scrutariExportManager.newDefaultScrutariExportInstance(nameParam);
                responseParameters.setHtmlPageType((short) 8);
                responseParameters.setDoneMessage("exportation_done_scrutariexportcreation", null);
                responseParameters.setScrutariExport(scrutariExport);
                // Registering and saving happen together under the server lock, so concurrent
                // commands cannot interleave changes to the manager with its persistence.
                synchronized (bdfServer) {
                    scrutariExportManager.putScrutariExport(scrutariExport);
                    bdfServer.saveScrutariExportManager();
                }
            }
        } catch (ParseException pe) {
            responseParameters.setHtmlPageType((short) 7);
            responseParameters.setErrorMessage("exportation_err_wrongexportname", nameParam);
        }
        return responseParameters;
    }

    public static String getCommandString() {
        return "ScrutariExportCreation";
    }

}
