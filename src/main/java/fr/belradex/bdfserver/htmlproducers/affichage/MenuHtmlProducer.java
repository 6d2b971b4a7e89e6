/*
 * Menu producer using menu.css. printHtml writes the base's short title, then three blocks of
 * links, each opened in a named target frame. Links to list pages go to "Liste", links to forms
 * and tools go to "Saisie", and the exit link goes to "_top", so the exit page replaces the whole
 * window rather than one frame. The creation block appears only when the base has at least one
 * corpus. The administration links appear only for users that BdfUserUtils.isAdmin accepts.
 */
package fr.belradex.bdfserver.htmlproducers.affichage;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadataUtils;

/**
 * The main menu: lists and selection (shown in the "Liste" frame), fiche creation by corpus
 * (in the "Saisie" frame), the user's preferences, the albums, the documents, the mail of the
 * selection and of the compilation, the administration pages for administrators (with the
 * Scrutari and SQL export indexes), and the logout.
 */
public class MenuHtmlProducer extends BdfHtmlProducer implements AffichageHtmlConstants {

    public MenuHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("menu.css");
    }

    @Override
    public void printHtml() {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        start();
        printMessage();
        startH1();
        escape(BasedefichesMetadataUtils.getShortIntituleString(basedefiches, workingLangInteger));
        endH1();
        startUl();
        printLi("Affichage?page=" + ACCUEIL_PAGENAME, "global_link_accueil", "Liste");
        printLi("Affichage?page=" + FICHES_PAGENAME, "global_link_fiches", "Liste");
        printLi("Selection?page=selection-form", "global_link_selection", "Liste");
        printLi("Affichage?page=" + RECENSEMENTS_PAGENAME, "global_link_recensements", "Liste");
        printLi("Affichage?page=" + LIAGE_PAGENAME, "global_link_liage", "Liste");
        endUl();
        int corpusCount = basedefiches.getCorpusCount();
        // Without a corpus the heading is skipped as well, so no empty section is shown.
        if (corpusCount > 0) {
            appendH2("global_title_fichecreation");
            startUl();
            for (int i = 0; i < corpusCount; i++) {
                Corpus corpus = basedefiches.getCorpus(i);
                startLi();
                // Example: a corpus named "article" links to
                // Saisie?page=fiche-creation&corpus=article.
                startA("Saisie?page=fiche-creation&corpus=" + corpus.getSubsetKey().getSubsetName(), "Saisie");
                escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
                endA();
                endLi();
            }
            endUl();
        }
        startUl();
        printLi("Sphere?page=redacteur-userform", "global_link_preferences", "Saisie");
        printLi("Album?page=album-index", "global_link_albums", "Saisie");
        printLi("Association", "association_title_index", "Saisie");
        printLi("Envoi?page=send-form&type=selection", "envoi_titre_selection", "Saisie");
        printLi("Envoi?page=send-form&type=compilation", "envoi_titre_compilation", "Saisie");
        // The administration links sit between the common links and the exit link, which every
        // user gets.
        if (BdfUserUtils.isAdmin(bdfUser)) {
            printLi("Administration", "global_link_administration", "Saisie");
            printLi("Configuration?page=config-core", "global_link_configuration", "Saisie");
            printLi("Corpus", "global_link_corpus", "Saisie");
            printLi("Thesaurus", "thesaurus_title_thesauruscreation", "Saisie");
            printLi("Exportation", "global_link_exportation", "Saisie");
            printLi("Exportation?page=scrutariexportindex", "exportation_title_scrutariexportindex", "Saisie");
            printLi("Exportation?page=sqlexportindex", "exportation_title_sqlexportindex", "Saisie");
            printLi("Importation", "global_link_importation", "Saisie");
        }
        printLi("Session?cmd=Exit", "global_link_exit", "_top");
        endUl();
        end();
    }

    /**
     * Writes one list item holding a localized link: key names the link text in the localization,
     * and target names the frame it opens in.
     */
    private void printLi(String href, String key, String target) {
        startLi();
        appendA(href, key, target);
        endLi();
    }

}
