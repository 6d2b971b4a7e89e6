/*
 * Renders the main corpus insertion page. It lists the three special includes (liage, rattachement
 * and association), then a form for the association setting. A special include is listed only when
 * the corpus UI has a filtered include for it. Listed includes get a change box but no removal
 * box. The association form's message and submit label both depend on whether association is
 * currently active.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.servlets.corpus.AssociationActivationCommand;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;

public class InsertFormPage extends CorpusHtmlPage {
    public InsertFormPage(CorpusResponseParameters responseParameters) {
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
        appendH2( "corpus_title_specialinclude");
        startUl();
        // The order is fixed, and a missing include is skipped silently rather than shown as
        // empty.
        printLi(IncludeKey.LIAGE);
        printLi(IncludeKey.RATTACHEMENT);
        printLi(IncludeKey.ASSOCIATION);
        endUl();
        printAssociation();
        end();
    }

   

    private void printAssociation() {
        // A single flag chooses both texts: when active, the page says so and the submit offers to
        // inactivate, and when inactive it offers to activate.
        boolean active = corpusUI.isAssociationActive();
        String infoKey = active ? "corpus_info_association_active" : "corpus_info_association_inactive";
        String submitKey = active ? "corpus_submit_association_inactivate" : "corpus_submit_association_activate";
        beginFormBlock(corpus, AssociationActivationCommand.getCommandString(), "corpus_title_association");
        startP("SubTitle");
        localize(infoKey);
        endP();
        endForm(submitKey);
    }

    private void printLi(IncludeKey includeKey) {
        // The include key is wrapped in a FilteredIncludeKey for the lookup; a null result prints
        // nothing for that key.
        IncludeUI includeUI = corpusUI.getFilteredInclude(new FilteredIncludeKey(includeKey));
        if (includeUI != null) {
            startLi();
            startP();
            startCode();
            append("[");
            append(includeKey.toString());
            append("]");
            endCode();
            endP();
            // Only the change box is printed here; unlike the indexation and liage lists, special
            // includes get no removal box.
            printChgtBox(includeUI);
            endLi();
        }
    }
    
    public String[] getJsUrls() {
        String[] array = {"js/corpus.js", "js/corpus_insertform.js"};
        return array;
    }
    



}
