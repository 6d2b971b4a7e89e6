/*
 * Renders the indexation section of the corpus insertion form. The constructor calls customInit
 * after the superclass constructor, and this class answers true to needWorkingLangArray and
 * needCorpusUI. The page lists the existing indexation include components, each shown as its
 * bracketed filtered include key with change and removal boxes. When there are none, it shows a
 * localized notice instead. An add form always follows.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class InsertFormIndexationPage extends CorpusHtmlPage {

    public InsertFormIndexationPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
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
        printIndexation();
        end();
    }
    
   

    private void printIndexation() {
        appendH2("corpus_title_currentindexation");
        // 3: indexation components
        List indexationUIList = corpusUI.getOrderedComponentUIList(3);
        // An empty list prints a notice rather than an empty ul element.
        if (indexationUIList.size() == 0) {
            startP();
            localize("corpus_info_noindexation");
            endP();
        } else {
            startUl();
            Iterator it = indexationUIList.iterator();
            while (it.hasNext()) {
                // Each element is cast to IncludeUI; any other type throws ClassCastException.
                IncludeUI indexationUI = (IncludeUI) it.next();
                startLi();
                startP();
                startCode();
                append("[");
                // The key is shown in brackets, the same format the liage page uses.
                append(indexationUI.getFiteredIncludeKey().toString());
                append("]");
                endCode();
                endP();
                printChgtBox(indexationUI);
                printSuppBox(indexationUI);
                endLi();
            }
            endUl();
        }
        // Indexation candidates come from the thesaurus key tree, followed by the albums, whereas
        // the liage page uses the corpus key tree.
        printIncludeUIAddForm(bdfServer.getUIManager().getThesaurusSubsetKeyTree(), true);
    }

    /**
     * These scripts supply the functions that the change and removal links call.
     */
    public String[] getJsUrls() {
        String[] array = {"js/corpus.js", "js/corpus_insertform.js"};
        return array;
    }


}
