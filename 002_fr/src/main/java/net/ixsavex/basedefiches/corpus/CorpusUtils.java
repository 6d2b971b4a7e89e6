/*
 * Gives static helpers over the corpora of a Basedefiches: counting fiches, turning an AbregeFiche
 * into a "subsetName/idcorpus" key and back, and replacing one FicheItem with another inside
 * chosen fields of a fiche. The replacement is steered by a FieldSelection, which sorts field keys
 * into propriete, information, section and redacteurs groups; getPersonneFieldSelection fills one
 * from corpus metadata. replaceInField(CorpusEditor, ...) loads the fiche, runs the Fiche-level
 * replaceInField on it, and saves only when that reports a change. getRattachementSet lists the
 * subset keys a corpus is attached to.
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
     * Sums the size of each corpus at indexes 0 to getCorpusCount()-1, so a Basedefiches with no
     * corpus gives 0.
     */
    public static int getFicheCount(Basedefiches basedefiches) {
        int corpusCount = basedefiches.getCorpusCount();
        int ficheCount = 0;
        for (int i = 0; i < corpusCount; i++) {
            ficheCount += basedefiches.getCorpus(i).size();
        }
        return ficheCount;
    }

    /**
     * Builds the form that parse reads back when called with '/' as separator, e.g. subset name
     * "notes" and idcorpus 12 give "notes/12".
     */
    public static String toKeyString(AbregeFiche abrege) {
        return abrege.getCorpus().getSubsetKey().getSubsetName() + "/" + String.valueOf(abrege.getIdcorpus());
    }

    /**
     * Retourne null si la chaine ne correspond pas ou si la cl√© ne matche pas
     */
    public static AbregeFiche parse(String s, char pathSep, Basedefiches engine, Corpus defaultCorpus) {
        // Only the first separator splits the string, so everything after it must be a whole int;
        // "notes/12/3" fails to parse and yields null. A separator at index 0 would leave an empty
        // corpus name and is rejected.
        int idx = s.indexOf(pathSep);
        if (idx == 0) {
            return null;
        }
        // With no separator the whole string is read as an idcorpus in defaultCorpus, e.g. "12";
        // without a default corpus there is nowhere to look it up.
        if (idx == -1) {
            if (defaultCorpus == null) {
                return null;
            } else {
                try {
                    int idcorpus = Integer.parseInt(s);
                    return defaultCorpus.getAbregeFicheByIdcorpus(idcorpus);
                } catch (NumberFormatException nfe) {
                    return null;
                }

            }
        }
        try {
            // The id is parsed before the corpus is looked up, so a tail such as "notes/" or
            // "notes/x" ends in the NumberFormatException branch and returns null.
            int idcorpus = Integer.parseInt(s.substring(idx + 1));
            Corpus corpus = BasedefichesUtils.getCorpus(engine, s.substring(0, idx));
            if (corpus == null) {
                return null;
            }
            return corpus.getAbregeFicheByIdcorpus(idcorpus);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Does nothing when idcorpus has no fiche, and calls saveFiche only when the Fiche-level
     * method returns true, so a fiche without a match is never rewritten.
     */
    public static void replaceInField(CorpusEditor corpusEditor, int idcorpus, FieldSelection fieldSelection, FicheItem originalFicheItem, FicheItem newFicheItem) {
        Corpus corpus = corpusEditor.getCorpus();
        AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
        if (abregeFiche == null) {
            return;
        }
        Fiche fiche = corpus.getFiche(abregeFiche);
        if (replaceInField(fiche, fieldSelection, originalFicheItem, newFicheItem)) {
            corpusEditor.saveFiche(abregeFiche, fiche);
        }
    }

    /**
     * Checks redacteurs, then each selected information, then each selected propriete, matching
     * with FicheItem.equals and writing changed values back into fiche; returns true if at least
     * one field changed.
     */
    public static boolean replaceInField(Fiche fiche, FieldSelection fieldSelection, FicheItem originalFicheItem, FicheItem newFicheItem) {
        boolean isModified = false;
        if (fieldSelection.withRedacteurs()) {
            FicheItemList currentRedacteurs = fiche.getRedacteurs();
            if (currentRedacteurs != null) {
                FicheItemList redacteurs = replaceInFicheItemList(currentRedacteurs, originalFicheItem, newFicheItem);
                if (redacteurs != null) {
                    isModified = true;
                    fiche.setRedacteurs(redacteurs);
                }
            }
        }
        if (fieldSelection.withInformation()) {
            int length = fiche.getInformationCount();
            for (int i = 0; i < length; i++) {
                Information info = fiche.getInformation(i);
                if (fieldSelection.containsInformation(info.getFieldKey())) {
                    // An Information is itself a FicheItemList, so it is rebuilt directly; the
                    // rebuilt list is a separate object with the same item count, so
                    // setInformation clears and refills the existing entry without losing items,
                    // and informationList keeps its size while the loop indexes it.
                    FicheItemList newItemList = replaceInFicheItemList(info, originalFicheItem, newFicheItem);
                    if (newItemList != null) {
                        isModified = true;
                        fiche.setInformation(info.getFieldKey(), newItemList);
                    }
                }
            }
        }
        if (fieldSelection.withPropriete()) {
            int length = fiche.getProprieteCount();
            for (int i = 0; i < length; i++) {
                Propriete propriete = fiche.getPropriete(i);
                FieldKey fieldKey = propriete.getFieldKey();
                if (fieldSelection.containsPropriete(propriete.getFieldKey())) {
                    FicheItem ficheItem = propriete.getFicheItem();
                    // A propriete holds one item, so a match is a whole replacement; with a
                    // non-null newFicheItem, setPropriete updates the existing entry in place and
                    // proprieteList keeps its size during the loop.
                    if (ficheItem.equals(originalFicheItem)) {
                        isModified = true;
                        fiche.setPropriete(fieldKey, newFicheItem);
                    }
                }
            }
        }
        return isModified;
    }

    /**
     * Retourne null si aucune modification
     */
    private static FicheItemList replaceInFicheItemList(FicheItemList ficheItemList, FicheItem originalFicheItem, FicheItem newFicheItem) {
        // Copies the whole list, swapping every equal item, not just the first, e.g. [a, b, a]
        // with a replaced by c gives [c, b, c]; when nothing matched the copy is dropped and null
        // tells the caller there was no change.
        MutableFicheItemList mutableFicheItemList = new MutableFicheItemList();
        int length = ficheItemList.getFicheItemCount();
        boolean isModified = false;
        for (int i = 0; i < length; i++) {
            FicheItem fi = ficheItemList.getFicheItem(i);
            if (fi.equals(originalFicheItem)) {
                isModified = true;
                mutableFicheItemList.addFicheItem(newFicheItem);
            } else {
                mutableFicheItemList.addFicheItem(fi);
            }
        }
        if (isModified) {
            return mutableFicheItemList;
        } else {
            return null;
        }
    }

    /**
     * A master subset wins: when present only its key is returned, even if slaves exist. Slave
     * keys keep array order through the LinkedHashSet and duplicates collapse; with neither, an
     * empty set is returned.
     */
    public static Set<SubsetKey> getRattachementSet(Corpus corpus) {
        Subset masterSubset = corpus.getMasterSubset();
        Subset[] slaveSubsetArray = corpus.getSlaveSubsetArray();
        if (masterSubset != null) {
            return Collections.singleton(masterSubset.getSubsetKey());
        } else if (slaveSubsetArray != null) {
            Set<SubsetKey> set = new LinkedHashSet<SubsetKey>();
            for (int i = 0; i < slaveSubsetArray.length; i++) {
                set.add(slaveSubsetArray[i].getSubsetKey());
            }
            return set;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Redacteurs are always selected; then each propriete and information field whose item type is
     * 2 is added, and addFieldKey routes each key to its group by kind.
     */
    public static FieldSelection getPersonneFieldSelection(Corpus corpus) {
        FieldSelection fieldSelection = new FieldSelection();
        fieldSelection.addFieldKey(FieldKey.REDACTEURS);
        CorpusMetadata metadata = corpus.getCorpusMetadata();
        int fieldCount = metadata.getProprieteFieldCount();
        for (int i = 0; i < fieldCount; i++) {
            CorpusField corpusField = metadata.getProprieteField(i);
            // type 2: personne
            if (corpusField.getFicheItemType() == 2) {
                fieldSelection.addFieldKey(corpusField.getFieldKey());
            }
        }
        fieldCount = metadata.getInformationFieldCount();
        for (int i = 0; i < fieldCount; i++) {
            CorpusField corpusField = metadata.getInformationField(i);
            if (corpusField.getFicheItemType() == 2) {
                fieldSelection.addFieldKey(corpusField.getFieldKey());
            }
        }
        return fieldSelection;
    }


    /**
     * Records which fields an operation covers; each with* method is true once its group has at
     * least one key. addFieldKey is private, so only code in CorpusUtils can fill a selection, and
     * one created elsewhere selects nothing.
     */
    public static class FieldSelection {

        private boolean withRedacteurs = false;
        private Set<FieldKey> proprieteSet = new HashSet<FieldKey>();
        private Set<FieldKey> informationSet = new HashSet<FieldKey>();
        /**
         * Sections are stored by type string rather than FieldKey, which is why containsSection
         * takes a name.
         */
        private Set<String> sectionSet = new HashSet<String>();

        /**
         * The first matching kind wins; REDACTEURS is tested only after the three field kinds
         * fail, and a key of no known kind is ignored.
         */
        private void addFieldKey(FieldKey fieldKey) {
            if (fieldKey.isProprieteFieldKey()) {
                proprieteSet.add(fieldKey);
            } else if (fieldKey.isInformationFieldKey()) {
                informationSet.add(fieldKey);
            } else if (fieldKey.isSectionFieldKey()) {
                sectionSet.add(fieldKey.getTypeString());
            } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
                withRedacteurs = true;
            }
        }

        public boolean withPropriete() {
            return !proprieteSet.isEmpty();
        }

        public boolean withInformation() {
            return !informationSet.isEmpty();
        }

        public boolean withSection() {
            return !sectionSet.isEmpty();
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

        public boolean containsSection(String sectionName) {
            return sectionSet.contains(sectionName);
        }

    }

}
