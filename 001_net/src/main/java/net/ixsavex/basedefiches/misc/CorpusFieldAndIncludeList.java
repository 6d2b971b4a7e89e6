/*
 * Parses an array of tokens into the field, subfield and include keys of one corpus. Each key is
 * checked against the corpus metadata and the subsets of the corpus's base. Each token is tried as
 * a subfield key, then as a field key, then as a filtered include key; the first parser that
 * accepts it decides the outcome, and a token none accepts becomes a parse error. Outcomes are
 * appended in token order to one item list, while accepted keys also go to an ordered key list and
 * to a map that detects repeats. A subfield marks its field in a shared set, so token order
 * matters: a bare field after one of its subfields, or a subfield after its bare field, is an
 * error.
 */
package net.ixsavex.basedefiches.misc;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
     * Error codes run from 1 to 6, and each one selects slot code minus one of bdfErrorListArray.
     */
    public final static short UNKNOWN_THESAURUS_ERROR = 1;
    public final static short UNKNOWN_CORPUS_ERROR = 2;
    public final static short UNAUTHORIZED_DOUBLON_ERROR = 3;
    public final static short UNKNOWN_FIELD_ERROR = 4;
    public final static short FORBIDDEN_SUBFIELD_ERROR = 5;
    public final static short FIELD_WITH_SUBFIELD_ERROR = 6;
    /**
     * Every recorded outcome in token order, mixing key, repeat, error and parse-error items.
     */
    private List<ListItem> itemList = new ArrayList<ListItem>();
    private List<ListItem> parseErrorList = new ArrayList<ListItem>();
    /**
     * Distinct accepted keys in first-seen order; a KeyItem's keyIndex is its position here.
     */
    private List<Object> keyList = new ArrayList<Object>();
    private List<ListItem>[] bdfErrorListArray = new List[6];
    /**
     * Field keys named through a subfield token; a field is added here even when its subfield is
     * then rejected.
     */
    private Set<FieldKey> fieldWithSubfieldSet;
    /**
     * Maps each accepted key to its first KeyItem, so a repeat can point back to it.
     */
    private Map<Object, KeyItem> keyMap;
    private CorpusMetadata corpusMetadata;
    private Basedefiches basedefiches;

    /**
     * Fills all six error lists so getBdfErrorList never returns null; the base reached through
     * the metadata's corpus is used to look up subsets by key.
     */
    public CorpusFieldAndIncludeList(CorpusMetadata corpusMetadata) {
        for (int i = 0; i < bdfErrorListArray.length; i++) {
            bdfErrorListArray[i] = new ArrayList<ListItem>();
        }
        fieldWithSubfieldSet = new HashSet<FieldKey>();
        keyMap = new HashMap<Object, KeyItem>();
        this.corpusMetadata = corpusMetadata;
        this.basedefiches = corpusMetadata.getCorpus().getBasedefiches();
    }

    /*********************************************************************************
     **************************** Initialisation *************************************
     *********************************************************************************/
    public void parse(String[] tokens) {
        // State is never reset, so a second call appends to the same lists and its indexes start
        // again at zero.
        int size = tokens.length;
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            // The subfield parser runs first, so a token that several parsers would accept counts
            // as a subfield.
            if (!testSubfieldKey(i, token)) {
                if (!testFieldKey(i, token)) {
                    if (!testFilteredIncludeKey(i, token)) {
                        addParseError(i, token);
                    }
                }
            }
        }
    }

    /*********************************************************************************
     **************************** Gestion d'erreurs *************************************
     *********************************************************************************/
    public boolean hasError() {
        // Only parse errors and coded errors count; an ordinary repeated key, recorded as a
        // DoublonItem, does not make this true.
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

    public List<ListItem> getParseErrorList() {
        return parseErrorList;
    }

    public List<ListItem> getBdfErrorList(short type) {
        // A type outside 1 to 6 throws ArrayIndexOutOfBoundsException; UNKNOWN_FIELD_ERROR, which
        // is 4, reads slot 3.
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

    /*********************************************************************************
     **************************** Méthodes privées ***********************************
     *********************************************************************************/
    private boolean testFilteredIncludeKey(int i, String token) {
        // Returns false only when the token does not parse or names RATTACHEMENT, so both end as
        // parse errors; any other parsed include key returns true even when nothing is recorded.
        FilteredIncludeKey filteredIncludeKey;
        try {
            filteredIncludeKey = FilteredIncludeKey.parse(token);
        } catch (ParseException pe) {
            return false;
        }
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
            /** Le rattachement n'est pas accepté : il est traité comme une erreur d'analyse **/
            return false;
        }
        // A liage or indexation key must name an existing subset of the base, otherwise it gets
        // the matching unknown-subset error.
        if (includeKey.isLiageIncludeKey()) {
            Corpus corpus = (Corpus) basedefiches.getSubset(includeKey.getSubsetKey());
            if (corpus == null) {
                addBdfError(i, UNKNOWN_CORPUS_ERROR, filteredIncludeKey);
            } else {
                addKeyItem(i, filteredIncludeKey);
            }
            return true;
        }
        if (includeKey.isIndexationIncludeKey()) {
            Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(includeKey.getSubsetKey());
            if (thesaurus == null) {
                addBdfError(i, UNKNOWN_THESAURUS_ERROR, filteredIncludeKey);
            } else {
                addKeyItem(i, filteredIncludeKey);
            }
            return true;
        }
        // A parsed include key of none of these kinds is accepted but adds no item, so its token
        // index is absent from itemList.
        if (includeKey.equals(IncludeKey.LIAGE)) {
            addKeyItem(i, filteredIncludeKey);
        }
        return true;
    }

    /**
     * Returns true whenever the token parses as a field key; the field is rejected if a subfield
     * of it came earlier or if the corpus does not define it.
     */
    private boolean testFieldKey(int i, String token) {
        FieldKey fieldKey;
        try {
            fieldKey = FieldKey.parse(token);
        } catch (ParseException pe) {
            return false;
        }
        if (fieldWithSubfieldSet.contains(fieldKey)) {
            addBdfError(i, FIELD_WITH_SUBFIELD_ERROR, fieldKey);
        } else {
            CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            if (corpusField == null) {
                addBdfError(i, UNKNOWN_FIELD_ERROR, fieldKey);
            } else {
                addKeyItem(i, fieldKey);
            }
        }
        return true;

    }

    private boolean testSubfieldKey(int i, String token) {
        SubfieldKey subfieldKey;
        try {
            subfieldKey = SubfieldKey.parse(token);
        } catch (ParseException pe) {
            return false;
        }
        FieldKey fieldKey = subfieldKey.getFieldKey();
        // Recorded before any check, so even a rejected subfield makes a later bare field an
        // error.
        fieldWithSubfieldSet.add(fieldKey);
        // True when the bare field key was already accepted by an earlier token.
        if (keyMap.containsKey(fieldKey)) {
            addBdfError(i, FIELD_WITH_SUBFIELD_ERROR, subfieldKey);
        } else {
            CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            if (corpusField == null) {
                addBdfError(i, UNKNOWN_FIELD_ERROR, subfieldKey);
            } else {
                // The subfield's subtype must be allowed for the item type of the field it belongs
                // to.
                if (!SubfieldKey.isLegalSubfield(subfieldKey.getSubtype(), corpusField.getFicheItemType())) {
                    addBdfError(i, FORBIDDEN_SUBFIELD_ERROR, subfieldKey);
                } else {
                    addKeyItem(i, subfieldKey);
                }
            }
        }
        return true;
    }

    /**
     * The key goes to its code's list and to itemList but never to keyList or keyMap.
     */
    private void addBdfError(int i, short type, Object key) {
        BdfErrorItem item = new BdfErrorItem(i, key, type);
        getBdfErrorList(type).add(item);
        itemList.add(item);
    }

    private void addParseError(int i, String token) {
        ParseErrorItem item = new ParseErrorItem(i, token);
        parseErrorList.add(item);
        itemList.add(item);
    }

    /**
     * The first occurrence of a key gets a KeyItem; a repeat of IDCORPUS or LANG is an error, and
     * any other repeat becomes a DoublonItem pointing to the first KeyItem without adding the key
     * again.
     */
    private void addKeyItem(int i, Object key) {
        if (keyMap.containsKey(key)) {
            if (key.equals(FieldKey.IDCORPUS)) {
                addBdfError(i, UNAUTHORIZED_DOUBLON_ERROR, key);
            } else if (key.equals(FieldKey.LANG)) {
                addBdfError(i, UNAUTHORIZED_DOUBLON_ERROR, key);
            } else {
                DoublonItem doublonItem = new DoublonItem(i, keyMap.get(key));
                itemList.add(doublonItem);
            }
        } else {
            // The size is read before the add, so keyIndex is zero-based: the third distinct key
            // gets 2.
            KeyItem item = new KeyItem(i, key, keyList.size());
            keyMap.put(key, item);
            itemList.add(item);
            keyList.add(key);
        }
    }


    /*********************************************************************************
     **************************** Classes interne ************************************
     *********************************************************************************/
    public static abstract class ListItem {

        /**
         * Position of the token in the array given to parse.
         */
        private int index;

        ListItem(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * The key is a FieldKey, SubfieldKey or FilteredIncludeKey, and type is one of the six error
     * codes.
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
     * Its own index is the repeated token's position, while keyItem.getIndex gives the first
     * occurrence; the text is that of the first key.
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

    /**
     * keyIndex is the key's position in keyList, and index is its token position.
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

}
