/*
 * Renders the core configuration screen, made of four separate forms posted to the Configuration
 * action in the CNF family. These are base identification (CNF-01), the insertion URL (CNF-02),
 * language settings (CNF-03) and user permissions (CNF-05). Each form reads its current values
 * from the base metadata, the configuration manager or the policy manager and prefills its inputs
 * with them. One CommandBox is shared by all four methods. Each method sets its own command string
 * and key before starting its box, so they run in sequence.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPath;
import fr.belradex.bdfserver.users.BdfUser;

import java.net.URL;

import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.langinteger.LangInteger;

public class CoreFormHtmlProducer extends BdfHtmlProducer implements ConfigurationHtmlConstants {

    public CoreFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
    }

    @Override
    public void printHtml() {
        start();
        // The title and toolbar come before the message area, so any result message appears below
        // the navigation.
        ConfigurationHtmlUtils.printTitre(this, "configuration_title_core", COREFORM_PAGE);
        printMessage();
        CommandBox commandBox = new CommandBox();
        commandBox.setFormAction("Configuration");
        commandBox.setCommandFamily("CNF");
        commandBox.setPage(COREFORM_PAGE);
        printIdentification(commandBox);
        printUrl(commandBox);
        printLangConfig(commandBox);
        printUserAllow(commandBox);
        end();
    }

    /**
     * Shows the authority UUID and the base name as editable fields prefilled from the base
     * metadata.
     */
    private void printIdentification(CommandBox commandBox) {
        BasedefichesMetadata basedefichesMetadata = bdfServer.getBasedefiches().getBasedefichesMetadata();
        commandBox.setCommandString("Identification");
        commandBox.setCommandKey("CNF-01");
        startCommandBox(commandBox);
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_authorityuuid");
        appendLargeInput("authorityuuid", basedefichesMetadata.getAuthorityUUID());
        endP();
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_basename");
        appendMediumInput("basename", basedefichesMetadata.getBasedefichesName());
        endP();
        endCommandBox("configuration_submit_core");
    }

    private void printUrl(CommandBox commandBox) {
        commandBox.setCommandString("Url");
        commandBox.setCommandKey("CNF-02");
        startCommandBox(commandBox);
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_inserturl");
        appendLargeInput("inserturl", getUrlValue("url_insert"));
        endP();
        endCommandBox("configuration_submit_core");
    }

    /**
     * Returns the public URL configured under the key as text. It falls back to an empty string
     * when no path is configured or the path has no public URL, so the input is then shown blank.
     */
    private String getUrlValue(String key) {
        ConfigurationManager configurationManager = bdfServer.getConfigurationManager();
        ConfigurationPath configurationPath = configurationManager.getConfigurationPath(key);
        if (configurationPath != null) {
            URL url = configurationPath.getPublicURL();
            if (url != null) {
                return url.toString();
            }
        }
        return "";
    }

    /**
     * Builds the language form: the working languages as one text field, then a yes/no radio pair
     * on whether all languages are used. The supplementary-languages field sits under the "no"
     * option. Two checkboxes for the original-name and without-nom-avant options follow.
     */
    private void printLangConfig(CommandBox commandBox) {
        ConfigurationManager configurationManager = bdfServer.getConfigurationManager();
        LangConfig langConfig = configurationManager.getLangConfig();
        int[] workingLangIntegerArray = langConfig.getWorkingLangIntegerArray();
        // One attribute object serves both radios, sharing the name "alllang". Its value and
        // checked flag are rewritten before each radio, so exactly one of "0" and "1" starts
        // checked.
        HTMLAttributes radioAttributes = new HTMLAttributes();
        radioAttributes.setName("alllang");
        boolean allLanguages = langConfig.isAllLanguages();
        commandBox.setCommandString("LangConfig");
        commandBox.setCommandKey("CNF-03");
        startCommandBox(commandBox);
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_workinglang");
        appendSmallInput("workinglang", getArray(workingLangIntegerArray));
        endP();
        startP();
        radioAttributes.setValue("0");
        radioAttributes.setChecked(!allLanguages);
        addRadio(radioAttributes, "configuration_lib_alllang_no", null);
        appendBr();
        startSmall();
        doublespace();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_supplementarylang");
        appendSmallInput("supplementarylang", getArray(langConfig.getSupplementaryLangIntegerArray()));
        endSmall();
        endP();
        startP();
        radioAttributes.setValue("1");
        radioAttributes.setChecked(allLanguages);
        addRadio(radioAttributes, "configuration_lib_alllang_yes", null);
        endP();
        // The checkbox attributes are reused too. Each checkbox submits "1", and its name and
        // checked state are reset before it is printed.
        HTMLAttributes checkAttributes = new HTMLAttributes();
        checkAttributes.setValue("1");
        startP();
        checkAttributes.setName("originalallowed");
        checkAttributes.setChecked(langConfig.isWithOriginalName());
        addCheck(checkAttributes, "configuration_lib_originalallowed", null);
        endP();
        startP();
        checkAttributes.setName("withoutnomavant");
        checkAttributes.setChecked(langConfig.isWithoutNomAvant());
        addCheck(checkAttributes, "configuration_lib_withoutnomavant", null);
        endP();
        endCommandBox("configuration_submit_core");
    }

    /**
     * Prefills two checkboxes from the policy manager, each submitting "1" when ticked, which
     * control whether users may change data and passwords.
     */
    private void printUserAllow(CommandBox commandBox) {
        PolicyManager policyManager = bdfServer.getPolicyManager();
        commandBox.setCommandString("UserAllowChange");
        commandBox.setCommandKey("CNF-05");
        startCommandBox(commandBox);
        HTMLAttributes checkAttributes = new HTMLAttributes();
        checkAttributes.setValue("1");
        startP();
        checkAttributes.setName("data");
        checkAttributes.setChecked(policyManager.isDataModifAllowed());
        addCheck(checkAttributes, "configuration_lib_userallow_data", null);
        endP();
        startP();
        checkAttributes.setName("password");
        checkAttributes.setChecked(policyManager.isPasswordModifAllowed());
        addCheck(checkAttributes, "configuration_lib_userallow_password", null);
        endP();
        startP();
        endP();
        endCommandBox("configuration_submit_userallowchange");
    }

    /**
     * Joins language codes with semicolons, with no separator before the first. For example, two
     * codes give the first code's text, ";", then the second's. An empty array gives an empty
     * string.
     */
    private String getArray(int[] array) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                buf.append(';');
            }
            LangInteger.appendString(buf, array[i]);
        }
        return buf.toString();
    }
}
