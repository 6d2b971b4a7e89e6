/*
 * Confirmation step of fiche deletion. Lists the fiches taken from the "abregefichelist" response
 * parameter under the corpus title, inside a post form to FicheDeleteCommand. Each fiche's
 * idcorpus goes into a hidden input, and submission requires confirmation.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.servlets.administration.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.FicheDeleteCommand;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.Iterator;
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
        // The list elements are cast to AbregeFiche when iterated below.
        abregeFicheList = (List) responseParameters.getParameter("abregefichelist");
    }


    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("admin_cmd_validsuppr");
        startH2();
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endH2();
        startPostForm(FicheDeleteCommand.getCommandString());
        // The corpus is identified by its subset sub id.
        addParameter("corpus", corpus.getSubsetKey().getSubId());
        // Step "2" marks this confirmation form, while DeleteFormPage posts step "1".
        addStepParameter("2");
        startUl();
        Iterator it = abregeFicheList.iterator();
        while (it.hasNext()) {
            AbregeFiche abregeFiche = (AbregeFiche) it.next();
            // Every hidden input shares the name idcorpusarray, so the ids come back as a repeated
            // parameter, in list order.
            appendHiddenInput("idcorpusarray", String.valueOf(abregeFiche.getIdcorpus()));
            startLi();
            escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
            endLi();
        }
        endUl();
        endFormWithConfirm("admin_bt_validersuppression");
        end();
    }

}
