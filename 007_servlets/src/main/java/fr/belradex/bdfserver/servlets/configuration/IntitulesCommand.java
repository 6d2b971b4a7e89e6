/*
 * Stores the short and long titles of the base, one label per working language.
 * checkConfigurationParameters reads the short/ and long/ prefixed request parameters into Libelle
 * arrays. doConfigurationCommand writes them into the intitules named short and long through the
 * metadata editor, reporting done when any label changed.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

import net.ixsavex.basedefiches.metadata.BasedefichesIntitule;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadataUtils;
import net.ixsavex.util.text.Libelle;

public class IntitulesCommand extends AbstractConfigurationCommand {

    public static final String SHORT_PREFIXPARAM = "short";
    public static final String LONG_PREFIXPARAM = "long";
    Libelle[] shortArray;
    Libelle[] longArray;

    public IntitulesCommand() {
    }

    public void doConfigurationCommand() throws ParameterException {
        boolean done = false;
        // Each update is a separate statement, so the long labels are written even when the short
        // ones already changed something.
        if (update(SHORT_PREFIXPARAM, shortArray)) {
            done = true;
        }
        if (update(LONG_PREFIXPARAM, longArray)) {
            done = true;
        }
        responseParameters.setHtmlPageType(ConfigurationResponseParameters.INTITULES_PAGE);
        if (done) {
            responseParameters.setDoneMessage("configuration_done_intitules", null);
        }
    }

    private boolean update(String intituleName, Libelle[] array) {
        boolean done = false;
        // The intitule is created if it does not exist yet, so a first save works on a base with
        // no titles.
        BasedefichesIntitule basedefichesIntitule = BasedefichesMetadataUtils.getOrCreateBasedefichesIntitule(basedefichesMetadataEditor, intituleName);
        // Null entries in the array are skipped; done becomes true when any single
        // setIntituleLibelle call reports a change.
        for (int i = 0; i < array.length; i++) {
            Libelle libelle = array[i];
            if (libelle != null) {
                boolean stepdone = basedefichesMetadataEditor.setIntituleLibelle(basedefichesIntitule, libelle.getLibelleString(), libelle.getLangInteger(), libelle.isVo());
                if (stepdone) {
                    done = true;
                }
            }
        }
        return done;
    }

    protected void checkConfigurationParameters() throws ParameterException {
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        int[] workingArray = langConfig.getWorkingLangIntegerArray();
        shortArray = RequestUtils.getLibelleArray(requestMap, SHORT_PREFIXPARAM + "/", workingArray);
        longArray = RequestUtils.getLibelleArray(requestMap, LONG_PREFIXPARAM + "/", workingArray);
    }
    
    public static String getCommandString() {
        return "Intitules";
    }
    
    public static String getCommandKey() {
        return "CNF-04";
    }

}
