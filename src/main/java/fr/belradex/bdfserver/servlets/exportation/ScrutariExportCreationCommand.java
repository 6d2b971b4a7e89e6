/*
 * Creates a new Scrutari export with default settings under a name from the request.
 * checkExportationParameters rejects a name that is already used or fails
 * StringUtils.isTechnicalName. It does this by setting the creation page and an error message, not
 * by throwing. The base class then runs doExportationCommand only if the response still reports
 * mayBeDone. On creation the export form is shown, and the new export is registered and the
 * manager saved inside a lock on bdfServer.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ExportationResponseParameters;

import java.text.ParseException;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.StringUtils;

public class ScrutariExportCreationCommand extends AbstractExportationCommand {

    public final static String NEWSCRUTARIEXPORT_PARAMNAME = "newscrutariexport";
    private String nameParam;

    @Override
    protected void doExportationCommand() {
        ScrutariExportManager scrutariExportManager = bdfServer.getScrutariExportManager();
        try {
            ScrutariExport scrutariExport = scrutariExportManager.newDefaultScrutariExportInstance(nameParam);
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SCRUTARIEXPORTFORM_PAGE);
            responseParameters.setDoneMessage("exportation_done_scrutariexportcreation", null);
            responseParameters.setScrutariExport(scrutariExport);
            // Only registration and saving are inside the lock; the response fields are filled
            // before it.
            synchronized (bdfServer) {
                scrutariExportManager.putScrutariExport(scrutariExport);
                bdfServer.saveScrutariExportManager();
            }
        } catch (ParseException pe) {
            // The name already passed the isTechnicalName check in checkExportationParameters.
            throw new ShouldNotOccurException("test has be done");
        }
    }


    @Override
    protected void checkExportationParameters() throws ParameterException {
        nameParam = getMandatoryParameter(NEWSCRUTARIEXPORT_PARAMNAME);
        ScrutariExport test = bdfServer.getScrutariExportManager().getScrutariExport(nameParam);
        // The duplicate check comes first, so a name that exists gets the existing-name message
        // even if it would also fail the technical-name test.
        if (test != null) {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SCRUTARIEXPORTCREATION_PAGE);
            responseParameters.setErrorMessage("exportation_err_existingscrutariexportname", nameParam);
            return;
        }
        if (!StringUtils.isTechnicalName(nameParam, true)) {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SCRUTARIEXPORTCREATION_PAGE);
            responseParameters.setErrorMessage("exportation_err_wrongexportname", nameParam);
            return;
        }
    }

    public static String getCommandString() {
        return "ScrutariExportCreation";
    }

}
