/*
 * Saves posted indexation for an existing, writable fiche through SaisieManager in mode 2, then
 * returns page code 2 with a done message.
 */
package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.SaisieManager;

import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class IndexationUpdateCommand extends AbstractSaisieCommand {

    private Thesaurus thesaurus;

    public static String getCommandString() {
        return "IndexationUpdate";
    }

    protected void doSaisieCommand() throws ParameterException {
        SaisieManager saisieManager = new SaisieManager(bdfServer, bdfUser, requestMap, 2);
        saisieManager.update(abregeFiche, null);
        responseParameters.setHtmlPageCode((short) 2);
        responseParameters.setDoneMessage("saisie_done_indexationupdate", null);
    }

    public boolean needAdmin() {
        return false;
    }

    protected void checkSaisieParameters() throws ParameterException {
        initAbregeFiche();
        // The thesaurus parameter is optional; when it is given, the thesaurus is loaded and put
        // into the response parameters.
        thesaurus = testThesaurus();
    }

}
