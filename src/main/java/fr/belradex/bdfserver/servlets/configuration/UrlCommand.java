/*
 * Sets the insertion URL from the trimmed "inserturl" parameter and always answers with page 1101.
 * A ConfigurationPathException sends back an error message carrying the rejected value. Otherwise
 * the configuration is saved, with a done message, only when the manager reports a change.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPathException;
import fr.belradex.bdfserver.request.ParameterException;

/**
 * Sets the public URL of the insertion path ("url_insert"); an empty value removes it.
 */
public class UrlCommand extends AbstractConfigurationCommand {

    public final static String INSERTURL_PARAMNAME = "inserturl";
    private String insertUrl;

    public UrlCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        boolean done;
        try {
            // done is false when nothing changed. The configuration is then not saved and no done
            // message is set, but page 1101 is still shown.
            done = bdfServer.getConfigurationManager().setPublicURL(ConfigurationManager.INSERT_URL, insertUrl);
        } catch (ConfigurationPathException cpe) {
            // The rejected value is the message argument. The return skips the save and the done
            // message.
            responseParameters.setErrorMessage("configuration_err_path_externalurl", insertUrl);
            responseParameters.setHtmlPageCode((short) 1101);
            return;
        }
        if (done) {
            saveConfiguration();
            responseParameters.setDoneMessage("configuration_done_core", null);
        }
        responseParameters.setHtmlPageCode((short) 1101);
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {
        // Trimming turns a value made only of spaces into the empty string, which the class
        // comment says removes the URL.
        insertUrl = getMandatoryParameter(INSERTURL_PARAMNAME).trim();
    }

    public static String getCommandString() {
        return "Url";
    }

}
