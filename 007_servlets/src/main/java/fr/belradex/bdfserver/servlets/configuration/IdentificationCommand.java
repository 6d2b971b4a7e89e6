/*
 * Updates the base name and authority UUID in the base metadata after checking that the name is a
 * technical name and the UUID is well formed. Any failure is collected as an error and reported
 * together under configuration_err_core on the core page.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.util.text.StringUtils;

public class IdentificationCommand extends AbstractConfigurationCommand {

    public static final String AUTHORITYUUID_PARAMNAME = "authorityuuid";
    public static final String BASENAME_PARAMNAME = "basename";
    private String baseName;
    private String authorityUUID;

    

    protected void doConfigurationCommand() throws ParameterException {
        // Both setters run before their results are combined, so each field is written; the done
        // message appears only if at least one value changed.
        boolean done1 = basedefichesMetadataEditor.setAuthorityUUID(authorityUUID);
        boolean done2 =  basedefichesMetadataEditor.setBasedefichesName(baseName);
        if ((done1) || (done2)) {
            responseParameters.setDoneMessage("configuration_done_core", null);
        }
        responseParameters.setHtmlPageType(ConfigurationResponseParameters.CORE_PAGE);
    }

    protected void checkConfigurationParameters() throws ParameterException {
        baseName = getMandatoryParameter(BASENAME_PARAMNAME);
        authorityUUID = getMandatoryParameter(AUTHORITYUUID_PARAMNAME);
        if (!StringUtils.isTechnicalName(baseName, true)) {
            addError("configuration_err_basename");
        }
        if (!StringUtils.checkUUID(authorityUUID)) {
            addError("configuration_err_authorityuuid");
        }
        // Errors from both checks go into one message, so the user sees every bad field at once.
        if (hasError()) {
            responseParameters.setMultiErrorMessage("configuration_err_core", getErrorList());
            responseParameters.setHtmlPageType(ConfigurationResponseParameters.CORE_PAGE);
        }
    }
    
    public static String getCommandString() {
        return "Identification";
    }
    
    public static String getCommandKey() {
        return "CNF-01";
    }
    
}
