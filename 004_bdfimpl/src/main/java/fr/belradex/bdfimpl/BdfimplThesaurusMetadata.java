/*
 * Keeps the metadata of one BdfimplThesaurus: its named intitules and the language integers it
 * authorizes. Intitules are stored both in hashMap by name, for lookup, and in intituleList in
 * creation order, which callers see read-only. Changes go through the private editor, which
 * reports them through the owning thesaurus's fireThesaurusChange; disable empties both intitule
 * collections.
 */
package fr.belradex.bdfimpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusIntitule;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.text.AbstractLibelleHolder;
import net.ixsavex.util.text.Intitule;

public class BdfimplThesaurusMetadata implements ThesaurusMetadata {

    private HashMap hashMap = new HashMap();
    BdfimplThesaurus thesaurus;
    private int[] langIntArray;
    private BdfimplThesaurusMetadataEditor thesaurusMetadataEditor = new BdfimplThesaurusMetadataEditor();
    ArrayList intituleList = new ArrayList();
    List unmodifiableIntituleList = Collections.unmodifiableList(intituleList);

    public BdfimplThesaurusMetadata(BdfimplThesaurus thesaurus) {
        this.thesaurus = thesaurus;
        // type 3 (babelien) has no authorized languages
        if (thesaurus.thesaurusType != 3) {
            langIntArray = new int[1];
            langIntArray[0] = -1927282688;
        }
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public short getThesaurusType() {
        return thesaurus.thesaurusType;
    }

    /**
     * Returns a fresh copy so callers cannot change the stored array; null for type 3.
     */
    public int[] getAuthorizedLangIntegerArray() {
        if (langIntArray == null) {
            return null;
        } else {
            int length = langIntArray.length;
            int[] langIntArray2 = new int[length];
            System.arraycopy(langIntArray, 0, langIntArray2, 0, length);
            return langIntArray2;
        }
    }

    public Intitule getIntituleByName(String name) {
        return (Intitule) hashMap.get(name);
    }

    protected ThesaurusMetadataEditor getThesaurusMetadataEditor() {
        return thesaurusMetadataEditor;
    }

    /**
     * Drops all intitules and keeps the language array.
     */
    protected void disable() {
        hashMap.clear();
        intituleList.clear();
    }

    public List getIntituleList() {
        return unmodifiableIntituleList;
    }

    private class BdfimplThesaurusMetadataEditor implements ThesaurusMetadataEditor {

        /**
         * Names must be non-empty and unique; a duplicate name returns null without firing a
         * change.
         */
        public Intitule createIntitule(String name) {
            if (name == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            if (hashMap.containsKey(name)) {
                return null;
            }
            BdfimplThesaurusIntitule thesaurusIntitule = new BdfimplThesaurusIntitule(name);
            hashMap.put(name, thesaurusIntitule);
            // Added to both collections so that lookup by name and ordered listing stay in step.
            intituleList.add(thesaurusIntitule);
            thesaurus.fireThesaurusChange();
            return thesaurusIntitule;
        }

        public Metadata getMetadata() {
            return BdfimplThesaurusMetadata.this;
        }

        /**
         * Rejected for type 3, and for a null or empty array.
         */
        public boolean setAuthorizedLangIntegerArray(int[] array) {
            if (thesaurus.thesaurusType == 3) {
                throw new UnsupportedOperationException("setAuthorizedLangIntegerList() cannot be invoked when getThesaurusType() == BABELIEN ");
            }
            if (array == null) {
                throw new IllegalArgumentException("intList == null");
            }
            if (array.length == 0) {
                throw new IllegalArgumentException("intList.size() == 0");
            }
            // The array passes through ArrayUtils.cleanCopy before comparison, and it is stored
            // and announced only when it differs from the current one.
            int[] cleanCopy = ArrayUtils.cleanCopy(array);
            boolean done = !(ArrayUtils.compare(cleanCopy, langIntArray));
            if (done) {
                langIntArray = cleanCopy;
                thesaurus.fireThesaurusChange();
            }
            return done;
        }

        public boolean setIntituleLibelle(Intitule thesaurusIntitule, String nvlibelle, int langInteger, boolean isVo) {
            BdfimplThesaurusIntitule bti = testThesaurusIntitule(thesaurusIntitule);
            boolean done = bti.setLib(nvlibelle, langInteger, isVo);
            if (done) {
                thesaurus.fireThesaurusChange();
            }
            return done;
        }

    }

    /**
     * An intitule's libelles are held by AbstractLibelleHolder, which is built with the subId of
     * the thesaurus key.
     */
    class BdfimplThesaurusIntitule extends AbstractLibelleHolder implements ThesaurusIntitule {

        String name;

        BdfimplThesaurusIntitule(String name) {
            super(BdfimplThesaurusMetadata.this.thesaurus.getSubsetKey().getSubId());
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public ThesaurusMetadata getThesaurusMetadata() {
            return BdfimplThesaurusMetadata.this;
        }

        /**
         * Delegates to the inherited setLibelle; its result decides whether the editor fires a
         * change.
         */
        boolean setLib(String nvlibelle, int langInteger, boolean isVo) {
            return setLibelle(nvlibelle, langInteger, isVo);
        }
    }

    /**
     * Accepts only intitules whose metadata is this instance; a failed cast is turned into the
     * same IllegalArgumentException.
     */
    private BdfimplThesaurusIntitule testThesaurusIntitule(Intitule thesaurusIntitule) throws IllegalArgumentException {
        try {
            BdfimplThesaurusIntitule def = (BdfimplThesaurusIntitule) thesaurusIntitule;
            if (def.getThesaurusMetadata() != this) {
                throw new IllegalArgumentException("corpusInitule argument does not come from this ThesaurusMetadata instance");
            }
            return def;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("corpusIntitule argument does not come from this ThesaurusMetadata instance");
        }
    }

}
