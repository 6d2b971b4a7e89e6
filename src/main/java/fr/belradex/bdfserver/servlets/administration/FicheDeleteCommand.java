/*
 * Deletes the fiches of one corpus, chosen by their idcorpus values, in two steps. Step 1 resolves
 * the ids and shows a confirmation page with the corpus and the fiche list; a later step checks
 * the confirmation password, writes a line to standard output, removes each fiche and reports the
 * count. Ids that are not numbers or match no fiche are dropped, and when none remain the delete
 * form is shown again with an error.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;

public class FicheDeleteCommand extends AbstractAdministrationCommand {

    public final static String CORPUS_PARAMNAME = "corpus";
    public final static String ABREGEFICHELIST_PARAMNAME = "abregefichelist";

    public static String getCommandString() {
        return "FicheDelete";
    }

    /**
     * Both empty checks, no id sent or no id resolved, return the delete form with the same
     * message before the step is looked at.
     */
    public BdfResponseParameters doCommand() throws ParameterException {
        AdministrationResponseParameters responseParameters = initResponseParameters();
        int step = getStepNumber();
        Corpus corpus = RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches());
        String[] idcorpusArray = requestMap.getParameterValues("idcorpusarray");
        if ((idcorpusArray == null) || (idcorpusArray.length == 0)) {
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.DELETEFORM_PAGE);
            responseParameters.setErrorMessage("admin_msg_aucunesuppression", null);
            return responseParameters;
        }
        List abregeFicheList = getAbregeFicheList(corpus, idcorpusArray);
        if (abregeFicheList.size() == 0) {
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.DELETEFORM_PAGE);
            responseParameters.setErrorMessage("admin_msg_aucunesuppression", null);
            return responseParameters;
        }
        if (step == 1) {
            responseParameters.putParameter(CORPUS_PARAMNAME, corpus);
            responseParameters.putParameter(ABREGEFICHELIST_PARAMNAME, abregeFicheList);
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.DELETECONFIRM_PAGE);
        } else {
            // A wrong password shows the confirmation page again with the same corpus and list, so
            // the user can retry.
            if (!checkConfirmPassword()) {
                responseParameters.putParameter(CORPUS_PARAMNAME, corpus);
                responseParameters.putParameter(ABREGEFICHELIST_PARAMNAME, abregeFicheList);
                responseParameters.setHtmlPageCode(AdministrationResponseParameters.DELETECONFIRM_PAGE);
                responseParameters.setErrorMessage("global_err_password", null);
            } else {
                // The line holds the user's redacteur key, a space and the current date.
                System.out.println(getLog());
                int result = delete(corpus, abregeFicheList);
                responseParameters.setHtmlPageCode(AdministrationResponseParameters.DELETEFORM_PAGE);
                responseParameters.setDoneMessage("admin_msg_fichessuppr", new Integer(result));
            }
        }
        return responseParameters;
    }

    private String getLog() {
        StringBuffer buf = new StringBuffer();
        new Date();
        buf.append(bdfUser.getRedacteurKey().toString((short) 2));
        buf.append(" ");
        buf.append(new Date());
        return buf.toString();
    }

    /**
     * Example: ids "12", "x" and "99", with no fiche 99 in the corpus, give a list holding only
     * fiche 12; "x" fails to parse and is skipped.
     */
    private List getAbregeFicheList(Corpus corpus, String[] idcorpusArray) {
        List list = new ArrayList();
        for (int i = 0; i < idcorpusArray.length; i++) {
            try {
                int idcorpus = Integer.parseInt(idcorpusArray[i]);
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemById(idcorpus);
                if (abregeFiche != null) {
                    list.add(abregeFiche);
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return list;
    }

    /**
     * Counts only the removals the corpus editor reports as done, so the result can be smaller
     * than the list size.
     */
    private int delete(Corpus corpus, List abregeFicheList) {
        CorpusEditor corpusEditor = bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
        int p = 0;
        Iterator it = abregeFicheList.iterator();
        while (it.hasNext()) {
            AbregeFiche abregeFiche = (AbregeFiche) it.next();
            boolean done = corpusEditor.removeFiche(abregeFiche);
            if (done) {
                p++;
            }
        }
        return p;
    }

}
