/*
 * Replaces the language configuration with a new LangConfig built from the request and installs it
 * in the configuration manager. It then saves through saveConfiguration, which also updates the
 * transformation. The working languages are mandatory and must not clean up to an empty array.
 * Supplementary languages are read only when the all-languages flag is off. Both the error path
 * and the success path point the response to page 1101.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.util.langinteger.LangIntegerUtils;

public class LangConfigCommand extends AbstractConfigurationCommand {

    public final static String WORKINGLANG_PARAMNAME = "workinglang";
    public final static String SUPPLEMENTARYLANG_PARAMNAME = "supplementarylang";
    public final static String ALLLANG_PARAMNAME = "alllang";
    public final static String ORIGINALALLOWED_PARAMNAME = "originalallowed";
    public final static String WITHOUTNOMAVANT_PARAMNAME = "withoutnomavant";
    private int[] workingArray;
    private int[] supplementaryArray;
    private boolean allLanguage;
    private boolean withOriginalName;
    private boolean withoutNomAvant;

    public LangConfigCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        // A fresh LangConfig is built rather than the current one edited, so any setting not set
        // below takes whatever LangConfig starts with.
        LangConfig langConfig = new LangConfig();
        langConfig.setWorkingLangIntegerArray(workingArray);
        langConfig.setAllLanguages(allLanguage);
        // With allLanguage on, supplementaryArray is never read from the request, so it is passed
        // only when the flag is off.
        if (!allLanguage) {
            langConfig.setSupplementaryLangIntegerArray(supplementaryArray);
        }
        langConfig.setWithOriginalName(withOriginalName);
        langConfig.setWithoutNomAvant(withoutNomAvant);
        bdfServer.getConfigurationManager().setLangConfig(langConfig);
        saveConfiguration();
        responseParameters.setHtmlPageCode((short) 1101);
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {
        String value = getMandatoryParameter(WORKINGLANG_PARAMNAME);
        workingArray = LangIntegerUtils.toCleanLangIntegerArray(value);
        // An empty cleaned array sets the error message and page 1101, and returns before the
        // remaining parameters are read.
        if (workingArray.length == 0) {
            responseParameters.setErrorMessage("configuration_err_languesbase", null);
            responseParameters.setHtmlPageCode((short) 1101);
            return;
        }
        allLanguage = getBooleanParameter(ALLLANG_PARAMNAME);
        if (!allLanguage) {
            value = getMandatoryParameter(SUPPLEMENTARYLANG_PARAMNAME);
            supplementaryArray = LangIntegerUtils.toCleanLangIntegerArray(value);
        }
        withOriginalName = getBooleanParameter(ORIGINALALLOWED_PARAMNAME);
        withoutNomAvant = getBooleanParameter(WITHOUTNOMAVANT_PARAMNAME);
    }

    public static String getCommandString() {
        return "LangConfig";
    }

    public static String getCommandKey() {
        return "CNF-03";
    }

}
