/*
 * Renders the liage section of the corpus insertion form, listing the liage include components
 * (kind 4) with change and removal boxes, or a notice when there are none, followed by an add
 * form. The constructor sets corpusUI and workingArray itself and then calls customInit, and the
 * class also answers true to needWorkingLangArray and needCorpusUI. The structure matches the
 * indexation page, except for the component kind and the key tree used for new entries.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class InsertFormLiagePage extends CorpusHtmlPage {

    public InsertFormLiagePage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
        // These assignments come before customInit, so the corpus UI and language array are
        // already filled when customInit runs.
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        workingArray = langConfig.getWorkingLangIntegerArray();
        customInit();
    }

    
    public boolean needWorkingLangArray() {
        return true;
    }

    public boolean needCorpusUI() {
        return true;
    }
    

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printInsertionTitre();
        printLiage();
        end();
    }   

    private void printLiage() {
        appendH2("corpus_title_currentliage");
        // 4: liage components
        List liageUIList = corpusUI.getOrderedComponentUIList(4);
        // When the corpus has no liage component, a localized notice replaces the list.
        if (liageUIList.size() == 0) {
            startP();
            localize("corpus_info_noliage");
            endP();
        } else {
            startUl();
            Iterator it = liageUIList.iterator();
            while (it.hasNext()) {
                IncludeUI liageUI = (IncludeUI) it.next();
                startLi();
                startP();
                startCode();
                append("[");
                // The filtered include key is shown in brackets, for example [liage] style tokens,
                // the same as on the indexation page.
                append(liageUI.getFiteredIncludeKey().toString());
                append("]");
                endCode();
                endP();
                printChgtBox(liageUI);
                printSuppBox(liageUI);
                endLi();
            }
            endUl();
        }

        // Candidates come from the corpus subset key tree with the flag false, whereas indexation
        // uses the thesaurus tree with true.
        printIncludeUIAddForm(bdfServer.getUIManager().getCorpusSubsetKeyTree(), false);
    }

    public String[] getJsUrls() {
        String[] array = {"js/corpus.js", "js/corpus_insertform.js"};
        return array;
    }


}
