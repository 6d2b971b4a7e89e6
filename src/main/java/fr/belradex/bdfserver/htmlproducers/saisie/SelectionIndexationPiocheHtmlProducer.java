/*
 * Prints a GET form to the Saisie action for the first indexation step. The thesaurus choice and
 * the motcle id are sent on to the selection indexation form page. The thesaurus list is read from
 * the base every time the page is printed, so it follows any thesaurus added or removed since.
 */
package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * First step of the indexation of the selected fiches: the motcle, by its thesaurus and its id,
 * sent to the page selectionindexation-form.
 */
public class SelectionIndexationPiocheHtmlProducer extends BdfHtmlProducer implements SaisieHtmlConstants {

    public SelectionIndexationPiocheHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("saisie.css");
    }

    @Override
    public void printHtml() {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        start();
        printMessage();
        appendH1("saisie_title_masspioche");
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction("Saisie");
        formAttributes.setMethod("get");
        startForm(formAttributes);
        // The hidden field makes the submitted request open the next step rather than this page
        // again.
        appendHiddenInput("page", SELECTIONINDEXATION_FORM_PAGE);
        startP();
        printLibColon("saisie_lib_thesaurus");
        // One option per thesaurus, in the base's order. The value is the thesaurus subset name
        // and the label is its intitule in the working language, so a thesaurus named "geo" posts
        // thesaurus=geo. No option is preselected, so the browser shows the first one.
        startSelect("thesaurus");
        for (int i = 0; i < basedefiches.getThesaurusCount(); i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            startOption(thesaurus.getSubsetKey().getSubsetName(), false);
            escape(ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
            endOption();
        }
        endSelect();
        endP();
        startP();
        printLibColon("saisie_lib_idmotcle");
        // The motcle id is typed as free text under the name "idths" and starts empty; nothing on
        // this page checks it.
        appendSmallInput("idths", "");
        endP();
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
