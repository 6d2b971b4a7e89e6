/*
 * Records, for the entête and the corps de fiche separately, whether all fields, no field or a
 * chosen set of field keys is selected. Chosen keys are kept per level in small growable lists
 * that ignore duplicates. Levels start at NONE_FILTERING, and setters reject any value outside the
 * three constants.
 */
package net.ixsavex.basedefiches.extraction;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

/**
 * Classe stockant un filtre sur l'ensemble des champs possibles d'une fiche
 *
 */
public class FieldFilter {

    /**
     * Only the values -1, 0 and 1 are accepted by test, so the three constants must stay
     * contiguous in that range.
     */
    public final static short ALL_FILTERING = 0;
    public final static short NONE_FILTERING = -1;
    public final static short PART_FILTERING = 1;
    private short enteteFiltering = NONE_FILTERING;
    private short corpsdeficheFiltering = NONE_FILTERING;
    FieldKeyList sourceFieldKeyList;
    FieldKeyList enteteFieldKeyList;
    FieldKeyList corpsdeficheFieldKeyList;


    public FieldFilter() {
    }

    /**
     * Only the two levels go back to NONE_FILTERING; keys added before stay in their lists.
     */
    public void reset() {
        enteteFiltering = NONE_FILTERING;
        corpsdeficheFiltering = NONE_FILTERING;
    }

    public boolean isNoneFiltrering() {
        return (enteteFiltering == NONE_FILTERING) && (corpsdeficheFiltering == NONE_FILTERING);
    }


    public List getSourceFieldKeyList() {
        if (sourceFieldKeyList == null) {
            return Collections.EMPTY_LIST;
        } else {
            return sourceFieldKeyList;
        }
    }


    /**
     * Returns the live internal list, or an immutable empty list before the first key is added.
     * Calling List.add on the live list throws UnsupportedOperationException, because the only add
     * method it defines takes a FieldKey.
     */
    public List getEnteteFieldKeyList() {
        if (enteteFieldKeyList == null) {
            return Collections.EMPTY_LIST;
        } else {
            return enteteFieldKeyList;
        }
    }

    public short getEnteteFiltering() {
        return enteteFiltering;
    }

    public void setEnteteFiltering(short enteteFiltering) {
        test(enteteFiltering);
        this.enteteFiltering = enteteFiltering;
    }

    public List getCorpsdeficheFieldKeyList() {
        if (corpsdeficheFieldKeyList == null) {
            return Collections.EMPTY_LIST;
        } else {
            return corpsdeficheFieldKeyList;
        }
    }


    public short getCorpsdeficheFiltering() {
        return corpsdeficheFiltering;
    }

    public void setCorpsdeficheFiltering(short corpsdeficheFiltering) {
        test(corpsdeficheFiltering);
        this.corpsdeficheFiltering = corpsdeficheFiltering;
    }


    /**
     * Adding a key does not change the filtering level, so the key list is read only when the
     * level is PART_FILTERING.
     */
    public void addCorpsdeficheFieldKey(FieldKey fieldKey) {
        if (fieldKey == null) {
            throw new IllegalArgumentException("fieldKey is null");
        }
        if (!fieldKey.ownsToCorpsdefiche()) {
            throw new IllegalArgumentException("oxnsToCorpsdefiche() == false");
        }
        if (corpsdeficheFieldKeyList == null) {
            corpsdeficheFieldKeyList = new FieldKeyList(fieldKey);
        } else {
            corpsdeficheFieldKeyList.add(fieldKey);
        }
    }


    /**
     * Only keys that belong to the entête are accepted; a null or foreign key throws
     * IllegalArgumentException.
     */
    public void addEnteteFieldKey(FieldKey fieldKey) {
        if (fieldKey == null) {
            throw new IllegalArgumentException("fieldKey is null");
        }
        if (!fieldKey.ownsToEntete()) {
            throw new IllegalArgumentException("ownsToEntete() == false");
        }
        if (enteteFieldKeyList == null) {
            enteteFieldKeyList = new FieldKeyList(fieldKey);
        } else {
            enteteFieldKeyList.add(fieldKey);
        }
    }

    private void test(short filtering) {
        if ((filtering >= NONE_FILTERING) && (filtering <= PART_FILTERING)) {
            return;
        }
        throw new IllegalArgumentException("wrong filtering value");
    }


    /**
     * Capacity starts at 4 and doubles when full: adding a fifth distinct key grows the array from
     * 4 to 8 slots.
     */
    private class FieldKeyList extends AbstractList implements RandomAccess {
        int size = 0;
        FieldKey[] keys = new FieldKey[4];

        FieldKeyList(FieldKey fieldKey) {
            keys[0] = fieldKey;
            size = 1;
        }

        public int size() {
            return size;
        }

        public Object get(int index) {
            // Indexes up to size are checked here; a negative index fails on the array access,
            // also with an IndexOutOfBoundsException subtype.
            if (index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return keys[index];
        }

        void add(FieldKey fieldKey) {
            // Duplicates are detected with equals, so adding the same key twice leaves the size
            // unchanged.
            for (int i = 0; i < size; i++) {
                if (keys[i].equals(fieldKey)) {
                    return;
                }
            }
            checkLength();
            keys[size] = fieldKey;
            size++;
        }


        private void checkLength() {
            if (size == keys.length) {
                FieldKey[] nv = new FieldKey[size * 2];
                System.arraycopy(keys, 0, nv, 0, size);
                keys = nv;
            }
        }

    }


}
