/*
 * Edits the www root directory and the public and private output paths of the configuration.
 * checkConfigurationParameters reads all mandatory fields and checks each directory through
 * ConfigurationUtils.toDirectory and each external URL through toURL, collecting one error per bad
 * value. doConfigurationCommand then applies the three settings and saves the configuration
 * manager only if at least one of them changed. Page 1103 is shown on both the error and the
 * success path.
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

    public final static String WWWROOT_PARAMNAME = "wwwroot";
    public final static String DIRECTORY_PARAMPREFIX = "directory_";
    public final static String EXTERNALURL_PARAMPREFIX = "externalurl_";
    private String wwwPath;
    private ConfigurationPath publicPath;
    private ConfigurationPath privatePath;

    public PathsCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        ConfigurationManager configurationManager = bdfServer.getConfigurationManager();
        // done becomes true if any of the three setters reports a change, so an unchanged form
        // neither saves nor shows a done message.
        boolean done = false;
        try {
            if (configurationManager.setSystemDirectory("root_www", wwwPath)) {
                done = true;
            }
            if (configurationManager.setConfigurationPath(publicPath)) {
                done = true;
            }
            if (configurationManager.setConfigurationPath(privatePath)) {
                done = true;
            }
        } catch (ConfigurationPathException cpe) {
            // The paths were already validated in checkConfigurationParameters, so a
            // ConfigurationPathException here is treated as impossible and rethrown as an
            // unchecked ShouldNotOccurException.
            throw new ShouldNotOccurException("test done before");
        }
        if (done) {
            bdfServer.saveConfigurationManager();
            responseParameters.setDoneMessage("configuration_done_paths", null);
        }
        responseParameters.setHtmlPageCode((short) 1103);
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {
        wwwPath = getMandatoryParameter(WWWROOT_PARAMNAME);
        try {
            // Only a possible FileNotFoundException matters here. The returned directory is
            // discarded because wwwPath is stored as the raw string.
            ConfigurationUtils.toDirectory(wwwPath);
        } catch (FileNotFoundException fnfe) {
            addError("configuration_err_path_directory", wwwPath);
        }
        publicPath = initConfigurationPath("output_public");
        privatePath = initConfigurationPath("output_private");
        if (hasError()) {
            responseParameters.setMultiErrorMessage("configuration_err_paths", getErrorList());
            responseParameters.setHtmlPageCode((short) 1103);
        }
    }

    /**
     * Reads directory_<key> and externalurl_<key>; for "output_public" these are
     * directory_output_public and externalurl_output_public. Both checks run even if the first
     * fails, so one submission can report a bad URL and a bad directory together. On any error the
     * method returns null instead of a path.
     */
    private ConfigurationPath initConfigurationPath(String key) throws ParameterException {
        String directory = getMandatoryParameter(DIRECTORY_PARAMPREFIX + key);
        String externalUrl = getMandatoryParameter(EXTERNALURL_PARAMPREFIX + key);
        boolean pathError = false;
        URL url = null;
        File dir = null;
        try {
            url = ConfigurationUtils.toURL(externalUrl);
        } catch (MalformedURLException mue) {
            addError("configuration_err_path_externalurl", externalUrl);
            pathError = true;
        }
        try {
            dir = ConfigurationUtils.toDirectory(directory);
        } catch (FileNotFoundException fnfe) {
            addError("configuration_err_path_directory", directory);
            pathError = true;
        }
        if (pathError) {
            return null;
        } else {
            return new ConfigurationPath(key, url, dir);
        }
    }

    public static String getCommandString() {
        return "Paths";
    }

    public static String getCommandKey() {
        return "CNF-06";
    }

}
