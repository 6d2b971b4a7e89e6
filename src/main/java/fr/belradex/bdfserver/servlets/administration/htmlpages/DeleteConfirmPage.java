/*
 * Second step of fiche deletion. It shows the corpus title and the chosen fiches, then posts them
 * to FicheDeleteCommand as step 2 together with a password confirmation. The corpus and the fiche
 * list come from response parameters read at construction.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.FicheDeleteCommand;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;

public class DeleteConfirmPage extends AdministrationHtmlPage {

    Corpus corpus;
    List abregeFicheList;

    public DeleteConfirmPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
        corpus = (Corpus) responseParameters.getParameter("corpus");
        // Raw List, cast to List<AbregeFiche> when it is iterated; an element of another type
        // fails there with ClassCastException.
        abregeFicheList = (List) responseParameters.getParameter("abregefichelist");
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("admin_title_validsuppr");
        startH2();
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endH2();
        startPostForm(FicheDeleteCommand.getCommandString());
        // The corpus is sent by its subset name, the same form DeleteFormPage uses.
        addParameter("corpus", corpus.getSubsetKey().getSubsetName());
        addStepParameter("2");
        startUl();
        for (AbregeFiche abregeFiche : (List<AbregeFiche>) abregeFicheList) {
            // Each fiche id is written as a repeated idcorpusarray hidden input, matching the
            // checkbox name in DeleteFormPage, so both steps send the command the same parameter.
            appendHiddenInput("idcorpusarray", String.valueOf(abregeFiche.getIdcorpus()));
            startLi();
            escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
            endLi();
        }
        endUl();
        // The password field sits inside the same form, so it is submitted with the ids.
        printConfirmPassword();
        endFormWithConfirm("admin_bt_validersuppression");
        end();
    }

}
