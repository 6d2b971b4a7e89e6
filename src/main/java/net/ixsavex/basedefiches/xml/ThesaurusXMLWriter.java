/*
 * Writes a Thesaurus as XML: a thesaurus element with its type attribute, a metadata element with
 * the authorized languages and intitules, then the motcle tree, written depth-first from the
 * first-level list. Each motcle element holds its libelles, its commentaires per language and its
 * child motcle elements, so the nesting mirrors the parent links. An optional SubsetItemFilter is
 * tested against each motcle's idths.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.filters.SubsetItemFilter;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.basedefiches.xml.extraction.FicheBlockXMLPart;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.xml.UtilXMLWriter;

public class ThesaurusXMLWriter extends UtilXMLWriter {

    public ThesaurusXMLWriter() {
    }

    public void appendThesaurus(Thesaurus thesaurus) throws IOException {
        appendThesaurus(thesaurus, null);
    }

    public void appendThesaurus(Thesaurus thesaurus, SubsetItemFilter subsetItemFilter) throws IOException {
        startOpenTag("thesaurus");
        addAttribute("thesaurus-type", ThesaurusUtils.thesaurusTypeToString(thesaurus.getThesaurusMetadata().getThesaurusType()));
        endOpenTag();
        appendMetadata(thesaurus.getThesaurusMetadata());
        MotcleList motcleList = thesaurus.getFirstLevelList();
        int length = motcleList.getMotcleCount();
        for (int i = 0; i < length; i++) {
            appendMotcle(motcleList.getMotcle(i), subsetItemFilter);
        }
        closeTag("thesaurus");
    }

    private void appendMetadata(ThesaurusMetadata thesaurusMetadata) throws IOException {
        startOpenTag("metadata");
        int[] authorizedLangIntegerArray = thesaurusMetadata.getAuthorizedLangIntegerArray();
        // thesaurus-langs is left out when no authorized array is set. Otherwise the languages are
        // joined into one value with ';' as separator.
        if (authorizedLangIntegerArray != null) {
            addAttribute("thesaurus-langs", LangIntegerUtils.toString(authorizedLangIntegerArray, ';'));
        }
        endOpenTag();
        BasedefichesXMLUtils.appendIntituleList(thesaurusMetadata, this);
        closeTag("metadata");
    }

    private void appendMotcle(Motcle motcle, SubsetItemFilter subsetItemFilter) throws IOException {
        // A motcle the filter rejects is skipped with its whole subtree. A child the filter
        // accepts is still left out if any of its ancestors is rejected.
        if (subsetItemFilter != null) {
            if (!subsetItemFilter.containsSubsetItem(motcle.getIdths())) {
                return;
            }
        }
        startOpenTag("motcle");
        addAttribute("idths", motcle.getIdths());
        String idalpha = motcle.getIdalpha();
        // The idalpha attribute appears only when the motcle has one.
        if (idalpha != null) {
            addAttribute("idalpha", idalpha);
        }
        endOpenTag();
        addLibelleList(motcle);
        addCommentaires(motcle);
        MotcleList motcleList = motcle.getChildList();
        int length = motcleList.getMotcleCount();
        for (int i = 0; i < length; i++) {
            appendMotcle(motcleList.getMotcle(i), subsetItemFilter);
        }
        closeTag("motcle");
    }

    /**
     * One commentaire element for each language (of a libelle or authorized) that has one, with
     * its blocks as FicheDOMReader reads them.
     */
    private void addCommentaires(Motcle motcle) throws IOException {
        // A LinkedHashSet drops duplicate languages but keeps order: libelle languages first, then
        // authorized languages not yet seen. With libelles in fr and en and authorized languages
        // fr and de, commentaires are looked up for fr, en, de in that order. A language with no
        // commentaire writes nothing.
        Set<Integer> langSet = new LinkedHashSet<Integer>();
        for (Object libelle : motcle.getLibelleList()) {
            langSet.add(((Libelle) libelle).getLangInteger());
        }
        int[] authorizedLangIntegerArray = motcle.getThesaurus().getThesaurusMetadata().getAuthorizedLangIntegerArray();
        if (authorizedLangIntegerArray != null) {
            for (int langInteger : authorizedLangIntegerArray) {
                langSet.add(langInteger);
            }
        }
        for (int langInteger : langSet) {
            FicheBlockList commentaire = motcle.getCommentaire(langInteger);
            if (commentaire != null) {
                startOpenTag("commentaire");
                addAttribute("xml:lang", LangInteger.toString(langInteger));
                endOpenTag();
                new FicheBlockXMLPart(this).addFicheBlockList(commentaire);
                closeTag("commentaire");
            }
        }
    }

}
