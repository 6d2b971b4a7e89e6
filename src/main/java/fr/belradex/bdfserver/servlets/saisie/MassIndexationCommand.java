package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.AbregeFicheList;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Indexes with the motcle of the request the fiches checked in MassFormPage, and removes the
 * indexation of the fiches checked for removal: for each corpus, "ajout_<corpus>" gives the
 * idcorpus of the fiches to index, with the weight "poids_<corpus>_<idcorpus>" (empty for 1, else
 * the number of "+" added to 1), and "supp_<corpus>" those whose indexation is removed. The result
 * page (4) gets the numbers of additions and removals in "resultarray".
 */
public class MassIndexationCommand extends AbstractSaisieCommand {

    private Motcle motcle;

    public static String getCommandString() {
        return "MassIndexation";
    }

    @Override
    public boolean needAdmin() {
        return false;
    }

    @Override
    public boolean needAbregeFiche() {
        return false;
    }

    @Override
    protected void checkSaisieParameters() throws ParameterException {
        motcle = initMotcle();
    }

    @Override
    protected void doSaisieCommand() throws ParameterException {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        CroisementEditor croisementEditor = bdfServer.getBasedefichesEditor().getCroisementEditor();
        int[] resultArray = new int[2];
        int corpusCount = basedefiches.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            String corpusName = corpus.getSubsetKey().getSubsetName();
            String[] ajoutArray = requestMap.getParameterValues("ajout_" + corpusName);
            if (ajoutArray != null) {
                AbregeFicheList abregeFicheList = new AbregeFicheList(corpus.getSubsetKey(), ajoutArray.length);
                for (String value : ajoutArray) {
                    AbregeFiche abregeFiche = getAbregeFiche(corpus, value);
                    if (abregeFiche != null) {
                        abregeFicheList.add(abregeFiche, getPoids(requestMap.getParameter("poids_" + corpusName + "_" + value)));
                        resultArray[0]++;
                    }
                }
                croisementEditor.updateCroisement(motcle, abregeFicheList, CroisementEditor.APPEND_AND_POIDS_REPLACE);
            }
            String[] suppArray = requestMap.getParameterValues("supp_" + corpusName);
            if (suppArray != null) {
                for (String value : suppArray) {
                    AbregeFiche abregeFiche = getAbregeFiche(corpus, value);
                    if ((abregeFiche != null) && (croisementEditor.removeCroisement(motcle, abregeFiche))) {
                        resultArray[1]++;
                    }
                }
            }
        }
        responseParameters.putParameter("resultarray", resultArray);
        responseParameters.setHtmlPageCode((short) 4);
    }

    private AbregeFiche getAbregeFiche(Corpus corpus, String idcorpusString) throws ParameterException {
        try {
            return corpus.getAbregeFicheByIdcorpus(Integer.parseInt(idcorpusString));
        } catch (NumberFormatException nfe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "idcorpus = " + idcorpusString);
        }
    }

    /**
     * An empty or absent value gives 1; a number n gives n + 1, never less than 1.
     */
    private int getPoids(String poidsString) {
        if ((poidsString == null) || (poidsString.trim().length() == 0)) {
            return 1;
        }
        try {
            return Math.max(1, Integer.parseInt(poidsString.trim()) + 1);
        } catch (NumberFormatException nfe) {
            return 1;
        }
    }

}
