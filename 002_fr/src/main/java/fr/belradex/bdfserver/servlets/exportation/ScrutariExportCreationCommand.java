/*
 * Creates an empty Scrutari export definition under a new name from the request and registers it
 * with the export manager. checkExportationParameters refuses a name already in use, or one that
 * fails StringUtils.isTechnicalName. It does so by setting an error page code and message and
 * returning, not by throwing. doExportationCommand builds the definition from nameParam alone.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.request.ParameterException;

import java.text.ParseException;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDef;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDefBuilder;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.StringUtils;

public class ScrutariExportCreationCommand extends AbstractExportationCommand {

    public final static String NEWSCRUTARIEXPORT_PARAMNAME = "newscrutariexport";
    private String nameParam;

    public ScrutariExportCreationCommand() {
    }

    @Override
    protected void doExportationCommand() {
        ScrutariExportManager scrutariExportManager = bdfServer.getScrutariExportManager();
        try {
            // The name passed the technical-name check during parameter checking, so a
            // ParseException here is treated as impossible.
            ScrutariExportDefBuilder builder = ScrutariExportDefBuilder.newInstance(nameParam);
            responseParameters.setHtmlPageCode((short) 8);
            responseParameters.setDoneMessage("exportation_done_scrutariexportcreation", null);
            ScrutariExportDef scrutariExportDef = builder.toScrutariExportDef();
            responseParameters.setScrutariExportDef(scrutariExportDef);
            // The response gets the new definition before the manager stores it; both hold the
            // same instance.
            scrutariExportManager.putScrutariExportDef(scrutariExportDef);
        } catch (ParseException pe) {
            throw new ShouldNotOccurException("test has be done");
        }
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        nameParam = getMandatoryParameter(NEWSCRUTARIEXPORT_PARAMNAME);
        // Name clashes are checked before the name format, so an existing name reports the clash
        // error even when its format is also wrong.
        if (bdfServer.getScrutariExportManager().getScrutariExportDef(nameParam) != null) {
            responseParameters.setHtmlPageCode((short) 7);
            responseParameters.setErrorMessage("exportation_err_existingscrutariexportname", nameParam);
            return;
        }
        if (!StringUtils.isTechnicalName(nameParam, true)) {
            responseParameters.setHtmlPageCode((short) 7);
            responseParameters.setErrorMessage("exportation_err_wrongexportname", nameParam);
            return;
        }
    }

    public static String getCommandString() {
        return "ScrutariExportCreation";
    }

}
