/*
 * Writes a zip backup of the BDF-INF folder under the data directory into the private output
 * directory, then shows the backup page with the new file's name. The servlet context, taken from
 * bdfBundle, locates both folders. On an I/O failure the partial archive is removed and the error
 * is rethrown.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.BaseDeFichesInit;
import fr.belradex.bdfserver.servlets.ServletCommons;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletContext;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.zip.Zipper;

/**
 * Zips the base (BDF-INF of the data directory) into backup_&lt;date&gt;.zip of the private output
 * directory, then shows BackupPage (6) with the file name in "backupfilename".
 */
public class BackupCommand extends AbstractAdministrationCommand {

    public static String getCommandString() {
        return "Backup";
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        // The context is needed twice: once to find the data directory and once to resolve the
        // private output directory.
        ServletContext servletContext = (ServletContext) bdfBundle.getObject("servletContext");
        File baseDirectory = new File(BaseDeFichesInit.getDataDirectory(servletContext), "BDF-INF");
        File directory = ServletCommons.getOutputDirectory(bdfServer, ConfigurationManager.PRIVATE_OUTPUTDIRECTORY, servletContext);
        // Creates the output folder and any missing parents when it does not exist yet, so the
        // Zipper below can create its file there.
        directory.mkdirs();
        // The name holds the local date as yyyyMMdd, an underscore, then the time to the second as
        // HHmmss. This keeps the names unique per second and makes them sort by time.
        String backupFileName = "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip";
        try {
            Zipper zipper = new Zipper(new File(directory, backupFileName));
            // The finally clause closes the zipper even when zipDirectory throws, so the file is
            // released before the delete below.
            try {
                zipper.zipDirectory(baseDirectory, "");
            } finally {
                zipper.close();
            }
        } catch (IOException ioe) {
            // Drops the incomplete archive so that a failed backup leaves no file behind. The
            // IOException is then wrapped in NestedIOException and rethrown.
            new File(directory, backupFileName).delete();
            throw new NestedIOException(ioe);
        }
        AdministrationResponseParameters responseParameters = initResponseParameters();
        // This is the same parameter name that BackupDeleteCommand reads, so the page receives the
        // name in the form that command expects.
        responseParameters.putParameter(BackupDeleteCommand.BACKUPFILENAME_PARAMNAME, backupFileName);
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.BACKUP_PAGE);
        return responseParameters;
    }

}
