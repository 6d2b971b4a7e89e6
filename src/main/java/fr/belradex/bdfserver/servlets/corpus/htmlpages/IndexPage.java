/*
 * Renders the corpus index: a message and a heading, then, when at least one corpus exists, two
 * passes over the same corpus key tree, and finally a link to the creation form. The first pass
 * prints the description and links of each corpus; the second prints its state. Both passes nest
 * corpora under a heading for each template group and put those of the no-template group directly
 * in the outer list. They read groups and keys in tree order and fetch each corpus from the
 * current Basedefiches.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.commands2.corpus.CorpusCreationCommand;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.SubsetKeyGroup;
import fr.belradex.bdfserver.ui.SubsetKeyTree;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Lists every corpus grouped by the corpus key tree, then the state of each corpus, then the
 * corpus creation link.
 */
public class IndexPage extends CorpusHtmlPage {

    /**
     * Fetched once from the UI manager when the page is built. Both passes read this same tree, so
     * they agree on grouping and order within one response.
     */
    SubsetKeyTree corpusKeyTree;

    public IndexPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
        corpusKeyTree = bdfServer.getUIManager().getCorpusSubsetKeyTree();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        appendH1("corpus_title_index");
        // The list serves only to test for emptiness; the corpora printed come from the key tree,
        // not from this array.
        List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(bdfServer.getBasedefiches()));
        // With no corpus, both lists are skipped and only the creation link is printed.
        if (corpusList.size() > 0) {
            printCorpusList();
            printCorpusState();
        }
        // Relative link to the corpus creation form page, shown whether or not any corpus exists.
        String href = "Corpus?page=corpuscreationform";
        startH2();
        appendCommandLink(href, CorpusCreationCommand.COMMANDKEY, null);
        endH2();
        end();
    }

    private void printCorpusList() {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        // One outer list holds every group. A template group opens an item with a nested list, and
        // that list is closed after its keys so the markup stays balanced.
        startUl();
        Iterator it = corpusKeyTree.getSubsetKeyGroupList().iterator();
        while (it.hasNext()) {
            SubsetKeyGroup subsetKeyGroup = (SubsetKeyGroup) it.next();
            // Only groups other than the no-template group get a heading and a nested list.
            // Corpora of the no-template group go straight into the outer list.
            boolean isTemplate = !subsetKeyGroup.isNoTemplateGroup();
            if (isTemplate) {
                startLi();
                startH3();
                escape(subsetKeyGroup.getLibelleString(workingLangInteger));
                endH3();
                startUl();
            }
            Iterator it2 = subsetKeyGroup.getSubsetKeyList().iterator();
            while (it2.hasNext()) {
                SubsetKey subsetKey = (SubsetKey) it2.next();
                // Every key of the corpus key tree is cast to Corpus.
                Corpus corpus = (Corpus) basedefiches.getSubset(subsetKey);
                startLi();
                printCorpusInfo(corpus);
                endLi();
            }
            if (isTemplate) {
                endUl();
                endLi();
            }
        }
        endUl();
    }

    private void printCorpusState() {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        appendH2("corpus_title_state");
        startUl();
        // Walks the tree exactly as printCorpusList does. Keep the two walks in step so both
        // sections show the same grouping.
        Iterator it = corpusKeyTree.getSubsetKeyGroupList().iterator();
        while (it.hasNext()) {
            SubsetKeyGroup subsetKeyGroup = (SubsetKeyGroup) it.next();
            boolean isTemplate = !subsetKeyGroup.isNoTemplateGroup();
            if (isTemplate) {
                startLi();
                startH3();
                escape(subsetKeyGroup.getLibelleString(workingLangInteger));
                endH3();
                startUl();
            }
            Iterator it2 = subsetKeyGroup.getSubsetKeyList().iterator();
            while (it2.hasNext()) {
                SubsetKey subsetKey = (SubsetKey) it2.next();
                Corpus corpus = (Corpus) basedefiches.getSubset(subsetKey);
                startLi();
                printCurrentState(corpus);
                endLi();
            }
            if (isTemplate) {
                endUl();
                endLi();
            }
        }
        endUl();
    }

    /**
     * Prints one paragraph with the bracketed key, a separator and the title in the working
     * language. When the corpus has a master, that paragraph also shows it in small type, labelled
     * as a thesaurus or corpus master. A second paragraph holds the corpus links.
     */
    private void printCorpusInfo(Corpus corpus) {
        startP();
        startCode();
        append("[");
        append(corpus.getSubsetKey().toString());
        append("]");
        endCode();
        printTiret();
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        Subset masterSubset = corpus.getMasterSubset();
        // A master that is neither a Thesaurus nor a Corpus still prints empty parentheses.
        if (masterSubset != null) {
            space();
            startSmall();
            append("(");
            if (masterSubset instanceof Thesaurus) {
                printLibColon("corpus_lib_corpustype_thesaurusslave");
                escape(ThesaurusUtils.getThesaurusIntitule((Thesaurus) masterSubset, workingLangInteger));
            } else if (masterSubset instanceof Corpus) {
                printLibColon("corpus_lib_corpustype_corpusslave");
                escape(CorpusMetadataUtils.getCorpusIntituleString((Corpus) masterSubset, workingLangInteger));
            }

            append(")");
            endSmall();
        }
        endP();
        startP("SmallLinks");
        printLinks(corpus, "");
        endP();
    }

    /**
     * Prints the same bracketed key and title as printCorpusInfo, then hands the corpus to the
     * inherited one-argument printCorpusState, which prints the state itself.
     */
    void printCurrentState(Corpus corpus) {
        startP();
        startCode();
        append("[");
        append(corpus.getSubsetKey().toString());
        append("]");
        endCode();
        printTiret();
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endP();
        printCorpusState(corpus);
    }




}
