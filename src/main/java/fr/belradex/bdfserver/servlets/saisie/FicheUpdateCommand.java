/*
 * Saves posted form values into an existing fiche. Checking loads the fiche and requires write
 * permission; doSaisieCommand then updates it through SaisieEngine and answers with page code 3
 * and a done message naming the fiche.
 */
package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.SaisieEngine;
import fr.belradex.bdfserver.users.BdfUserUtils;

public class FicheUpdateCommand extends AbstractSaisieCommand {
    
    public static String getCommandString() {
        return "FicheUpdate";
    }

    
    protected void doSaisieCommand() throws ParameterException {
        // Mode 23 (fiche, indexation, liage and album includes), the same mode CreateCommand uses.
        SaisieEngine saisieEngine = new SaisieEngine(bdfServer, bdfUser, requestMap, 23);
        saisieEngine.updateFiche(abregeFiche, null);
        responseParameters.setHtmlPageCode((short) 3);
        responseParameters.setDoneMessage("saisie_done_ficheupdate", BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
    }

    protected void checkSaisieParameters() throws ParameterException {
        // Plain variant: a missing fiche fails even when a matching master item exists.
        initAbregeFiche();
    }
    
    public boolean needAdmin() {
        return false;
    }

}
