/*
 * Prints page 5, the corpus creation form: a link back to the index, the message of the previous
 * command, then a command box with the new name field and three corpus type radios. The two slave
 * radios are each followed by a tree select, of corpora or of thesauri. No corpus is read,
 * matching DefaultCommand, which loads none for this page.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.commands2.corpus.CorpusCreationCommand;
import fr.belradex.bdfserver.response.CorpusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page 5: the form of CorpusCreationCommand, the name of the new corpus and its type: a corpus of
 * its own, or the slave of a corpus or of a thesaurus chosen in the lists.
 */
public class CorpusCreationFormPage extends CorpusHtmlPage {

    public CorpusCreationFormPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        // The calls write the page in sequence, so initResponse and start must come before any
        // content and end() must come last.
        initResponse(response);
        start();
        startP("ToolBarLinks");
        appendA(ACTION, "corpus_title_index");
        endP();
        printMessage();
        checkCommandBoxStyle(CorpusCreationCommand.COMMANDKEY);
        startCommandBox(CorpusCreationCommand.COMMANDNAME, CorpusCreationCommand.COMMANDKEY, null);
        startP();
        printLibColon("corpus_lib_newcorpus");
        appendMediumInput(CorpusCreationCommand.NEWCORPUS_PARAMNAME, "");
        endP();
        startP();
        // The three radios share one parameter name, so only one type is submitted; the normal
        // corpus is checked by default.
        appendRadioInput(CorpusCreationCommand.CORPUSTYPE_PARAMNAME, CorpusCreationCommand.NORMAL_PARAMVALUE, true, "corpus_lib_corpustype_normal");
        endP();
        startP();
        appendRadioInput(CorpusCreationCommand.CORPUSTYPE_PARAMNAME, CorpusCreationCommand.CORPUSSLAVE_PARAMVALUE, false, "corpus_lib_corpustype_corpusslave");
        // Both master selects are always part of the form, whichever type radio is checked.
        printTreeSelect(bdfServer.getUIManager().getCorpusSubsetKeyTree(), CorpusCreationCommand.MASTERCORPUS_PARAMNAME, null);
        endP();
        startP();
        appendRadioInput(CorpusCreationCommand.CORPUSTYPE_PARAMNAME, CorpusCreationCommand.THESAURUSSLAVE_PARAMVALUE, false, "corpus_lib_corpustype_thesaurusslave");
        printTreeSelect(bdfServer.getUIManager().getThesaurusSubsetKeyTree(), CorpusCreationCommand.MASTERTHESAURUS_PARAMNAME, null);
        endP();
        // Closes the command box with the submit button labelled by "global_submit_ok", then end()
        // closes the page.
        endCommandBox("global_submit_ok");
        end();
    }

}
