/*
 * Updates the web root directory and two output paths, output_public and output_private, each made
 * of a local directory and an external URL. checkConfigurationParameters validates every value and
 * collects all failures under configuration_err_paths on the paths page. doConfigurationCommand
 * then hands the values to the configuration manager and saves it only when at least one of the
 * three changed.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPath;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPathException;
import fr.belradex.bdfserver.managers.configuration.ConfigurationUtils;
import fr.belradex.bdfserver.request.ParameterException;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import net.ixsavex.util.exceptions.ShouldNotOccurException;

public class PathsCommand extends AbstractConfigurationCommand {

    public static final String WWWROOT_PARAMNAME = "wwwroot";
    public static final String DIRECTORY_PARAMPREFIX = "directory_";
    public static final String EXTERNALURL_PARAMPREFIX = "externalurl_";
    private String wwwPath;
    private ConfigurationPath publicPath;
    private ConfigurationPath privatePath;

    

    protected void doConfigurationCommand() throws ParameterException {
        ConfigurationManager configurationManager = bdfServer.getConfigurationManager();
        boolean done = false;
        try {
            // All three setters run in turn, and each result only raises done, so an unchanged
            // value does not stop the others from being written.
            boolean done1 = configurationManager.setSystemDirectory("root_www", wwwPath);
            if (done1) {
                done = true;
            }
            boolean done2 = configurationManager.setConfigurationPath(publicPath);
            if (done2) {
                done = true;
            }
            boolean done3 = configurationManager.setConfigurationPath(privatePath);
            if (done3) {
                done = true;
            }
        } catch (ConfigurationPathException cpe) {
            // The paths were built from inputs already validated in checkConfigurationParameters,
            // so a ConfigurationPathException here is turned into an unchecked
            // ShouldNotOccurException.
            throw new ShouldNotOccurException("test done before");
        }
        if (done) {
            bdfServer.saveConfigurationManager();
            responseParameters.setDoneMessage("configuration_done_paths", null);
        }
        responseParameters.setHtmlPageType(ConfigurationResponseParameters.PATHS_PAGE);
    }

    protected void checkConfigurationParameters() throws ParameterException {
        wwwPath = getMandatoryParameter(WWWROOT_PARAMNAME);
        try {
            // The returned directory is discarded; the call only checks wwwPath, and a
            // FileNotFoundException becomes an error carrying the path.
            ConfigurationUtils.toDirectory(wwwPath);
        } catch (FileNotFoundException fffne) {
            addError("configuration_err_path_directory", wwwPath);
        }
        publicPath = initConfigurationPath("output_public");
        privatePath = initConfigurationPath("output_private");
        if (hasError()) {
            responseParameters.setMultiErrorMessage("configuration_err_paths", getErrorList());
            responseParameters.setHtmlPageType(ConfigurationResponseParameters.PATHS_PAGE);
        }
    }

    /**
     * Reads directory_ and externalurl_ parameters suffixed with the name, so output_public uses
     * directory_output_public and externalurl_output_public. Both conversions are tried even if
     * the first fails, so both errors can be reported together, and null is returned when either
     * failed.
     */
    private ConfigurationPath initConfigurationPath(String name) throws ParameterException {
        String directoryValue = getMandatoryParameter(DIRECTORY_PARAMPREFIX + name);
        String externalUrl = getMandatoryParameter(EXTERNALURL_PARAMPREFIX + name);
        boolean error = false;
        URL publicURL = null;
        File systemDirectory = null;
        try {
            publicURL = ConfigurationUtils.toURL(externalUrl);
        } catch (MalformedURLException mue) {
            addError("configuration_err_path_externalurl", externalUrl);
            error = true;
        }
        try {
            systemDirectory = ConfigurationUtils.toDirectory(directoryValue);
        } catch (FileNotFoundException fnne) {
            addError("configuration_err_path_directory", directoryValue);
            error = true;
        }
        if (error) {
            return null;
        }
        ConfigurationPath configurationPath = new ConfigurationPath(name, publicURL, systemDirectory);
        return configurationPath;
    }
    
    public static String getCommandString() {
        return "Paths";
    }
    
    public static String getCommandKey() {
        return "CNF-06";
    }
    
}
