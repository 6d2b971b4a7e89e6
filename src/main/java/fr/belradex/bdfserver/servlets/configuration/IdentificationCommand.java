/*
 * Sets the base name and authority UUID in the base metadata. Both parameters are mandatory.
 * checkConfigurationParameters records one error per invalid value and, if there are any, sets a
 * combined error message and page 1101. doConfigurationCommand writes both values and reports
 * success only if at least one setter reports a change.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.util.text.StringUtils;

public class IdentificationCommand extends AbstractConfigurationCommand {

    public final static String AUTHORITYUUID_PARAMNAME = "authorityuuid";
    public final static String BASENAME_PARAMNAME = "basename";
    private String baseName;
    private String authorityUUID;

    public IdentificationCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        boolean done1 = basedefichesMetadataEditor.setAuthorityUUID(authorityUUID);
        boolean done2 = basedefichesMetadataEditor.setBasedefichesName(baseName);
        // Each setter's result is captured before the test, so both setters are always called.
        // Writing || directly around the calls would skip the second once the first returned true.
        if ((done1) || (done2)) {
            responseParameters.setDoneMessage("configuration_done_core", null);
        }
        responseParameters.setHtmlPageCode((short) 1101);
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {
        baseName = getMandatoryParameter(BASENAME_PARAMNAME);
        authorityUUID = getMandatoryParameter(AUTHORITYUUID_PARAMNAME);
        if (!StringUtils.isTechnicalName(baseName, true)) {
            addError("configuration_err_basename");
        }
        if (!StringUtils.checkUUID(authorityUUID)) {
            addError("configuration_err_authorityuuid");
        }
        if (hasError()) {
            responseParameters.setMultiErrorMessage("configuration_err_core", getErrorList());
            responseParameters.setHtmlPageCode((short) 1101);
        }
    }

    public static String getCommandString() {
        return "Identification";
    }

    public static String getCommandKey() {
        return "CNF-01";
    }

}
