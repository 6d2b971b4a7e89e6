/*
 * First step of fiche deletion. For each corpus it lists the removable fiches as checkboxes named
 * idcorpusarray, each with a link to Saisie, inside a form per corpus that posts
 * FicheDeleteCommand as step 1. The heading and form are opened on the first removable fiche of a
 * corpus and closed after its ticket loop. A corpus with no removable fiche gets neither heading
 * nor form.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.FicheDeleteCommand;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HTMLUtils;

public class DeleteFormPage extends AdministrationHtmlPage {

    public DeleteFormPage(AdministrationResponseParameters parameters) {
        super(parameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("admin_title_sansredac");
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        // One HTMLAttributes object serves every checkbox; only its value changes, set to the
        // fiche id before each input is written.
        HTMLAttributes htmlAttributes = new HTMLAttributes();
        htmlAttributes.setName("idcorpusarray");
        htmlAttributes.setChecked(false);
        htmlAttributes.setType("checkbox");
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            boolean first = true;
            // Tickets run from 0 to getTicketLength minus one; empty slots come back null and are
            // skipped.
            int ticketLength = corpus.getTicketLength();
            for (int j = 0; j < ticketLength; j++) {
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(j);
                if (abregeFiche == null) {
                    continue;
                }
                if (abregeFiche.isRemoveable()) {
                    // first turns false at the first removable fiche, so the heading and form
                    // start once per corpus, and only when there is something to list.
                    if (first) {
                        first = false;
                        printFormStart(corpus);
                    }
                    startLi();
                    htmlAttributes.setValue(String.valueOf(abregeFiche.getIdcorpus()));
                    appendInput(htmlAttributes);
                    // The entry text links to Saisie with the query string that RequestUtils
                    // builds from the fiche.
                    startA("Saisie?" + RequestUtils.toParameterString(abregeFiche));
                    escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
                    endA();
                    endLi();
                }
            }
            // !first means the form was opened, so the list and form are closed only in that case,
            // which keeps the tags balanced.
            if (!first) {
                endUl();
                endForm("admin_bt_supprimerselection");
            }
        }
        end();
    }

    private void printFormStart(Corpus corpus) {
        startH2();
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endH2();
        // The form is opened directly on pw with the post method and marked step 1, where
        // DeleteConfirmPage sends step 2.
        HTMLUtils.printFormStart(pw, "Administration", "post", FicheDeleteCommand.getCommandString());
        addParameter("corpus", corpus.getSubsetKey().getSubsetName());
        addStepParameter("1");
        startUl();
    }

}
