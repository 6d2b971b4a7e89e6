/*
 * Holds a thesaurus's metadata: the language integers its labels may use and a set of named
 * Intitule entries. Edits go through the inner BdfimplThesaurusMetadataEditor. Intitules are kept
 * both in a name map for lookup and in a list in creation order, and every successful edit calls
 * the thesaurus's fireThesaurusChange. A type 3 thesaurus keeps no language array and refuses to
 * set one.
 */
package net.ixsavex.basedefiches.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.collections.ArrayUtils;

public class BdfimplThesaurusMetadata implements ThesaurusMetadata {

    private BdfimplThesaurus thesaurus;
    private BdfimplThesaurusMetadataEditor thesaurusMetadataEditor = new BdfimplThesaurusMetadataEditor();
    /**
     * Null for type 3; otherwise it starts with a single language integer and is replaced whole by
     * the editor.
     */
    private int[] langIntArray;
    /**
     * Two views of the same intitules, a map by name for lookup and a list for index order;
     * createIntitule and disable update both together.
     */
    private Map<String, BdfimplIntitule> intituleMap = new HashMap<String, BdfimplIntitule>();
    private List<BdfimplIntitule> intituleList = new ArrayList<BdfimplIntitule>();


    public BdfimplThesaurusMetadata(BdfimplThesaurus thesaurus) {
        this.thesaurus = thesaurus;
        if (thesaurus.thesaurusType != 3) {
            langIntArray = new int[1];
            langIntArray[0] = -1927282688;
        }
    }


    @Override
    public Thesaurus getThesaurus() {
        return thesaurus;
    }


    @Override
    public short getThesaurusType() {
        return thesaurus.thesaurusType;
    }


    @Override
    public int[] getAuthorizedLangIntegerArray() {
        // Returns a copy so callers cannot alter the stored array, and null for type 3.
        if (langIntArray == null) {
            return null;
        }
        int length = langIntArray.length;
        int[] resultArray = new int[length];
        System.arraycopy(langIntArray, 0, resultArray, 0, length);
        return resultArray;
    }


    @Override
    public Intitule getIntituleByName(String name) {
        return intituleMap.get(name);
    }


    @Override
    public int getIntituleCount() {
        return intituleList.size();
    }


    @Override
    public Intitule getIntitule(int index) {
        return intituleList.get(index);
    }


    protected ThesaurusMetadataEditor getThesaurusMetadataEditor() {
        return thesaurusMetadataEditor;
    }


    /**
     * Forgets all intitules but keeps the language array.
     */
    protected void disable() {
        intituleMap.clear();
        intituleList.clear();
    }


    private class BdfimplThesaurusMetadataEditor implements ThesaurusMetadataEditor {

        private BdfimplThesaurusMetadataEditor() {
        }


        @Override
        public Intitule createIntitule(String label) {
            if (label == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (label.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            // A name already in use returns null instead of a second intitule, and no change is
            // fired.
            if (intituleMap.containsKey(label)) {
                return null;
            }
            // The intitule keeps this metadata, which testIntitule later checks, and the thesaurus
            // key as text.
            BdfimplIntitule intitule = new BdfimplIntitule(label, BdfimplThesaurusMetadata.this, thesaurus.getSubsetKey().toString());
            intituleMap.put(label, intitule);
            intituleList.add(intitule);
            thesaurus.fireThesaurusChange();
            return intitule;
        }


        @Override
        public Metadata getMetadata() {
            return BdfimplThesaurusMetadata.this;
        }


        @Override
        public boolean setAuthorizedLangIntegerArray(int[] intArray) {
            if (thesaurus.thesaurusType == 3) {
                throw new UnsupportedOperationException("setAuthorizedLangIntegerList() cannot be invoked when getThesaurusType() == BABELIEN ");
            }
            if (intArray == null) {
                throw new IllegalArgumentException("intList == null");
            }
            if (intArray.length == 0) {
                throw new IllegalArgumentException("intList.size() == 0");
            }
            // ArrayUtils.cleanCopy prepares the new array. The stored array is replaced, and a
            // change fired, only when ArrayUtils.compare finds the two different.
            int[] cleanCopy = ArrayUtils.cleanCopy(intArray);
            boolean done = !ArrayUtils.compare(cleanCopy, langIntArray);
            if (done) {
                langIntArray = cleanCopy;
                thesaurus.fireThesaurusChange();
            }
            return done;
        }


        @Override
        public boolean setIntituleLibelle(Intitule intitule, String libelle, int langInteger) {
            // Rejects intitules from another metadata before changing the label.
            BdfimplIntitule bdfIntitule = BdfimplUtils.testIntitule(BdfimplThesaurusMetadata.this, intitule);
            boolean done = bdfIntitule.internalSetLibelle(libelle, langInteger);
            if (done) {
                thesaurus.fireThesaurusChange();
            }
            return done;
        }

    }

}
