/*
 * Lists the user's selection, one heading per corpus and one pre-ticked box per fiche, under the
 * name of the motcle to add. The form posts cmd MassIndexation with the motcle identified by its
 * thesaurus name and idths. On success it goes on to selectionindexation-result, on error it
 * returns to this form.
 */
package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * The fiches of the user's selection, each with a checkbox (ajout_&lt;corpus&gt;): the checked
 * fiches are indexed with the motcle by the command MassIndexation, and the result is shown by the
 * page selectionindexation-result.
 */
public class SelectionIndexationFormHtmlProducer extends BdfHtmlProducer implements SaisieHtmlConstants {

    /**
     * Posted as cmd; public so the same command name can be read outside this class.
     */
    public final static String COMMANDNAME = "MassIndexation";
    /**
     * Must not be null: printHtml reads its label, thesaurus and idths.
     */
    private Motcle motcle;

    public SelectionIndexationFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Motcle motcle) {
        init(bdfContext, bdfUser);
        setCssThemeFile("saisie.css");
        this.motcle = motcle;
    }

    @Override
    public void printHtml() {
        AbregeFicheSortedList sortedList = bdfUser.getAbregeFicheSortedList();
        start();
        printMessage();
        appendH1("saisie_title_massform");
        startP();
        localize("global_type_motcle");
        space();
        escape(BdfUserUtils.getMotcleString(bdfUser, motcle));
        endP();
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction("Saisie");
        formAttributes.setMethod("post");
        startForm(formAttributes);
        appendHiddenInput("cmd", COMMANDNAME);
        appendHiddenInput("page", SELECTIONINDEXATION_RESULT_PAGE);
        appendHiddenInput("page-err", SELECTIONINDEXATION_FORM_PAGE);
        // The motcle is sent as a pair, for example thesaurus=themes and idths=5.
        appendHiddenInput("thesaurus", motcle.getThesaurus().getSubsetKey().getSubsetName());
        appendHiddenInput("idths", String.valueOf(motcle.getIdths()));
        // An empty selection gives zero corpora, leaving the motcle line and the button only.
        int corpusCount = sortedList.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = sortedList.getCorpus(i);
            // All fiches of a corpus share one name: ticked fiches 3 and 8 of "livres" post
            // ajout_livres=3 and ajout_livres=8, and an unticked box posts nothing.
            String paramName = "ajout_" + corpus.getSubsetKey().getSubsetName();
            SubsetItemList ficheList = sortedList.getCorpusAbregeFicheList(i);
            startH2();
            escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
            endH2();
            int ficheCount = ficheList.getSubsetItemCount();
            for (int j = 0; j < ficheCount; j++) {
                AbregeFiche abregeFiche = (AbregeFiche) ficheList.getSubsetItem(j);
                startP();
                // Every box starts ticked, so without changes the whole selection is indexed.
                appendCheckInput(paramName, String.valueOf(abregeFiche.getIdcorpus()), true, null);
                space();
                escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
                endP();
            }
        }
        startP();
        HTMLAttributes submitAttributes = new HTMLAttributes();
        submitAttributes.setType("submit");
        submitAttributes.setValue(getLocalization("global_submit_ok"));
        appendInput(submitAttributes);
        endP();
        endForm();
        end();
    }

}
