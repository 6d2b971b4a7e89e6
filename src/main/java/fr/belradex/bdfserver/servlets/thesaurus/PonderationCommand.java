/*
 * Sets the weights that link the current keyword to records in one or more corpora. Each parameter
 * "<corpus>_<id>" carries the weight of the record with that id. Records are grouped in listMap
 * into one AbregeFicheList per corpus. Each list is then passed to the crossing editor to update
 * the keyword's links, and the ponderation page is shown with a done message.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.AbregeFicheList;
import net.ixsavex.basedefiches.croisement.CroisementEditor;

public class PonderationCommand extends AbstractThesaurusCommand {

    /**
     * Maps a corpus SubsetKey to its AbregeFicheList. Entries are filled by getAbregeFicheList and
     * read once all parameters have been seen.
     */
    HashMap listMap = new HashMap();

    public PonderationCommand() {
    }


    protected void doThesaurusCommand() {
        updatePonderation();
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.PONDERATION_PAGE);
        responseParameters.setDoneMessage("thesaurus_done_ponderation", null);
        responseParameters.setMajLinkNeeded(false);
    }

    protected void checkThesaurusParameters() throws ParameterException {
        // The "tri" value is copied from the request into the response parameters so the page can
        // use it.
        responseParameters.putParameter("tri", DefaultCommand.getTriParamValue(requestMap));
    }

    public static String getCommandString() {
        return "Ponderation";
    }

    public boolean needMotcleInit() {
        // Returns true, unlike the other thesaurus commands here, and updatePonderation reads the
        // inherited motcle field.
        return true;
    }

    private void updatePonderation() {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        Set set = requestMap.getParameterNameSet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            // parameter name is "<corpus>_<id>", its value is the weight
            String paramName = (String) it.next();
            // The first underscore splits the name, so "livres_12" is record 12 of corpus
            // "livres". Parameters with no underscore, such as "tri", are skipped.
            int idx = paramName.indexOf('_');
            if (idx == -1) {
                continue;
            }
            try {
                // A non-numeric id or weight throws NumberFormatException, and the empty catch
                // below skips that parameter.
                int idcorpus = Integer.parseInt(paramName.substring(idx + 1));
                SubsetKey corpusKey = SubsetKey.build(SubsetKey.CATEGORY_CORPUS, paramName.substring(0, idx));
                String poidsString = requestMap.getParameter(paramName);
                // The submitted value is shifted up by one: an empty value gives 1, "0" gives 1,
                // "4" gives 5, and "-1" gives 0, which the test below skips.
                int poids = 1;
                if (poidsString.length() > 0) {
                    poids = Integer.parseInt(poidsString) + 1;
                }
                if (poids < 1) {
                    continue;
                }
                Corpus corpus = (Corpus) basedefiches.getSubset(corpusKey);
                if (isSlaveCorpus(corpus)) {
                    continue;
                }
                if (corpus == null) {
                    continue;
                }
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemById(idcorpus);
                // Ids with no matching record in that corpus are ignored.
                if (abregeFiche != null) {
                    AbregeFicheList abregeFicheList = getAbregeFicheList(corpusKey);
                    abregeFicheList.add(abregeFiche, poids);
                }
            } catch (NumberFormatException nfe) {

            }
        }
        CroisementEditor croisementsEditor = bdfServer.getBasedefichesEditor().getCroisementEditor();
        // Corpora only get an update when at least one of their records was accepted above.
        Iterator it2 = listMap.values().iterator();
        while (it2.hasNext()) {
            AbregeFicheList abregeFicheList = (AbregeFicheList) it2.next();
            croisementsEditor.updateCroisement(motcle, abregeFicheList, (short) 2);
        }
    }

    private AbregeFicheList getAbregeFicheList(SubsetKey corpusKey) {
        // Creates the list for a corpus on first use, so each corpus key gets exactly one list per
        // command.
        AbregeFicheList abregeFicheList = (AbregeFicheList) listMap.get(corpusKey);
        if (abregeFicheList == null) {
            abregeFicheList = new AbregeFicheList(corpusKey, 30);
            listMap.put(corpusKey, abregeFicheList);
        }
        return abregeFicheList;
    }


}
