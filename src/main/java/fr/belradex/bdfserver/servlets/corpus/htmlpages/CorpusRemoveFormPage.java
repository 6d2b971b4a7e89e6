package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.response.CorpusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page 8: the form of the corpus removal (CorpusRemove of CorpusCommandFactory), which asks for
 * the password again.
 */
public class CorpusRemoveFormPage extends CorpusHtmlPage {

    public CorpusRemoveFormPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        startPostForm(corpus, "CorpusRemove");
        printConfirmPassword();
        endFormWithConfirm("global_submit_ok");
        end();
    }

}
