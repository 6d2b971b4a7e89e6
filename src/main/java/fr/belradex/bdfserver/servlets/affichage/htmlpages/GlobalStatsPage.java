/*
 * Shows global statistics in three sections, for corpora, thesauri and spheres. Each section is
 * headed by its subset count and lists every subset with its localized title and size. The subsets
 * come from the UI manager's subset key trees and are grouped as in those trees. The mode argument
 * of printSubsetStats picks which printer turns each key into a list item.
 */
package fr.belradex.bdfserver.servlets.affichage.htmlpages;

import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.ui.SubsetKeyGroup;
import fr.belradex.bdfserver.ui.SubsetKeyTree;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class GlobalStatsPage extends AffichageHtmlPage {

    Basedefiches basedefiches;

    public GlobalStatsPage(BdfResponseParameters bdfParameters) {
        super(bdfParameters);
        this.basedefiches = bdfServer.getBasedefiches();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        UIManager uiManager = bdfServer.getUIManager();
        start();
        appendH1("admin_title_globalstats");
        printSubsetStats(uiManager.getCorpusSubsetKeyTree(), "global_list_corpus", 1);
        printSubsetStats(uiManager.getThesaurusSubsetKeyTree(), "global_list_thesaurus", 2);
        printSubsetStats(uiManager.getSphereSubsetKeyTree(), "global_list_sphere", 3);
        end();
    }

    /**
     * Subsets of groups flagged as no-template go straight into the outer list. Every other group
     * gets a nested item with an h3 title and an inner list. The tags that open and close those
     * wrappers must therefore stay under the same withTitle test.
     */
    private void printSubsetStats(SubsetKeyTree subsetKeyTree, String titleKey, int mode) {
        int subsetKeyCount = subsetKeyTree.getSubsetKeyCount();
        startH2();
        localize(titleKey);
        printColon();
        append(String.valueOf(subsetKeyCount));
        endH2();
        startUl();
        for (SubsetKeyGroup subsetKeyGroup : subsetKeyTree.getSubsetKeyGroupList()) {
            boolean withTitle = !subsetKeyGroup.isNoTemplateGroup();
            if (withTitle) {
                startLi();
                startH3();
                escape(subsetKeyGroup.getLibelleString(workingLangInteger));
                endH3();
                startUl();
            }
            for (SubsetKey subsetKey : subsetKeyGroup.getSubsetKeyList()) {
                startLi();
                // Mode 1 prints corpora, 2 thesauri and 3 spheres; any other value leaves the list
                // item empty.
                switch (mode) {
                    case 1:
                        printCorpus(subsetKey);
                        break;
                    case 2:
                        printThesaurus(subsetKey);
                        break;
                    case 3:
                        printSphere(subsetKey);
                        break;
                }
                endLi();
            }
            if (withTitle) {
                endUl();
                endLi();
            }
        }
        endUl();
    }

    private void printCorpus(SubsetKey subsetKey) {
        // The cast requires the key to name a corpus, which holds for keys taken from the corpus
        // tree. The thesaurus and sphere printers below rely on the same rule for their own trees.
        Corpus corpus = (Corpus) basedefiches.getSubset(subsetKey);
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        printColon();
        append(String.valueOf(corpus.size()));
    }

    private void printThesaurus(SubsetKey subsetKey) {
        Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(subsetKey);
        escape(ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
        printColon();
        append(String.valueOf(thesaurus.size()));
    }

    private void printSphere(SubsetKey subsetKey) {
        Sphere sphere = (Sphere) basedefiches.getSubset(subsetKey);
        escape(SphereUtils.getSphereIntitule(sphere, workingLangInteger));
        printColon();
        append(String.valueOf(sphere.size()));
    }
}
