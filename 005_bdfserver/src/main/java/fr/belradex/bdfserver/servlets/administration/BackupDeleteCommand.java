package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.File;

/**
 * Deletes a backup file of the private output directory, named by "backupfilename" (a plain file
 * name, without directory).
 */
public class BackupDeleteCommand extends AbstractAdministrationCommand {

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
        if ((backupFileName.length() == 0) || (backupFileName.indexOf('/') != -1) || (backupFileName.indexOf('\\') != -1) || (backupFileName.startsWith("."))) {
            throw new ParameterException((short) 45, BACKUPFILENAME_PARAMNAME + " = " + backupFileName);
        }
        AdministrationResponseParameters responseParameters = initResponseParameters();
        File directory = bdfServer.getConfigurationManager().getSystemDirectory(ConfigurationManager.PRIVATE_OUTPUTDIRECTORY);
        File backupFile = (directory != null) ? new File(directory, backupFileName) : null;
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.INDEX_PAGE);
        if ((backupFile != null) && (backupFile.isFile()) && (backupFile.delete())) {
            responseParameters.setDoneMessage("admin_done_backupdelete", backupFileName);
        } else {
            responseParameters.setErrorMessage("admin_err_backupdelete", backupFileName);
        }
        return responseParameters;
    }

}
