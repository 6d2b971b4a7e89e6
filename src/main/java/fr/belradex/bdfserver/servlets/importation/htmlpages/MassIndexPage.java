/*
 * Renders the entry page for mass operations as three GET forms. The corpus form pairs a tree
 * select of corpora from the UI manager with five radio choices of the "page" parameter. The
 * thesaurus form does the same with five thesaurus operations. The last part links to the UI
 * spreadsheet and holds a form that only sends page "massuiform". Any corpus or thesaurus
 * selection stored in the user's parameters is preselected.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.ui.SubsetKeyTree;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;

public class MassIndexPage extends ImportationHtmlPage {

    public MassIndexPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("saisie_title_massindex");
        printMessage();
        appendH2("saisie_title_massindex_corpus");
        startGetForm(null);
        SubsetKeyTree corpusSubsetKeyTree = bdfServer.getUIManager().getCorpusSubsetKeyTree();
        startP();
        printLib("saisie_lib_corpusselection");
        printTreeSelect(corpusSubsetKeyTree, "corpus", getSelectedCorpus());
        endP();
        // The first option is checked so that a page value is sent even if the user picks none.
        printRadio("massfieldform", true, "saisie_title_massfield");
        printRadio("massindexationficheform", false, "saisie_title_massindexationfiche");
        printRadio("massliageform", false, "saisie_title_massliage");
        printRadio("massfichecreationform", false, "saisie_title_massfichecreation");
        printRadio("massficheremove", false, "saisie_title_massficheremove");
        endForm("saisie_submit_masscorpuspage");

        appendH2("saisie_title_massindex_thesaurus");
        startGetForm(null);
        SubsetKeyTree thesaurusSubsetKeyTree = bdfServer.getUIManager().getThesaurusSubsetKeyTree();
        startP();
        printLib("saisie_lib_thesaurusselection");
        printTreeSelect(thesaurusSubsetKeyTree, "thesaurus", getSelectedThesaurus());
        printRadio("masslibform", true, "saisie_title_masslib");
        printRadio("massmotcleremoveform", false, "saisie_title_massmotcleremove");
        printRadio("massmotclecreationform", false, "saisie_title_massmotclecreation");
        printRadio("massmotclemergeform", false, "saisie_title_massmotclemerge");
        printRadio("massmotclemoveform", false, "saisie_title_massmotclemove");
        endP();
        endForm("saisie_submit_massthesauruspage");
        
        appendH2("saisie_title_ui");
        startP();
        appendA("admin/ui.ods", "saisie_link_ui_ods");
        endP();
        startGetForm(null);
        appendHiddenInput("page", "massuiform");
        // The button reuses the thesaurus submit label key.
        endForm("saisie_submit_massthesauruspage");

        end();
    }

    private SubsetKey getSelectedThesaurus() {
        // With no stored selection this returns null, and the tree select gets no preselected
        // entry.
        String s = (String) bdfUser.getParameterValue("saisie.thesaurusselection");
        if (s == null) {
            return null;
        }
        return SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, s);
    }

    private SubsetKey getSelectedCorpus() {
        String s = (String) bdfUser.getParameterValue("saisie.corpusselection");
        if (s == null) {
            return null;
        }
        return SubsetKey.build(SubsetKey.CATEGORY_CORPUS, s);
    }

    /**
     * Wraps one "page" radio in its own paragraph, with the given message key passed along.
     */
    private void printRadio(String pageName, boolean checked, String key) {
        startP();
        appendRadioInput("page", pageName, checked, key);
        endP();
    }

}
