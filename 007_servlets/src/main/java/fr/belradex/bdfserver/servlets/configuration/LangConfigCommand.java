/*
 * Replaces the language configuration. checkConfigurationParameters parses the working languages,
 * the all-languages flag, the supplementary languages and the original-name flag.
 * doConfigurationCommand builds a new LangConfig from them, installs it on the configuration
 * manager and saves through saveConfiguration.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.util.langinteger.LangIntegerUtils;

public class LangConfigCommand extends AbstractConfigurationCommand {

    public static final String WORKINGLANG_PARAMNAME = "workinglang";
    public static final String SUPPLEMENTARYLANG_PARAMNAME = "supplementarylang";
    public static final String ALLLANG_PARAMNAME = "alllang";
    public static final String ORIGINALALLOWED_PARAMNAME = "originalallowed";
    private int[] workingArray;
    private int[] supplementaryArray;
    private boolean allLanguage;
    private boolean withOriginalName;


    protected void doConfigurationCommand() throws ParameterException {
        LangConfig langConfig = new LangConfig();
        langConfig.setWorkingLangIntegerArray(workingArray);
        langConfig.setAllLanguages(allLanguage);
        // With all languages on, no supplementary list is set on the new LangConfig, matching the
        // check step that skips reading it.
        if (!allLanguage) {
            langConfig.setSupplementaryLangIntegerArray(supplementaryArray);
        }
        langConfig.setWithOriginalName(withOriginalName);
        bdfServer.getConfigurationManager().setLangConfig(langConfig);
        // saveConfiguration persists the configuration manager and then refreshes the
        // transformation.
        saveConfiguration();
        responseParameters.setHtmlPageType(ConfigurationResponseParameters.CORE_PAGE);
    }

    protected void checkConfigurationParameters() throws ParameterException {
        String param_languesbase = getMandatoryParameter(WORKINGLANG_PARAMNAME);
        workingArray = LangIntegerUtils.toCleanLangIntegerArray(param_languesbase);
        // An empty working list after cleaning is an error; the method returns at once and leaves
        // the other fields unread.
        if (workingArray.length == 0) {
            responseParameters.setErrorMessage("configuration_err_languesbase", null);
            responseParameters.setHtmlPageType(ConfigurationResponseParameters.CORE_PAGE);
            return;
        }
        allLanguage = getBooleanParameter(ALLLANG_PARAMNAME);
        // The supplementary list is read only when the all-languages flag is off, and is then
        // mandatory.
        if (!allLanguage) {
            String param_languescomplement = getMandatoryParameter(SUPPLEMENTARYLANG_PARAMNAME);
            supplementaryArray = LangIntegerUtils.toCleanLangIntegerArray(param_languescomplement);
        }
        withOriginalName = getBooleanParameter(ORIGINALALLOWED_PARAMNAME);
    }
    
    public static String getCommandString() {
        return "LangConfig";
    }
    
    public static String getCommandKey() {
        return "CNF-03";
    }


}
