/*
 * Rebuilds the page substitution table from the multi-line "pages" parameter, then saves the
 * configuration and answers with page 1106. checkConfigurationParameters fills the lines array and
 * doConfigurationCommand reads it, so the check must run first.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.util.text.StringUtils;

/**
 * Replaces the page substitutions by the lines of "pages", each "original = substitution"; a line
 * without "=" or with an empty side is left out.
 */
public class PageSubstitutionCommand extends AbstractConfigurationCommand {

    public final static String PAGES_PARAMNAME = "pages";
    private String[] lines;

    public PageSubstitutionCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        ConfigurationManager configurationManager = bdfServer.getConfigurationManager();
        // The list is cleared before the loop, so the new text replaces the whole table: a
        // substitution missing from the text is dropped, not kept.
        configurationManager.getPageSubstitutionList().clear();
        for (String line : lines) {
            int idx = line.indexOf('=');
            // idx is -1 when there is no '=' and 0 when the line starts with '=', so "abc" and
            // "=b" are both skipped here. "a=" passes this test and is dropped by the length test
            // below.
            if (idx < 1) {
                continue;
            }
            // Only the first '=' splits the line: " home = start " maps "home" to "start", and
            // "a=b=c" maps "a" to "b=c".
            String originalName = line.substring(0, idx).trim();
            String substitutionName = line.substring(idx + 1).trim();
            if ((originalName.length() > 0) && (substitutionName.length() > 0)) {
                configurationManager.setPageSubstitution(originalName, substitutionName);
            }
        }
        saveConfiguration();
        responseParameters.setDoneMessage("configuration_done_core", null);
        responseParameters.setHtmlPageCode((short) 1106);
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {
        // The array read by doConfigurationCommand is filled here from the mandatory "pages"
        // parameter.
        lines = StringUtils.getLineTokens(getMandatoryParameter(PAGES_PARAMNAME), StringUtils.EMPTY_EXCLUDE);
    }

    public static String getCommandString() {
        return "PageSubstitution";
    }

}
