/*
 * Builds read-only IntegerList views: one backed by an int array, one holding a single value, and
 * a shared empty instance. It also converts any IntegerList back to an array and compares one with
 * an array. Every helper reads lists only through getIntegerCount and getInteger, so it works with
 * any implementation.
 */
package net.ixsavex.util.primitives;

import java.util.Collection;


public class IntegerListUtils {

    public final static IntegerList EMPTY_INTEGERLIST = new EmptyIntegerList();

    private IntegerListUtils() {
    }

    public static int[] toArray(IntegerList integerList) {
        int length = integerList.getIntegerCount();
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = integerList.getInteger(i);
        }
        return result;
    }

    public static IntegerList fromLangInteger(int integer) {
        return new SingletonIntegerList(integer);
    }

    /**
     * With copy false, the list shares the caller's array, so later writes to that array show
     * through the list.
     */
    public static IntegerList fromArray(int[] integerArray, boolean copy) {
        if (copy) {
            int length = integerArray.length;
            int[] newArray = new int[length];
            System.arraycopy(integerArray, 0, newArray, 0, length);
            integerArray = newArray;
        }
        return new ArrayIntegerList(integerArray);
    }

    /**
     * Elements follow the collection's iteration order; a null element fails with
     * NullPointerException during unboxing.
     */
    public static IntegerList fromCollection(Collection<Integer> integerCollection) {
        int[] integerArray = new int[integerCollection.size()];
        int p = 0;
        for (Integer integer : integerCollection) {
            integerArray[p] = integer;
            p++;
        }
        return new ArrayIntegerList(integerArray);
    }

    /**
     * Checks the lengths first, then compares element by element and stops at the first
     * difference; for example, [1,2] against a list holding 1,3 fails at index 1.
     */
    public static boolean isEqual(IntegerList integerList, int[] array) {
        int length = array.length;
        if (length != integerList.getIntegerCount()) {
            return false;
        }
        if (length == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (array[i] != integerList.getInteger(i)) {
                return false;
            }
        }
        return true;
    }


    private static class ArrayIntegerList implements IntegerList {

        private int[] array;

        private ArrayIntegerList(int[] array) {
            this.array = array;
        }

        @Override
        public int getIntegerCount() {
            return array.length;
        }

        @Override
        public int getInteger(int idx) {
            // An index outside 0 to length-1 fails with the array's own
            // ArrayIndexOutOfBoundsException.
            return array[idx];
        }

    }


    private static class SingletonIntegerList implements IntegerList {

        private int langInteger;

        private SingletonIntegerList(int langInteger) {
            this.langInteger = langInteger;
        }

        private SingletonIntegerList() {
        }

        @Override
        public int getIntegerCount() {
            return 1;
        }

        @Override
        public int getInteger(int idx) {
            // Only index 0 exists; any other index throws.
            if (idx != 0) {
                throw new IndexOutOfBoundsException("integerCount = 1");
            }
            return langInteger;
        }

    }

    private static class EmptyIntegerList implements IntegerList {

        @Override
        public int getIntegerCount() {
            return 0;
        }

        @Override
        public int getInteger(int idx) {
            throw new IndexOutOfBoundsException("integerCount = 0");
        }

    }

}
