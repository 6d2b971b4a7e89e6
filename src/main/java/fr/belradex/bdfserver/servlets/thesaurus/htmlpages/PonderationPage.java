/*
 * Lets the user edit the weight (poids) of each indexation of the current motcle. The constructor
 * turns the tri parameter into two flags: asc and parCorpus. handleResponse writes a script block
 * with an error message and isAscending, then the sort links, then a form posting to
 * PonderationCommand. The form holds one small input per indexed fiche with + and - links. Rows
 * come either grouped per corpus or as one merged list sorted by weight, and slave corpora are
 * skipped in both cases.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.PonderationCommand;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.util.html.HTMLAttributes;

public class PonderationPage extends ThesaurusHtmlPage {

    private Basedefiches basedefiches;
    private String triParamValue;
    private boolean asc = false;
    private boolean parCorpus = false;
    private SubsetKey thesaurusKey;
    private HTMLAttributes plusAttributes;
    private HTMLAttributes moinsAttributes;

    public PonderationPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        // The tri parameter must be present, since equals is called on it. "corpusasc" sets both
        // flags, "corpusdesc" sets only parCorpus, "asc" sets only asc, and "desc" or any other
        // value sets neither.
        triParamValue = (String) responseParameters.getParameter("tri");
        asc = ((triParamValue.equals("corpusasc")) || (triParamValue.equals("asc")));
        parCorpus = ((triParamValue.equals("corpusasc")) || (triParamValue.equals("corpusdesc")));
        basedefiches = bdfServer.getBasedefiches();
        thesaurusKey = thesaurus.getSubsetKey();
        // Both attribute sets are shared by every row. The href "#" with "return false" keeps a
        // click from navigating and hands it to plus or moins.
        plusAttributes = new HTMLAttributes();
        plusAttributes.setOnClick("plus(this);return false;");
        plusAttributes.setClassName("PlusMoins");
        plusAttributes.setHref("#");
        moinsAttributes = new HTMLAttributes();
        moinsAttributes.setOnClick("moins(this);return false;");
        moinsAttributes.setClassName("PlusMoins");
        moinsAttributes.setHref("#");
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        HTMLAttributes scriptAttributes = new HTMLAttributes();
        scriptAttributes.setType("text/javascript");
        startScript(scriptAttributes);
        // Defines two global script variables: errorMessage from the localized text and
        // isAscending from the asc flag.
        append("\nvar errorMessage=\"");
        printLib("thesaurus_err_ponderationvalue");
        append("\"; var isAscending=");
        if (asc) {
            append("true");
        } else {
            append("false");
        }
        append(";\n");
        endScript();
        printTitre();
        printTriLinks();
        startForm(motcle, PonderationCommand.getCommandString());
        // The current tri value travels back with the submitted form.
        addParameter("tri", triParamValue);
        printFixedSubmit("thesaurus_submit_ponderation");
        if (parCorpus) {
            printCorpusTri();
        } else {
            printAllTri();
        }
        endForm("thesaurus_submit_ponderation");
        end();
    }

    private void printTriLinks() {
        startP("ToolBarLinks");
        printTriLink("corpusasc");
        printTiret();
        printTriLink("corpusdesc");
        printTiret();
        printTriLink("asc");
        printTiret();
        printTriLink("desc");
        endP();
    }

    private void printTriLink(String paramValue) {
        // The active order shows as a CurrentPage span, not a link. Each other order links to this
        // page with page=ponderation and its own tri value appended to getString.
        if (paramValue.equals(triParamValue)) {
            startSpan("CurrentPage");
            localize("thesaurus_link_tri_" + paramValue);
            endSpan();
        } else {
            String href = getString + "&amp;page=" + "ponderation" + "&amp;" + "tri" + "=" + paramValue;
            appendA(href, "thesaurus_link_tri_" + paramValue);
        }
    }

    private void printCorpusTri() {
        List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(basedefiches));
        for (int k = 0; k < corpusList.size(); k++) {
            Corpus corpus = (Corpus) corpusList.get(k);
            if (!isSlaveCorpus(corpus)) {
                Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), thesaurusKey);
                // The item returned by sortByPoids is walked from first to last when asc is true,
                // and from last to first otherwise.
                CroisementItem croisementItem = CroisementUtils.sortByPoids(croisement.getCroisementItem(thesaurusKey, motcle.getTicket()));
                int length = croisementItem.getCount();
                // A corpus with no indexation for this motcle gets neither a heading nor a table.
                if (length > 0) {
                    startH2();
                    escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
                    endH2();
                    startTable();
                    if (asc) {
                        for (int i = 0; i < length; i++) {
                            AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(croisementItem.getTicket(i));
                            printRow(abregeFiche, croisementItem.getPoids(i));
                        }
                    } else {
                        for (int i = length - 1; i >= 0; i--) {
                            AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(croisementItem.getTicket(i));
                            printRow(abregeFiche, croisementItem.getPoids(i));
                        }
                    }
                    endTable();
                }
            }
        }
    }

    private void printAllTri() {
        // Collects one key per indexation across all non-slave corpora and sorts them once, so
        // weights from different corpora interleave in a single table.
        ArrayList ponderationKeyList = new ArrayList();
        List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(basedefiches));
        for (int k = 0; k < corpusList.size(); k++) {
            Corpus corpus = (Corpus) corpusList.get(k);
            if (!isSlaveCorpus(corpus)) {
                Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), thesaurusKey);
                CroisementItem croisementItem = croisement.getCroisementItem(thesaurusKey, motcle.getTicket());
                int length = croisementItem.getCount();
                for (int i = 0; i < length; i++) {
                    int poids = croisementItem.getPoids(i);
                    int ticket = croisementItem.getTicket(i);
                    ponderationKeyList.add(new PonderationKey(corpus, i, ticket, poids));
                }
            }
        }
        // Keys order by weight, then corpus subset key, then position in the croisement item, then
        // ticket. asc picks forward or reverse traversal of this order.
        Collections.sort(ponderationKeyList);
        int size = ponderationKeyList.size();
        startTable();
        if (asc) {
            for (int i = 0; i < size; i++) {
                PonderationKey ponderationKey = (PonderationKey) ponderationKeyList.get(i);
                printPonderationRow(ponderationKey);
            }
        } else {
            for (int i = size - 1; i >= 0; i--) {
                PonderationKey ponderationKey = (PonderationKey) ponderationKeyList.get(i);
                printPonderationRow(ponderationKey);
            }
        }
        endTable();
    }

    private void printPonderationRow(PonderationKey ponderationKey) {
        AbregeFiche abregeFiche = ponderationKey.getAbregeFiche();
        printRow(abregeFiche, ponderationKey.getPoids());
    }

    private void printRow(AbregeFiche abregeFiche, int poids) {
        // the input shows the weight minus one; a weight of 1 shows as empty
        String value = "";
        // Weights of 1 or less give an empty field, and 3 shows as "2".
        if (poids > 1) {
            value = String.valueOf(poids - 1);
        }

        startRow();
        startCell();
        // The input name is the corpus subset name, an underscore and the fiche idcorpus. For example,
        // fiche 7 in corpus "notes" gives "notes_7".
        appendSmallestInput(abregeFiche.getCorpus().getSubsetKey().getSubsetName() + "_" + String.valueOf(abregeFiche.getIdcorpus()), value);
        endCell();
        startCell();
        startA(plusAttributes);
        append("+");
        endA();
        startA(moinsAttributes);
        append("-");
        endA();
        endCell();
        startCell();
        startCode();
        escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
        endCode();
        endCell();
        endRow();
    }

    /**
     * Keeps what a row needs after sorting. Corpus and ticket resolve the fiche on demand, and
     * position is the index inside the corpus's croisement item.
     */
    private class PonderationKey implements Comparable {

        private int poids;
        private Corpus corpus;
        private int ticket;
        private int position;

        PonderationKey(Corpus corpus, int position, int ticket, int poids) {
            this.corpus = corpus;
            this.ticket = ticket;
            this.poids = poids;
            this.position = position;
        }

        AbregeFiche getAbregeFiche() {
            return (AbregeFiche) corpus.getSubsetItemByTicket(ticket);
        }

        int getPoids() {
            return poids;
        }

        /**
         * Weights 2 and 5 give -1 whatever the corpus. Equal weights fall back to subset key
         * order, then position, then ticket, and 0 results only when all four match.
         */
        public int compareTo(Object obj) {
            PonderationKey other = (PonderationKey) obj;
            if (this.poids < other.poids) {
                return -1;
            } else if (this.poids > other.poids) {
                return 1;
            }
            int result = corpus.getSubsetKey().compareTo(other.corpus.getSubsetKey());
            if (result != 0) {
                return result;
            }
            if (this.position < other.position) {
                return -1;
            } else if (this.position > other.position) {
                return 1;
            }
            if (this.ticket < other.ticket) {
                return -1;
            } else if (this.ticket > other.ticket) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Names the script that the page needs for its plus, moins and validation behaviour.
     */
    public String[] getJsUrls() {
        String[] result = {
            "js/thesaurus_ponderation.js"};
        return result;
    }
}
