/*
 * Lists the fiches of the current user's sorted selection, corpus by corpus, with a link to each
 * fiche's display page and to its modification form. The list comes from bdfUser and is read by
 * index. getCorpusCount and getCorpus give each corpus, and getCorpusAbregeFicheList gives the
 * fiches of the corpus at the same index.
 */
package fr.belradex.bdfserver.htmlproducers.affichage;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;

/**
 * The fiches of the user's selection, by corpus and in its sort order: each one links to its
 * display (fiches/&lt;corpus&gt;-&lt;id&gt;.html) and to its form (Saisie, "Saisie" frame).
 */
public class FichesHtmlProducer extends BdfHtmlProducer implements AffichageHtmlConstants {

    public FichesHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("affichage.css");
    }

    @Override
    public void printHtml() {
        AbregeFicheSortedList sortedList = bdfUser.getAbregeFicheSortedList();
        start();
        printMessage();
        appendH1("global_link_fiches");
        // With no fiche a notice is printed; the loop below still runs over the corpus count.
        if (sortedList.getAbregeFicheCount() == 0) {
            appendP(null, "global_lib_nofiche");
        }
        int corpusCount = sortedList.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = sortedList.getCorpus(i);
            String corpusName = corpus.getSubsetKey().getSubsetName();
            // The items of this list are cast to AbregeFiche, so it must hold only such items.
            SubsetItemList ficheList = sortedList.getCorpusAbregeFicheList(i);
            startH2();
            escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
            endH2();
            startUl();
            int ficheCount = ficheList.getSubsetItemCount();
            for (int j = 0; j < ficheCount; j++) {
                AbregeFiche abregeFiche = (AbregeFiche) ficheList.getSubsetItem(j);
                int idcorpus = abregeFiche.getIdcorpus();
                startLi();
                // Example: fiche 12 of corpus "article" links to fiches/article-12.html and to
                // Saisie?page=fiche-modif&corpus=article&idcorpus=12, both opened in the "Saisie"
                // frame.
                startA("fiches/" + corpusName + "-" + idcorpus + ".html", "Saisie");
                // The id and the title are escaped together, so a title holding markup characters
                // is shown as text.
                escape(idcorpus + " – " + abregeFiche.getTitre());
                endA();
                append(" – ");
                appendA("Saisie?page=fiche-modif&corpus=" + corpusName + "&idcorpus=" + idcorpus, "global_link_modif", "Saisie");
                endLi();
            }
            endUl();
        }
        end();
    }

}
