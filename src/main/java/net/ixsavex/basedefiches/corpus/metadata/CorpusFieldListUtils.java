/*
 * Static helpers that turn a CorpusFieldList into arrays and lists, compare it with a List, and
 * build new lists from a List or by removing a field. Every helper reads its input only through
 * getCorpusFieldCount and getCorpusField by index, so any implementation works. New lists are
 * backed by a private array wrapper. removeCorpusField can return its input unchanged or null, so
 * callers must handle both.
 */
package net.ixsavex.basedefiches.corpus.metadata;

import java.util.ArrayList;
import java.util.List;

public class CorpusFieldListUtils {

    private CorpusFieldListUtils() {
    }

    /**
     * Keys come back in list order: index i of the result holds the key of field i.
     */
    public static FieldKey[] toFieldKeyArray(CorpusFieldList corpusFieldList) {
        int corpusFieldCount = corpusFieldList.getCorpusFieldCount();
        FieldKey[] array = new FieldKey[corpusFieldCount];
        for (int i = 0; i < corpusFieldCount; i++) {
            array[i] = corpusFieldList.getCorpusField(i).getFieldKey();
        }
        return array;
    }

    public static CorpusField[] toArray(CorpusFieldList corpusFieldList) {
        int corpusFieldCount = corpusFieldList.getCorpusFieldCount();
        CorpusField[] array = new CorpusField[corpusFieldCount];
        for (int i = 0; i < corpusFieldCount; i++) {
            array[i] = corpusFieldList.getCorpusField(i);
        }
        return array;
    }

    public static List<CorpusField> toList(CorpusFieldList corpusFieldList) {
        List<CorpusField> list = new ArrayList<CorpusField>();
        int corpusFieldCount = corpusFieldList.getCorpusFieldCount();
        for (int i = 0; i < corpusFieldCount; i++) {
            list.add(corpusFieldList.getCorpusField(i));
        }
        return list;
    }

    /**
     * Order matters: the lists are equal only when they have the same size and each position holds
     * fields that are equal by equals. Two empty lists are equal.
     */
    public static boolean isEqual(CorpusFieldList corpusFieldList, List<CorpusField> otherList) {
        int size = otherList.size();
        if (size != corpusFieldList.getCorpusFieldCount()) {
            return false;
        }
        if (size == 0) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            if (!otherList.get(i).equals(corpusFieldList.getCorpusField(i))) {
                return false;
            }
        }
        return true;
    }

    public static CorpusFieldList fromList(List<CorpusField> fieldList) {
        int size = fieldList.size();
        // When the array passed to toArray has the right size, the list fills that array. The
        // wrapper therefore gets its own snapshot, and later changes to fieldList do not reach it.
        CorpusField[] array = fieldList.toArray(new CorpusField[size]);
        return new ArrayCorpusFieldList(array);
    }

    /**
     * Drops every field equal to corpusField, not just the first. Returns the same instance when
     * nothing matched, and null rather than an empty list when nothing remains. A null list yields
     * null.
     */
    public static CorpusFieldList removeCorpusField(CorpusFieldList list, CorpusField corpusField) {
        if (list == null) {
            return null;
        }
        List<CorpusField> result = new ArrayList<CorpusField>();
        int length = list.getCorpusFieldCount();
        boolean found = false;
        for (int i = 0; i < length; i++) {
            CorpusField corpusField2 = list.getCorpusField(i);
            if (corpusField2.equals(corpusField)) {
                found = true;
            } else {
                result.add(corpusField2);
            }
        }
        if (!found) {
            return list;
        }
        int resultLength = result.size();
        if (result.size() == 0) {
            return null;
        }
        CorpusField[] tableau = new CorpusField[resultLength];
        result.toArray(tableau);
        return new ArrayCorpusFieldList(tableau);
    }

    /**
     * Wraps the array without copying it. Every caller in this class passes a freshly built array
     * that nothing else holds.
     */
    private static class ArrayCorpusFieldList implements CorpusFieldList {

        private CorpusField[] array;

        private ArrayCorpusFieldList(CorpusField[] array) {
            this.array = array;
        }

        @Override
        public int getCorpusFieldCount() {
            return array.length;
        }

        @Override
        public CorpusField getCorpusField(int idx) {
            return array[idx];
        }

    }

}
