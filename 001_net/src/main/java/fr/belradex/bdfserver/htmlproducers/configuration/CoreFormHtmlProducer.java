/*
 * Renders the core configuration page as four separate forms that share one CommandBox. That box
 * targets the Configuration action, the CNF family and the config-core page. Before each box
 * starts, its command string and key are overwritten (Identification CNF-01, Url CNF-02,
 * LangConfig CNF-03, UserAllowChange CNF-05), so each form submits its own command. The call order
 * in printHtml is the order of the forms on the page. Field values are read from the base
 * metadata, the configuration manager and the policy manager.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPath;
import fr.belradex.bdfserver.users.BdfUser;

import java.net.URL;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.langinteger.LangInteger;

/**
 * Formulaire pour l'identification, l'URL d'insertion, les langues et les autorisations des utilisateurs
 */
public class CoreFormHtmlProducer extends BdfHtmlProducer implements ConfigurationHtmlConstants {

    public CoreFormHtmlProducer(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
    }

    @Override
    public void printHtml() {
        start();
        ConfigurationHtmlUtils.printTitre(this, "configuration_title_core", "config-core");
        printMessage();
        CommandBox commandbox = new CommandBox();
        commandbox.setFormAction("Configuration");
        commandbox.setCommandFamily("CNF");
        commandbox.setPage("config-core");
        printIdentification(commandbox);
        printUrl(commandbox);
        printLangConfig(commandbox);
        printUserAllow(commandbox);
        end();
    }

    /**
     * Prefills the authority UUID and the base name from the base metadata. Both fields are
     * submitted together as the Identification command.
     */
    private void printIdentification(CommandBox commandbox) {
        Basedefiches bdf = bdfServer.getBasedefiches();
        BasedefichesMetadata metadata = bdf.getBasedefichesMetadata();
        commandbox.setCommandString("Identification");
        commandbox.setCommandKey("CNF-01");
        startCommandBox(commandbox);
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_authorityuuid");
        appendLargeInput("authorityuuid", metadata.getAuthorityUUID());
        endP();
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_basename");
        appendMediumInput("basename", metadata.getBasedefichesName());
        endP();
        endCommandBox("configuration_submit_core");
    }

    private void printUrl(CommandBox commandbox) {
        commandbox.setCommandString("Url");
        commandbox.setCommandKey("CNF-02");
        startCommandBox(commandbox);
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_inserturl");
        appendLargeInput("inserturl", getUrlValue("url_insert"));
        endP();
        endCommandBox("configuration_submit_core");
    }

    /**
     * Returns the public URL of the configuration path stored under key. When the path or its
     * public URL is absent, it returns an empty string, so the insert-URL field is never given
     * null.
     */
    private String getUrlValue(String key) {
        ConfigurationPath configurationPath = bdfServer.getConfigurationManager().getConfigurationPath(key);
        if (configurationPath != null) {
            URL url = configurationPath.getPublicURL();
            if (url != null) {
                return url.toString();
            }
        }
        return "";
    }

    /**
     * Builds a single form containing the working languages as a semicolon-separated list and a
     * radio pair named alllang. The supplementary-languages field sits under the "no" option, and
     * two checkboxes follow.
     */
    private void printLangConfig(CommandBox commandbox) {
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        int[] workingLangIntegerArray = langConfig.getWorkingLangIntegerArray();
        HTMLAttributes selectAttributes = new HTMLAttributes();
        selectAttributes.setName("alllang");
        boolean alllanguages = langConfig.isAllLanguages();
        commandbox.setCommandString("LangConfig");
        commandbox.setCommandKey("CNF-03");
        startCommandBox(commandbox);
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_workinglang");
        appendSmallInput("workinglang", getArray(workingLangIntegerArray));
        endP();
        startP();
        // Both radios reuse one attributes object. Value and checked state are set before each
        // addRadio, so value 0 is checked when not all languages are enabled and value 1 when they
        // are.
        selectAttributes.setValue("0");
        selectAttributes.setChecked(!alllanguages);
        addRadio(selectAttributes, "configuration_lib_alllang_no", null);
        appendBr();
        startSmall();
        doublespace();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_supplementarylang");
        appendSmallInput("supplementarylang", getArray(langConfig.getSupplementaryLangIntegerArray()));
        endSmall();
        endP();
        startP();
        selectAttributes.setValue("1");
        selectAttributes.setChecked(alllanguages);
        addRadio(selectAttributes, "configuration_lib_alllang_yes", null);
        endP();
        // The checkbox attributes are reused: the value stays 1, and only the name and checked
        // state change between originalallowed and withoutnomavant.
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
     * Each checkbox reflects the current policy, with value 1: data for data modification and
     * password for password modification.
     */
    private void printUserAllow(CommandBox commandbox) {
        PolicyManager pm = bdfServer.getPolicyManager();
        commandbox.setCommandString("UserAllowChange");
        commandbox.setCommandKey("CNF-05");
        startCommandBox(commandbox);
        HTMLAttributes checkAttributes = new HTMLAttributes();
        checkAttributes.setValue("1");
        startP();
        checkAttributes.setName("data");
        checkAttributes.setChecked(pm.isDataModifAllowed());
        addCheck(checkAttributes, "configuration_lib_userallow_data", null);
        endP();
        startP();
        checkAttributes.setName("password");
        checkAttributes.setChecked(pm.isPasswordModifAllowed());
        addCheck(checkAttributes, "configuration_lib_userallow_password", null);
        endP();
        startP();
        endP();
        endCommandBox("configuration_submit_userallowchange");
    }

    /**
     * Joins language integers with semicolons, each written by LangInteger.appendString. For
     * example, a two-element array gives first;second, and an empty array gives an empty string.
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
