/*
 * Writes one thesaurus entry (a motcle) as a "motcle" XML element, with its content chosen by the
 * MotcleFilter carried in a MotcleExtractInfo. Identifying attributes are always written. The
 * filter then adds level, labels, comments, children, parent/previous/next links and indexation,
 * in that order. Children and linked entries go back through addMotcle with their own sub-filters,
 * so the nesting of filters sets how deep the output goes. Indexation collects the fiches crossed
 * with the motcle in the selected corpora and passes them to an ExtraitcorpusXMLWriter. The flat
 * field is shared by all these nested calls.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.extraction.CorpusExtractor;
import net.ixsavex.basedefiches.extraction.FicheFilter;
import net.ixsavex.basedefiches.extraction.MotcleExtractInfo;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleLibelle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.xml.BasedefichesXMLWriter;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.xml.XMLDestination;

public class MotcleXMLWriter extends BasedefichesXMLWriter {

    /**
     * Reassigned at the start of every addMotcle call, including the nested calls for children and
     * linked entries. It holds the value from the most recent
     * call, and is set again from this motcle's filter just before addIndexation reads it.
     */
    private boolean flat=false;

    public MotcleXMLWriter(Basedefiches basedefiches, XMLDestination xmlDestination, LocalisationLists localisationLists, int nbredetabulations) {
        super(basedefiches, xmlDestination, localisationLists, nbredetabulations);
    }

    /**
     * Attributes must all be added before endOpenTag or closeEmptyTag ends the start tag. Every
     * later section is optional and depends on its own filter flag.
     */
    public void addMotcle(MotcleExtractInfo motcleExtractInfo) throws IOException {
        Motcle motcle=motcleExtractInfo.getMotcle();
        MotcleFilter motcleFilter=motcleExtractInfo.getMotcleFilter();
        flat=motcleFilter.isFlat();
        startOpenTag("motcle");
        addAttribute("idths",String.valueOf(motcle.getIdths()));
        String idalpha=motcle.getIdalpha();
        if (idalpha!=null) {
            addAttribute("idalpha",idalpha);
        }
        int poids=motcleExtractInfo.getPoids();
        // A weight of zero or less is left out rather than written as "0".
        if (poids>0) {
            addAttribute("poids",String.valueOf(poids));
        }
        // A none-filtering filter gives a self-closing element with only the attributes, and skips
        // every section below whatever its other flags say.
        if (motcleFilter.isNoneFiltering()) {
            closeEmptyTag();
            return;
        }
        endOpenTag();
        if (motcleFilter.withLevel()) {
            addSimpleElement("level",String.valueOf(motcle.getLevel()));
        }
        if (motcleFilter.withLib()) {
            addLibelleList(motcle.getLibelleList(), true);
        }
        if (motcleFilter.withCommentaire()) {
            addCommentaire(motcle);
        }
        if (motcleFilter.withChildren()) {
            List children=motcle.getChildren();
            int size=children.size();
            if (size>0) {
                // When the filter is flat, the child motcle elements sit directly inside this
                // motcle. Otherwise they are grouped in a "children" element. An empty child list
                // writes neither.
                if (!motcleFilter.isFlat()) {
                    openTag("children");
                }
                for (int i=0;i<size;i++) {
                    Motcle child=(Motcle)children.get(i);
                    // Each child gets the children sub-filter, so recursion stops where a
                    // sub-filter excludes children or a motcle has none.
                    MotcleExtractInfo childExtractInfo=new MotcleExtractInfo(child, motcleFilter.getChildrenFilter());
                    addMotcle(childExtractInfo);
                }
                if (!motcleFilter.isFlat()) {
                    closeTag("children");
                }
            }
        }
        if (motcleFilter.withParent()) {
            Motcle parentMotcle=motcle.getParent();
            if (parentMotcle!=null) {
                addLinkedMotcle("parent",parentMotcle,motcleFilter.getParentFilter());
            }
        }
        if (motcleFilter.withPrevious()) {
            Motcle previousMotcle=ThesaurusUtils.getPrevious(motcle);
            if (previousMotcle!=null) {
                addLinkedMotcle("previous",previousMotcle,motcleFilter.getPreviousFilter());
            }
        }
        if (motcleFilter.withNext()) {
            Motcle nextMotcle=ThesaurusUtils.getNext(motcle);
            if (nextMotcle!=null) {
                addLinkedMotcle("next",nextMotcle,motcleFilter.getNextFilter());
            }
        }
        if (motcleFilter.includeIndexation()) {
             // The nested addMotcle calls above reassign the shared field, leaving the value of
             // the last child or linked entry written. It is set back to this motcle's filter so
             // addIndexation wraps its output correctly.
             flat=motcleFilter.isFlat();
             addIndexation(motcle,motcleFilter.getIndexationFicheSelector());
        }
        closeTag("motcle");
    }

    
    /**
     * Writes one "commentaire" element per label that has a comment, tagged with that label's
     * language. Labels without a comment write nothing. Comment blocks are written through a
     * FicheXMLWriter that shares this destination at two indent levels deeper.
     */
    public void addCommentaire(Motcle motcle) throws IOException {
        FicheXMLWriter ficheXMLWriter=new FicheXMLWriter(getXMLDestination(),getCurrentIndentValue()+2);
        List liste=motcle.getLibelleList();
        Iterator it=liste.iterator();
        while (it.hasNext()) {
            MotcleLibelle motcleLibelle=(MotcleLibelle)it.next();
            FicheBlockList ficheBlockList=motcleLibelle.getCommentaire();
            if (ficheBlockList!=null) {
                startOpenTag("commentaire");
                addXmlLangAttribute(motcleLibelle.getLangInteger());
                endOpenTag();
                int size=ficheBlockList.size();
                for (int i=0;i<size;i++) {
                    ficheXMLWriter.addFicheBlock(ficheBlockList.getFicheBlock(i));
                }
                closeTag("commentaire");
            }              
        }
    }
    
    /**
     * Wraps a related motcle in an element named after the relation, such as "parent", and writes
     * it with its own filter.
     */
    private void addLinkedMotcle(String tagname, Motcle linkedMotcle, MotcleFilter linkedMotcleFilter) throws IOException {
        openTag(tagname);
        addMotcle(new MotcleExtractInfo(linkedMotcle, linkedMotcleFilter));
        closeTag(tagname);
    }
    
    
    /**
     * For each corpus in the selector, this reads the crossing between that corpus and the
     * motcle's thesaurus. It then takes the item for this motcle's ticket, whose entries pair a
     * fiche ticket with a weight.
     */
    private void addIndexation(Motcle motcle, FicheSelector indexationFicheSelector) throws IOException {
        SubsetKey thesaurusKey=motcle.getThesaurus().getSubsetKey();
        CorpusExtractor corpusExtractor=new CorpusExtractor(basedefiches, motcle.getThesaurus());
        for (int j=0;j<indexationFicheSelector.getCorpusCount();j++) {
            Corpus corpus=indexationFicheSelector.getCorpus(j);
            SubsetKey corpusKey=corpus.getSubsetKey();
            Croisement croisement=basedefiches.getCroisement(corpusKey,thesaurusKey);
            CroisementItem croisementItem=croisement.getCroisementItem(thesaurusKey,motcle.getTicket());
            int ciCount=croisementItem.getCount();
            for (int i=0;i<ciCount;i++) {
                int ticket=croisementItem.getTicket(i);
                int poids=croisementItem.getPoids(i);
                AbregeFiche abregeFiche=(AbregeFiche)corpus.getSubsetItemByTicket(ticket);
                // A null filter means the selector rejects this fiche, so it is not added.
                FicheFilter ficheFilter=indexationFicheSelector.getFicheFilter(abregeFiche);
                if (ficheFilter!=null) {
                    corpusExtractor.add(abregeFiche, ficheFilter, poids);
                }
            }              
        }
        // If no fiche was kept in any corpus, nothing is written at all, not even an empty
        // "indexation" element.
        if (!corpusExtractor.containsFiche()) {
            return;
        }
        ExtraitcorpusXMLWriter extraitcorpusXMLWriter=new ExtraitcorpusXMLWriter(basedefiches, getXMLDestination(), localisationLists, getCurrentIndentValue()+1);
        // Uses the shared flat field, which addMotcle reset just before this call.
        if (!flat) {
            openTag("indexation");
        }
        extraitcorpusXMLWriter.addExtraitcorpus(corpusExtractor);
        if (!flat) {
            closeTag("indexation");
        }
    }
    

}
