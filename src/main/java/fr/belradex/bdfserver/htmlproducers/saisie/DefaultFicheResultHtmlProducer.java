/*
 * Writes the page shown after a fiche is saved: the fiche title and three links built from its
 * corpus name and number. It reads abregeFiche and bdfUser from FicheResultHtmlProducer, which
 * must hold values before printHtml runs.
 */
package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.html.FicheResultHtmlProducer;
import fr.belradex.bdfserver.users.BdfUserUtils;

/**
 * After the fiche is saved: its title and the links to its display, its form and its
 * indexation.
 */
public class DefaultFicheResultHtmlProducer extends FicheResultHtmlProducer implements SaisieHtmlConstants {

    /**
     * Sets nothing; abregeFiche and bdfUser come from the superclass.
     */
    public DefaultFicheResultHtmlProducer() {
    }

    @Override
    public void printHtml() {
        String corpusName = abregeFiche.getCorpus().getSubsetKey().getSubsetName();
        // For corpus "livres" and fiche 12 this gives "corpus=livres&idcorpus=12", appended to
        // both Saisie links.
        String ficheParameters = "corpus=" + corpusName + "&idcorpus=" + abregeFiche.getIdcorpus();
        setCssThemeFile("saisie.css");
        start();
        printMessage();
        startH1();
        escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
        endH1();
        startUl();
        startLi();
        // Links to the static page of the fiche, here "fiches/livres-12.html".
        appendA("fiches/" + corpusName + "-" + abregeFiche.getIdcorpus() + ".html", "saisie_link_fiche");
        endLi();
        startLi();
        appendA("Saisie?page=" + FICHEMODIF_PAGE + "&" + ficheParameters, "saisie_link_fichemodif");
        endLi();
        startLi();
        appendA("Saisie?page=" + FICHEINDEXATION_PAGE + "&" + ficheParameters, "saisie_link_ficheindexation");
        endLi();
        endUl();
        end();
    }

}
