/*
 * Renders a form for editing a motcle's indexation across corpora. For each corpus that is not a
 * slave corpus, it shows a labelled text area prefilled with the current croisement text. The form
 * is submitted by MotcleIndexationCommand.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.MotcleIndexationCommand;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;

public class MotcleIndexationPage extends ThesaurusHtmlPage {

    public MotcleIndexationPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {

        initResponse(response);

        start();
        printTitre();
        startThesaurusForm(MotcleIndexationCommand.getCommandString(), false);
        // A fixed submit is printed before the list, and endForm adds a second one after it, so
        // long lists can be saved from either end.
        printFixedSubmit("thesaurus_submit_indexation");
        appendH2("thesaurus_title_indexation");
        List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(bdfServer.getBasedefiches()));
        for (int k = 0; k < corpusList.size(); k++) {
            Corpus corpus = (Corpus) corpusList.get(k);
            // Slave corpora get no text area, so their indexation cannot be submitted from this
            // page.
            if (!isSlaveCorpus(corpus)) {
                startP();
                escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
                append(" :");
                appendBr();
                // Each field is named by the corpus subset key string, so the command can match
                // each submitted value to its corpus. The area is 60 columns by 3 rows.
                startTextArea(corpus.getSubsetKey().toString(), 60, 3);
                append(MotcleIndexationCommand.croisementToPlainString(motcle, corpus));
                endTextArea();
                endP();
            }
        }
        endForm("thesaurus_submit_indexation");
        end();
    }

}
