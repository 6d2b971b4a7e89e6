/*
 * Writes a thesaurus keyword as a "motcle" XML element whose content is chosen by its
 * MotcleFilter. Attributes are written first, then optional sections: level, labels, children,
 * parent, previous and next neighbours, and finally the records indexed with the keyword. Children
 * and linked keywords go through recursive calls to addMotcle, each with the sub-filter the
 * current filter gives for that relation, so how deep the output nests depends on the filters.
 * Indexed records are written by an ExtraitcorpusXMLWriter that shares this writer's Appendable
 * and indent one level deeper, so its output lands inside the still-open motcle element.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.extraction.CorpusExtractor;
import net.ixsavex.basedefiches.extraction.FicheFilter;
import net.ixsavex.basedefiches.extraction.MotcleExtractInfo;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.localisation.LocalisationLists;

public class MotcleXMLWriter extends AbstractExtractionXMLWriter {

    public MotcleXMLWriter(Basedefiches basedefiches, LocalisationLists localisationLists) {
        super(basedefiches, localisationLists);
    }

    /**
     * The idalpha attribute is left out when it is null, and poids only when it is above zero, so
     * a weight of 0 writes no poids attribute. When the filter asks for no content, the element is
     * closed as an empty tag right after its attributes, and every section below is skipped.
     */
    public void addMotcle(MotcleExtractInfo motcleExtractInfo) throws IOException {
        Motcle motcle = motcleExtractInfo.getMotcle();
        MotcleFilter motcleFilter = motcleExtractInfo.getMotcleFilter();
        startOpenTag("motcle");
        addAttribute("idths", String.valueOf(motcle.getIdths()));
        String idalpha = motcle.getIdalpha();
        if (idalpha != null) {
            addAttribute("idalpha", idalpha);
        }
        int poids = motcleExtractInfo.getPoids();
        if (poids > 0) {
            addAttribute("poids", String.valueOf(poids));
        }
        if (motcleFilter.isNoneFiltering()) {
            closeEmptyTag();
            return;
        } else {
            endOpenTag();
        }
        if (motcleFilter.withLevel()) {
            addSimpleElement("level", String.valueOf(motcle.getLevel()));
        }
        if (motcleFilter.withLib()) {
            addLibelleList(motcle);
        }
        // Each child is written as a nested motcle element with the children sub-filter, which can
        // ask for that child's own children in turn.
        if (motcleFilter.withChildren()) {
            MotcleList children = motcle.getChildList();
            for (int i = 0; i < children.getMotcleCount(); i++) {
                Motcle child = children.getMotcle(i);
                MotcleFilter childFilter = motcleFilter.getChildrenFilter();
                addMotcle(new MotcleExtractInfo(child, childFilter));
            }
        }
        // Parent, previous and next are each wrapped by addLinkedMotcle in an element named after
        // the relation, and are left out when the lookup returns null.
        if (motcleFilter.withParent()) {
            Motcle parent = motcle.getParent();
            if (parent != null) {
                MotcleFilter parentFilter = motcleFilter.getParentFilter();
                addLinkedMotcle("parent", parent, parentFilter);
            }
        }
        if (motcleFilter.withPrevious()) {
            Motcle previous = ThesaurusUtils.getPrevious(motcle);
            if (previous != null) {
                MotcleFilter previousFilter = motcleFilter.getPreviousFilter();
                addLinkedMotcle("previous", previous, previousFilter);
            }
        }
        if (motcleFilter.withNext()) {
            Motcle next = ThesaurusUtils.getNext(motcle);
            if (next != null) {
                MotcleFilter nextFilter = motcleFilter.getNextFilter();
                addLinkedMotcle("next", next, nextFilter);
            }
        }
        // Indexation is written last, just before the closing tag, so extracted records follow
        // every linked keyword inside the element.
        addIndexation(motcle, motcleFilter);
        closeTag("motcle");
    }

    private void addLinkedMotcle(String tag, Motcle motcle, MotcleFilter motcleFilter) throws IOException {
        openTag(tag);
        addMotcle(new MotcleExtractInfo(motcle, motcleFilter));
        closeTag(tag);
    }

    /**
     * For each corpus of the filter's selector, fetches the crossing between that corpus and the
     * keyword's thesaurus and walks its linked record tickets with their weights. A ticket is
     * skipped when the corpus has no record for it, or when the selector gives no FicheFilter for
     * that record. Output is written only if at least one record was added, so a keyword with no
     * matching record gets no extraitcorpus element.
     */
    private void addIndexation(Motcle motcle, MotcleFilter motcleFilter) throws IOException {
        if (!motcleFilter.includeIndexation()) {
            return;
        }
        FicheSelector ficheSelector = motcleFilter.getIndexationFicheSelector();
        Thesaurus thesaurus = motcle.getThesaurus();
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        ExtraitcorpusXMLWriter extraitcorpusXMLWriter = new ExtraitcorpusXMLWriter(basedefiches, localisationLists);
        // The nested writer must write to the same Appendable at one indent level past the current
        // one, or its output would land elsewhere or be misaligned.
        extraitcorpusXMLWriter.setAppendable(getAppendable());
        extraitcorpusXMLWriter.setIndentLength(getCurrentIndentValue() + 1);
        {
            CorpusExtractor corpusExtractor = new CorpusExtractor(basedefiches, thesaurus);
            int corpusCount = ficheSelector.getCorpusCount();
            for (int j = 0; j < corpusCount; j++) {
                Corpus corpus = ficheSelector.getCorpus(j);
                SubsetKey corpusKey = corpus.getSubsetKey();
                CroisementItem croisementItem = basedefiches.getCroisement(corpusKey, thesaurusKey).getCroisementItem(thesaurusKey, motcle.getTicket());
                int itemcount = croisementItem.getCount();
                for (int k = 0; k < itemcount; k++) {
                    int ficheTicket = croisementItem.getTicket(k);
                    int poids = croisementItem.getPoids(k);
                    AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(ficheTicket);
                    FicheFilter ficheFilter = (abregeFiche != null) ? ficheSelector.getFicheFilter(abregeFiche) : null;
                    if (ficheFilter != null) {
                        corpusExtractor.add(abregeFiche, ficheFilter, poids);
                    }
                }
            }
            if (corpusExtractor.containsFiche()) {
                extraitcorpusXMLWriter.addExtraitcorpus(corpusExtractor);
            }
        }
    }


}
