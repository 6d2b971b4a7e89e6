/*
 * First step of fiche deletion. For each corpus it lists the removable fiches, each with a
 * checkbox named idcorpusarray and a link to the fiche in Saisie. Each corpus gets its own post
 * form to FicheDeleteCommand with step "1". A corpus with no removable fiche gets neither a
 * heading nor a form.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.servlets.administration.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.FicheDeleteCommand;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HTMLUtils;

public class DeleteFormPage extends AdministrationHtmlPage {


    public DeleteFormPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);

    }


    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("admin_cmd_sansredac");
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        List corpusList = basedefiches.getCorpusList();
        basedefiches.getSphereList();
        // One attribute set is reused for every checkbox; only its value changes per fiche.
        HTMLAttributes att = new HTMLAttributes();
        att.setName("idcorpusarray");
        att.setChecked(false);
        att.setType("checkbox");
        for (int i = 0; i < corpusList.size(); i++) {
            Corpus corpus = (Corpus) corpusList.get(i);
            boolean formStarted = false;
            // Tickets run from 0 to getTicketLength() - 1. Empty slots return null and are
            // skipped.
            for (int j = 0; j < corpus.getTicketLength(); j++) {
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(j);
                if (abregeFiche != null) {
                    if (abregeFiche.isRemoveable()) {
                        // The heading and form are opened lazily at the first removable fiche. The
                        // endUl and endForm below run only when formStarted is true, which keeps
                        // the output balanced.
                        if (!formStarted) {
                            formStarted = true;
                            printFormStart(corpus);
                        }
                        startLi();
                        // The checkbox value is the fiche's idcorpus, which is what
                        // FicheDeleteCommand receives as idcorpusarray.
                        att.setValue(String.valueOf(abregeFiche.getIdcorpus()));
                        appendInput(att);
                        String href = "Saisie?" + RequestUtils.toParameterString(abregeFiche);
                        startA(href);
                        escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
                        endA();
                        endLi();
                    }
                }
            }
            if (formStarted) {
                endUl();
                endForm("admin_bt_supprimerselection");
            }
        }
        end();
    }

    /**
     * Prints the corpus title, opens the form with the corpus and step parameters, and opens the
     * ul that printResponse closes.
     */
    private void printFormStart(Corpus corpus) {
        startH2();
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endH2();
        HTMLUtils.printFormStart(pw, "Administration", "post", FicheDeleteCommand.getCommandString());
        addParameter("corpus", corpus.getSubsetKey().getSubId());
        addStepParameter("1");
        startUl();
    }

}
