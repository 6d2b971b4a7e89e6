/*
 * Updates the short and long intitules of the base metadata from per-language form fields.
 * checkConfigurationParameters reads one Libelle array per prefix over the working languages.
 * doConfigurationCommand writes each non-null label into the intitule of that key, creating the
 * intitule if it is absent, and reports success if any label changed.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.util.text.Libelle;

public class IntitulesCommand extends AbstractConfigurationCommand {

    public final static String SHORT_PREFIXPARAM = "short";
    public final static String LONG_PREFIXPARAM = "long";
    Libelle[] shortArray;
    Libelle[] longArray;

    public IntitulesCommand() {

    }

    @Override
    public void doConfigurationCommand() throws ParameterException {
        boolean done = false;
        // Both updates run independently of each other; done only records whether either of them
        // changed something.
        if (update(SHORT_PREFIXPARAM, shortArray)) {
            done = true;
        }
        if (update(LONG_PREFIXPARAM, longArray)) {
            done = true;
        }
        responseParameters.setHtmlPageCode((short) 1102);
        if (done) {
            responseParameters.setDoneMessage("configuration_done_intitules", null);
        }
    }

    private boolean update(String key, Libelle[] libelleArray) {
        boolean done = false;
        Intitule intitule = BasedefichesUtils.getOrCreateIntitule(basedefichesMetadataEditor, key);
        // Null entries are skipped and leave the stored label for that language as it was.
        for (int i = 0; i < libelleArray.length; i++) {
            Libelle libelle = libelleArray[i];
            if (libelle != null) {
                if (basedefichesMetadataEditor.setIntituleLibelle(intitule, libelle.getLibelleString(), libelle.getLangInteger())) {
                    done = true;
                }
            }
        }
        return done;
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {
        // Only working languages are read, so labels sent for any other language are ignored.
        int[] langConfigArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        // The form (IntitulesFormHtmlProducer) names its inputs "short" or "long" followed by the language.
        shortArray = RequestUtils.getLibelleArray(requestMap, SHORT_PREFIXPARAM, langConfigArray);
        longArray = RequestUtils.getLibelleArray(requestMap, LONG_PREFIXPARAM, langConfigArray);
    }

    public static String getCommandString() {
        return "Intitules";
    }

    public static String getCommandKey() {
        return "CNF-04";
    }

}
