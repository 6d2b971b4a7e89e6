/*
 * Static helpers over corpora. They count fiches across a Basedefiches, build and parse
 * "subsetName/idcorpus" keys, and replace one FicheItem by another across selected fields. They
 * also compute a corpus's attachment subsets. FieldSelection records which redacteur, propriété,
 * information and annexe fields a replacement may touch. getPersonneFieldSelection builds one, and
 * replaceInField consults it while editing a fiche. The CorpusEditor variant of replaceInField
 * loads the fiche and saves it back only when an item was actually replaced.
 */
package net.ixsavex.basedefiches.corpus;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public class CorpusUtils {

    private CorpusUtils() {
    }

    /**
     * Sums size() over corpora at indexes 0 to getCorpusCount() - 1; with no corpus the total is
     * 0.
     */
    public static int getFicheCount(Basedefiches basedefiches) {
        int corpusCount = basedefiches.getCorpusCount();
        int count = 0;
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            count = count + corpus.size();
        }
        return count;
    }

    /**
     * Corpus "books" and idcorpus 12 give "books/12", which parse with '/' as separator reads
     * back.
     */
    public static String toKeyString(AbregeFiche abregeFiche) {
        return abregeFiche.getCorpus().getSubsetKey().getSubsetName() + "/" + String.valueOf(abregeFiche.getIdcorpus());
    }

    /**
     * A separator at index 0 gives null. Without a separator, the whole string is an id in the
     * given corpus, or null when that corpus is null. Otherwise the text before the first
     * separator names the corpus and the rest is the id. "books/12/3" returns null because "12/3"
     * fails Integer.parseInt, and an unknown corpus name also returns null.
     */
    public static AbregeFiche parse(String s, char separator, Basedefiches basedefiches, Corpus corpus) {
        int idx = s.indexOf(separator);
        if (idx == 0) {
            return null;
        }
        if (idx == -1) {
            if (corpus == null) {
                return null;
            }
            try {
                int id = Integer.parseInt(s);
                return corpus.getAbregeFicheByIdcorpus(id);
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
        try {
            int id = Integer.parseInt(s.substring(idx + 1));
            Corpus ficheCorpus = BasedefichesUtils.getCorpus(basedefiches, s.substring(0, idx));
            if (ficheCorpus == null) {
                return null;
            }
            return ficheCorpus.getAbregeFicheByIdcorpus(id);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * An unknown idcorpus is silently ignored, and saving happens only when the fiche-level
     * replaceInField reports a change.
     */
    public static void replaceInField(CorpusEditor corpusEditor, int idcorpus, FieldSelection fieldSelection, FicheItem oldFicheItem, FicheItem newFicheItem) {
        Corpus corpus = corpusEditor.getCorpus();
        AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
        if (abregeFiche == null) {
            return;
        }
        Fiche fiche = corpus.getFiche(abregeFiche);
        if (replaceInField(fiche, fieldSelection, oldFicheItem, newFicheItem)) {
            corpusEditor.saveFiche(abregeFiche, fiche);
        }
    }

    /**
     * All three field groups are scanned even after a match, and the result is true if any field
     * changed. Redacteurs and information lists are rewritten whole with the replacement list. A
     * propriété holds a single item, so it is replaced only when that item equals oldFicheItem.
     */
    public static boolean replaceInField(Fiche fiche, FieldSelection fieldSelection, FicheItem oldFicheItem, FicheItem newFicheItem) {
        boolean result = false;
        if (fieldSelection.withRedacteurs()) {
            FicheItemList ficheItemList = replaceInFicheItemList(fiche.getRedacteurs(), oldFicheItem, newFicheItem);
            if (ficheItemList != null) {
                fiche.setRedacteurs(ficheItemList);
                result = true;
            }
        }
        if (fieldSelection.withInformation()) {
            int count = fiche.getInformationCount();
            for (int i = 0; i < count; i++) {
                Information information = fiche.getInformation(i);
                if (fieldSelection.containsInformation(information.getFieldKey())) {
                    FicheItemList ficheItemList = replaceInFicheItemList(information, oldFicheItem, newFicheItem);
                    if (ficheItemList != null) {
                        fiche.setInformation(information.getFieldKey(), ficheItemList);
                        result = true;
                    }
                }
            }
        }
        if (fieldSelection.withPropriete()) {
            int count = fiche.getProprieteCount();
            for (int i = 0; i < count; i++) {
                Propriete propriete = fiche.getPropriete(i);
                FieldKey fieldKey = propriete.getFieldKey();
                if (fieldSelection.containsPropriete(propriete.getFieldKey())) {
                    if (propriete.getFicheItem().equals(oldFicheItem)) {
                        fiche.setPropriete(fieldKey, newFicheItem);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies the list, swapping every item equal to the old one. For example, [a, b, a] with a
     * replaced by c gives [c, b, c]. It returns null when nothing matched, which lets callers skip
     * the write.
     */
    private static FicheItemList replaceInFicheItemList(FicheItemList initialList, FicheItem oldFicheItem, FicheItem newFicheItem) {
        MutableFicheItemList newList = new MutableFicheItemList();
        int count = initialList.getFicheItemCount();
        boolean modification = false;
        for (int i = 0; i < count; i++) {
            FicheItem ficheItem = initialList.getFicheItem(i);
            if (ficheItem.equals(oldFicheItem)) {
                newList.addFicheItem(newFicheItem);
                modification = true;
            } else {
                newList.addFicheItem(ficheItem);
            }
        }
        if (modification) {
            return newList;
        } else {
            return null;
        }
    }

    /**
     * A master subset takes precedence and yields a one-key set. Otherwise the slave keys are
     * returned in array order, with duplicates dropped by the LinkedHashSet. With neither, an
     * empty immutable set is returned.
     */
    public static Set<SubsetKey> getRattachementSet(Corpus corpus) {
        Subset masterSubset = corpus.getMasterSubset();
        Subset[] slaveSubsetArray = corpus.getSlaveSubsetArray();
        if (masterSubset != null) {
            return Collections.singleton(masterSubset.getSubsetKey());
        }
        if (slaveSubsetArray != null) {
            Set<SubsetKey> subsetKeySet = new LinkedHashSet<SubsetKey>();
            for (int i = 0; i < slaveSubsetArray.length; i++) {
                subsetKeySet.add(slaveSubsetArray[i].getSubsetKey());
            }
            return subsetKeySet;
        }
        return Collections.emptySet();
    }

    /**
     * Selects redacteurs plus every propriété and information field whose FicheItem type code is
     * 2; the two metadata loops reuse count.
     */
    public static FieldSelection getPersonneFieldSelection(Corpus corpus) {
        FieldSelection fieldSelection = new FieldSelection();
        fieldSelection.addFieldKey(FieldKey.REDACTEURS);
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        int count = corpusMetadata.getProprieteFieldCount();
        for (int i = 0; i < count; i++) {
            CorpusField corpusField = corpusMetadata.getProprieteField(i);
            if (corpusField.getFicheItemType() == 2) {
                fieldSelection.addFieldKey(corpusField.getFieldKey());
            }
        }
        count = corpusMetadata.getInformationFieldCount();
        for (int i = 0; i < count; i++) {
            CorpusField corpusField = corpusMetadata.getInformationField(i);
            if (corpusField.getFicheItemType() == 2) {
                fieldSelection.addFieldKey(corpusField.getFieldKey());
            }
        }
        return fieldSelection;
    }


    /**
     * Selection built only through the private addFieldKey, which the enclosing class calls.
     * Annexe types are stored by type string, and replaceInField never reads them.
     */
    public static class FieldSelection {


        private boolean withRedacteurs = false;
        private Set<FieldKey> proprieteSet = new HashSet<FieldKey>();
        private Set<FieldKey> informationSet = new HashSet<FieldKey>();
        private Set<String> annexeSet = new HashSet<String>();


        public FieldSelection() {

        }
        
        /**
         * Keys are tested in order: propriété, information, annexe, then REDACTEURS. A key
         * matching none of these is dropped.
         */
        private void addFieldKey(FieldKey fieldKey) {
            if (fieldKey.isProprieteFieldKey()) {
                proprieteSet.add(fieldKey);
            } else if (fieldKey.isInformationFieldKey()) {
                informationSet.add(fieldKey);
            } else if (fieldKey.isAnnexeFieldKey()) {
                annexeSet.add(fieldKey.getTypeString());
            } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
                withRedacteurs = true;
            }
        }


        /**
         * The with* flags for propriété, information and annexe derive from set emptiness, so an
         * empty selection makes replaceInField change nothing and return false.
         */
        public boolean withPropriete() {
            return !proprieteSet.isEmpty();
        }

        public boolean withInformation() {
            return !informationSet.isEmpty();
        }

        public boolean withAnnexe() {
            return !annexeSet.isEmpty();
        }

        public boolean withRedacteurs() {
            return withRedacteurs;
        }


        public boolean containsPropriete(FieldKey fieldKey) {
            return proprieteSet.contains(fieldKey);
        }

        public boolean containsInformation(FieldKey fieldKey) {
            return informationSet.contains(fieldKey);
        }

        public boolean containsAnnexe(String annexeType) {
            return annexeSet.contains(annexeType);
        }


    }

}
