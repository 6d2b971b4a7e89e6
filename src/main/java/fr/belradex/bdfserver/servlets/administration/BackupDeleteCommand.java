/*
 * Deletes one backup archive from the private output directory and then returns to the
 * administration index with a done or error message. The name is checked first so that it can only
 * point to a file directly inside that directory.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.ServletCommons;

import java.io.File;

import javax.servlet.ServletContext;

/**
 * Deletes a backup file of the private output directory, named by "backupfilename" (a plain file
 * name, without directory).
 */
public class BackupDeleteCommand extends AbstractAdministrationCommand {

    /**
     * Also used by BackupCommand to pass the name of the archive it has just created.
     */
    public final static String BACKUPFILENAME_PARAMNAME = "backupfilename";

    public static String getCommandString() {
        return "BackupDelete";
    }

    public static String getCommandKey() {
        return "ADM-01";
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        String backupFileName = getMandatoryParameter(BACKUPFILENAME_PARAMNAME);
        // An empty name, any '/' or '\\', or a leading dot is rejected, so the name cannot leave
        // the output directory. For example "../x" fails both the slash and the dot tests, and
        // ".hidden" fails the dot test.
        if ((backupFileName.length() == 0) || (backupFileName.indexOf('/') != -1) || (backupFileName.indexOf('\\') != -1) || (backupFileName.startsWith("."))) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, BACKUPFILENAME_PARAMNAME + " = " + backupFileName);
        }
        AdministrationResponseParameters responseParameters = initResponseParameters();
        File directory = ServletCommons.getOutputDirectory(bdfServer, ConfigurationManager.PRIVATE_OUTPUTDIRECTORY, (ServletContext) bdfBundle.getObject("servletContext"));
        File backupFile = new File(directory, backupFileName);
        // The index page is shown in both cases. Only the message changes.
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.INDEX_PAGE);
        // isFile is checked first, so a missing name or a directory gives the error message and no
        // delete is attempted. A delete that returns false also gives the error message.
        if ((backupFile.isFile()) && (backupFile.delete())) {
            responseParameters.setDoneMessage("admin_done_backupdelete", backupFileName);
        } else {
            responseParameters.setErrorMessage("admin_err_backupdelete", backupFileName);
        }
        return responseParameters;
    }

}
