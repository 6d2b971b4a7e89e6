/*
 * Renders one form, the Intitules command with key CNF-04, to edit the short and long intitulés of
 * the base. It prints two tables, short first, each with one row per working language in the order
 * given by the language configuration. Every row is prefilled with the intitulé's current libellé
 * in that language.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.util.html.CommandBox;

/**
 * Formulaire pour les intitulés court et long, dans chaque langue de travail
 */
public class IntitulesFormHtmlProducer extends BdfHtmlProducer implements ConfigurationHtmlConstants {

    /**
     * Unlike the producers built from a BdfServer, this one is set up by init from a BdfContext
     * before the test script is added.
     */
    public IntitulesFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
    }

    @Override
    public void printHtml() {
        // The language list and the metadata are read once, before start, so the same list drives
        // both tables.
        int[] workingLangIntegerArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        BasedefichesMetadata metadata = bdfServer.getBasedefiches().getBasedefichesMetadata();
        start();
        ConfigurationHtmlUtils.printTitre(this, "configuration_title_intitules", "config-intitules");
        printMessage();
        CommandBox commandbox = new CommandBox();
        commandbox.setFormAction("Configuration");
        commandbox.setCommandFamily("CNF");
        commandbox.setCommandString("Intitules");
        commandbox.setCommandKey("CNF-04");
        commandbox.setPage("config-intitules");
        startCommandBox(commandbox);
        appendH3("configuration_lib_intituleshort");
        startTable();
        // getIntituleByName is called again on every row. With no working language, both tables
        // are empty.
        for (int index = 0; index < workingLangIntegerArray.length; index++) {
            int langInteger = workingLangIntegerArray[index];
            BdfHtmlUtils.printLangFieldRow(this, "short", langInteger, getLibelleString(metadata.getIntituleByName("short"), langInteger));
        }
        endTable();
        appendH3("configuration_lib_intitulelong");
        startTable();
        for (int index = 0; index < workingLangIntegerArray.length; index++) {
            int langInteger = workingLangIntegerArray[index];
            BdfHtmlUtils.printLangFieldRow(this, "long", langInteger, getLibelleString(metadata.getIntituleByName("long"), langInteger));
        }
        endTable();
        endCommandBox("configuration_submit_intitules");
        end();
    }

    /**
     * Turns a missing intitulé or a missing libellé into an empty string, so the field is
     * prefilled with nothing instead of null. The false flag is passed unchanged to
     * getLibelleString.
     */
    private String getLibelleString(Intitule intitule, int lang) {
        if (intitule == null) {
            return "";
        }
        String libelle = intitule.getLibelleString(lang, false);
        if (libelle == null) {
            return "";
        } else {
            return libelle;
        }
    }


}
