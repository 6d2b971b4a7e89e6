/*
 * Checks an array of tokens naming corpus fields, subfields and include keys against a corpus's
 * metadata and its basedefiches. parse tries each token as a subfield key, then as a field key,
 * then as a filtered include key; the first parser that accepts the token claims it, and a token
 * that none accepts becomes a parse error. An accepted key goes into keyList once, a repeat
 * becomes a DoublonItem, and a rejected key becomes a BdfErrorItem filed under its error code.
 * Every recorded item is also appended to itemList in token order, while getKeyArray holds only
 * the distinct valid keys.
 */
package net.ixsavex.basedefiches.misc;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class CorpusFieldAndIncludeList {

    /**
     * Error codes start at 1, and getBdfErrorList subtracts one to index bdfErrorListArray, whose
     * length of 6 matches the six codes.
     */
    public final static short UNKNOWN_THESAURUS_ERROR = 1;
    public final static short UNKNOWN_CORPUS_ERROR = 2;
    public final static short UNAUTHORIZED_DOUBLON_ERROR = 3;
    public final static short UNKNOWN_FIELD_ERROR = 4;
    public final static short FORBIDDEN_SUBFIELD_ERROR = 5;
    public final static short FIELD_WITH_SUBFIELD_ERROR = 6;
    private List itemList = new ArrayList();
    private List parseErrorList = new ArrayList();
    private List keyList = new ArrayList();
    private List[] bdfErrorListArray = new List[6];
    /**
     * Field keys named by any subfield token, even a rejected one, so that a later bare token for
     * the same field is refused.
     */
    private HashSet fieldWithSubfieldSet;
    /**
     * Maps each accepted key to the KeyItem of its first occurrence, and lookups rely on the keys'
     * equals and hashCode.
     */
    private HashMap keyMap;
    private CorpusMetadata corpusMetadata;
    private Basedefiches basedefiches;

    public CorpusFieldAndIncludeList(CorpusMetadata corpusMetadata) {
        for (int i = 0; i < bdfErrorListArray.length; i++) {
            bdfErrorListArray[i] = new ArrayList();
        }
        fieldWithSubfieldSet = new HashSet();
        keyMap = new HashMap();
        this.corpusMetadata = corpusMetadata;
        // The corpus metadata must return a corpus, because the basedefiches reached through it is
        // used to resolve include subsets.
        basedefiches = corpusMetadata.getCorpus().getBasedefiches();
    }

    public void parse(String[] array) {
        int length = array.length;
        for (int i = 0; i < length; i++) {
            String token = array[i];
            // Subfield parsing comes first because it records the field in fieldWithSubfieldSet.
            // Token order then decides which side fails: a field followed by one of its subfields
            // flags the subfield, and the reverse order flags the field.
            if (testSubfieldKey(i, token)) {
            } else if (testFieldKey(i, token)) {
            } else if (testFilteredIncludeKey(i, token)) {
            } else {
                addParseError(i, token);
            }
        }
    }

    public boolean hasError() {
        if (!parseErrorList.isEmpty()) {
            return true;
        }
        for (int i = 0; i < bdfErrorListArray.length; i++) {
            if (!bdfErrorListArray[i].isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public List getParseErrorList() {
        return parseErrorList;
    }

    /**
     * A type outside 1 to 6 throws ArrayIndexOutOfBoundsException.
     */
    public List getBdfErrorList(short type) {
        return bdfErrorListArray[type - 1];
    }

    public Object[] getAllArray() {
        return itemList.toArray();
    }

    public int getKeyCount() {
        return keyList.size();
    }

    public Object[] getKeyArray() {
        return keyList.toArray();
    }

    /**
     * Returns false only when parsing fails or when the key is RATTACHEMENT, and either case falls
     * through to a parse error. Liage and indexation keys must name an existing subset, and the
     * plain LIAGE key is recorded directly. Any other include key is accepted without producing an
     * item.
     */
    private boolean testFilteredIncludeKey(int index, String s) {
        try {
            FilteredIncludeKey filteredIncludeKey = FilteredIncludeKey.parse(s);
            IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
            if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
                return false;
            }
            if (includeKey.isLiageIncludeKey()) {
                Corpus corpus = (Corpus) basedefiches.getSubset(includeKey.getSubsetKey());
                if (corpus == null) {
                    addBdfError(index, UNKNOWN_CORPUS_ERROR, filteredIncludeKey);
                    return true;
                }
                addKeyItem(index, filteredIncludeKey);
                return true;
            }
            if (includeKey.isIndexationIncludeKey()) {
                Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(includeKey.getSubsetKey());
                if (thesaurus == null) {
                    addBdfError(index, UNKNOWN_THESAURUS_ERROR, filteredIncludeKey);
                    return true;
                }
                addKeyItem(index, filteredIncludeKey);
                return true;
            }
            if (includeKey.equals(IncludeKey.LIAGE)) {
                addKeyItem(index, filteredIncludeKey);
            }
            return true;
        } catch (ParseException pe) {
            return false;
        }
    }

    private boolean testFieldKey(int index, String s) {
        try {
            FieldKey fieldKey = FieldKey.parse(s);
            // A subfield of this field appeared earlier, so the whole field cannot be listed as
            // well.
            if (fieldWithSubfieldSet.contains(fieldKey)) {
                addBdfError(index, FIELD_WITH_SUBFIELD_ERROR, fieldKey);
                return true;
            }
            CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            if (corpusField == null) {
                addBdfError(index, UNKNOWN_FIELD_ERROR, fieldKey);
            } else {
                addKeyItem(index, fieldKey);
            }
            return true;
        } catch (ParseException pe) {
            return false;
        }
    }

    private boolean testSubfieldKey(int index, String s) {
        try {
            SubfieldKey subfieldKey = SubfieldKey.parse(s);
            FieldKey fieldKey = subfieldKey.getFieldKey();
            // The field is recorded before any check, so it stays blocked even when this subfield
            // is rejected.
            fieldWithSubfieldSet.add(fieldKey);
            // keyMap holds the bare field only if that field was accepted earlier as a token of
            // its own.
            if (keyMap.containsKey(fieldKey)) {
                addBdfError(index, FIELD_WITH_SUBFIELD_ERROR, subfieldKey);
                return true;
            }
            CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            if (corpusField == null) {
                addBdfError(index, UNKNOWN_FIELD_ERROR, subfieldKey);
            } else if (!SubfieldKey.isLegalSubfield(subfieldKey.getSubtype(), corpusField.getFicheItemType())) {
                addBdfError(index, FORBIDDEN_SUBFIELD_ERROR, subfieldKey);
            } else {
                addKeyItem(index, subfieldKey);
            }
            return true;
        } catch (ParseException pe) {
            return false;
        }
    }

    private void addBdfError(int index, short type, Object key) {
        BdfErrorItem bdfErrorItem = new BdfErrorItem(index, key, type);
        getBdfErrorList(type).add(bdfErrorItem);
        itemList.add(bdfErrorItem);
    }

    private void addParseError(int index, String token) {
        ParseErrorItem pei = new ParseErrorItem(index, token);
        parseErrorList.add(pei);
        itemList.add(pei);
    }

    /**
     * The first occurrence of a key becomes a KeyItem whose keyIndex is its position in keyList.
     * Later repeats become DoublonItems that point to that KeyItem, except IDCORPUS and LANG,
     * which may appear only once and give an error. For keys a, b, a, keyList is [a, b] and
     * itemList holds KeyItem(0, a, 0), KeyItem(1, b, 1) and a DoublonItem at index 2 that shares
     * the first item.
     */
    private void addKeyItem(int index, Object key) {
        if (keyMap.containsKey(key)) {
            if ((key.equals(FieldKey.IDCORPUS)) || (key.equals(FieldKey.LANG))) {
                addBdfError(index, UNAUTHORIZED_DOUBLON_ERROR, key);
            } else {
                DoublonItem doublonItem = new DoublonItem(index, (KeyItem) keyMap.get(key));
                itemList.add(doublonItem);
            }
        } else {
            KeyItem keyItem = new KeyItem(index, key, keyList.size());
            keyMap.put(key, keyItem);
            itemList.add(keyItem);
            keyList.add(key);
        }
    }

    /**
     * Base of every entry in itemList, where index is the token's position in the array given to
     * parse.
     */
    public static abstract class ListItem {

        private int index;

        ListItem(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * keyIndex is the key's position in getKeyArray, which differs from index once earlier tokens
     * have been rejected or repeated.
     */
    public static class KeyItem extends ListItem {

        private Object key;
        private int keyIndex;

        KeyItem(int index, Object key, int keyIndex) {
            super(index);
            this.key = key;
            this.keyIndex = keyIndex;
        }

        public Object getKey() {
            return key;
        }

        @Override
		public String toString() {
            return key.toString();
        }

        public int getKeyIndex() {
            return keyIndex;
        }
    }

    /**
     * Marks a repeated token, and both getKeyItem and toString give the first occurrence.
     */
    public static class DoublonItem extends ListItem {

        private KeyItem keyItem;

        DoublonItem(int index, KeyItem keyItem) {
            super(index);
            this.keyItem = keyItem;
        }

        public KeyItem getKeyItem() {
            return keyItem;
        }

        @Override
		public String toString() {
            return keyItem.toString();
        }
    }

    public static class ParseErrorItem extends ListItem {

        private String token;

        ParseErrorItem(int index, String token) {
            super(index);
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        @Override
		public String toString() {
            return token;
        }
    }

    /**
     * type holds one of the error constants, and key is the parsed key object that was refused.
     */
    public static class BdfErrorItem extends ListItem {

        private Object key;
        private short type;

        BdfErrorItem(int index, Object key, short type) {
            super(index);
            this.key = key;
            this.type = type;
        }

        public Object getKey() {
            return key;
        }

        public short getType() {
            return type;
        }

        @Override
		public String toString() {
            return key.toString();
        }
    }
}
