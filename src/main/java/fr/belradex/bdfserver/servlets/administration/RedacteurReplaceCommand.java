package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.parsers.RedacteurItemParser;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.RedacteurItem;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;

/**
 * Registered under the command string "RedacteurReplace". Replaces in every fiche the redacteur
 * outside spheres of rank "ticket" in getHorsSphereList by the redacteur or the text of "nvredac",
 * as the Sphere action replaces a redacteur, then shows the page of redacteurs outside spheres.
 */
public class RedacteurReplaceCommand extends AbstractAdministrationCommand {

    public static String TICKET_PARAMNAME = "ticket";
    public static String NVREDAC_PARAMNAME = "nvredac";

    int ticket;
    RedacteurItem redacteurItem;
    FicheItem replacingItem;

    public static String getCommandString() {
        return "RedacteurReplace";
    }

    protected void checkAdministrationParameters() throws ParameterException {
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.HORSSPHEREFORM_PAGE);
        try {
            ticket = Integer.parseInt(getMandatoryParameter(TICKET_PARAMNAME));
        } catch (NumberFormatException nfe) {
            throw new ParameterException(ParameterException.PARAMETER_NOTINTEGER, TICKET_PARAMNAME);
        }
        List horsSphereList = getHorsSphereList(bdfServer.getBasedefiches());
        if ((ticket < 0) || (ticket >= horsSphereList.size())) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, TICKET_PARAMNAME + " = " + ticket);
        }
        redacteurItem = (RedacteurItem) horsSphereList.get(ticket);
        String nvredac = getMandatoryParameter(NVREDAC_PARAMNAME).trim();
        if (nvredac.length() == 0) {
            responseParameters.setErrorMessage("sphere_err_emptylitteral", null);
            return;
        }
        replacingItem = new RedacteurItemParser(bdfServer.getBasedefiches(), bdfUser.getRedacteurKey(), new TextParser()).parseRedacteurItem(nvredac, null);
    }

    protected void doAdministrationCommand() {
        RedacteurKey redacteurKey = getRedacteurKey(redacteurItem);
        int ficheCount = fr.belradex.bdfserver.commands2.sphere.RedacteurReplaceCommand.replace(bdfServer, redacteurKey, replacingItem);
        responseParameters.setDoneMessage("sphere_done_redacteurreplace", new Object[]{redacteurKey.toString(), new Integer(ficheCount)});
    }

    /**
     * The redacteurs of the fiches whose key names a redacteur that no sphere holds, each once, in
     * the order of the corpus and of their fiches; the rank of one of them is its ticket.
     */
    public static List getHorsSphereList(Basedefiches basedefiches) {
        List list = new ArrayList();
        for (int i = 0; i < basedefiches.getCorpusCount(); i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            for (int j = 0; j < corpus.getTicketLength(); j++) {
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(j);
                FicheItemList redacteurs = (abregeFiche == null) ? null : corpus.getFiche(abregeFiche).getRedacteurs();
                for (int k = 0; (redacteurs != null) && (k < redacteurs.getFicheItemCount()); k++) {
                    FicheItem ficheItem = redacteurs.getFicheItem(k);
                    if ((ficheItem instanceof RedacteurItem) && (!list.contains(ficheItem))) {
                        RedacteurKey redacteurKey = getRedacteurKey((RedacteurItem) ficheItem);
                        Sphere sphere = (redacteurKey == null) ? null : (Sphere) basedefiches.getSubset(redacteurKey.getSphereKey());
                        if ((redacteurKey != null) && ((sphere == null) || (sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString()) == null))) {
                            list.add(ficheItem);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Null if the item is no redacteur of a sphere or if its key can't be read.
     */
    private static RedacteurKey getRedacteurKey(RedacteurItem redacteurItem) {
        try {
            return RedacteurKey.parse(redacteurItem.getRedacteurKeyString());
        } catch (ParseException pe) {
            return null;
        }
    }

}
