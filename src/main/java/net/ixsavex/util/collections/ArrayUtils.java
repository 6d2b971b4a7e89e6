package net.ixsavex.util.collections;

import java.util.regex.Pattern;

public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Moves the element at index to toIndex and shifts the elements between by one place. For
     * example, [a,b,c,d] moving 0 to 2 gives [b,c,a,d]. Returns the moved element.
     */
    public static Object move(Object[] array, int index, int toIndex) {
        Object obj = array[index];
        if (index == toIndex) {
            return obj;
        }
        if (index < toIndex) {
            System.arraycopy(array, index + 1, array, index, toIndex - index);
        } else {
            System.arraycopy(array, toIndex, array, toIndex + 1, index - toIndex);
        }
        array[toIndex] = obj;
        return obj;
    }

    public static int move(int[] array, int index, int toIndex) {
        int i = array[index];
        if (index == toIndex) {
            return i;
        }
        if (index < toIndex) {
            System.arraycopy(array, index + 1, array, index, toIndex - index);
        } else {
            System.arraycopy(array, toIndex, array, toIndex + 1, index - toIndex);
        }
        array[toIndex] = i;
        return i;
    }

    /**
     * Removes the element at index, shifts the rest left and clears slot arrayLength. That slot is
     * the last used index, not a count. For example, [a,b,c] with index 0 and arrayLength 2 gives
     * [b,c,null].
     */
    public static Object remove(Object[] array, int index, int arrayLength) {
        // An arrayLength below index falls back to the last slot of the array.
        if (arrayLength < index) {
            arrayLength = array.length - 1;
        }
        Object obj = array[index];
        int ilength = arrayLength - index;
        if (ilength > 0) {
            System.arraycopy(array, index + 1, array, index, ilength);
        }
        array[arrayLength] = null;
        return obj;
    }

    public static int remove(int[] array, int index, int arrayLength) {
        if (arrayLength < index) {
            arrayLength = array.length - 1;
        }
        int i = array[index];
        int ilength = arrayLength - index;
        if (ilength > 0) {
            System.arraycopy(array, index + 1, array, index, ilength);
        }
        array[arrayLength] = 0;
        return i;
    }

    /**
     * Returns origArray itself if obj is already present. Otherwise it copies into resultArray,
     * which needs at least origArray.length + 1 slots. equals is called on every element, so
     * origArray must hold no null.
     */
    public static Object[] addUnique(Object[] origArray, Object obj, Object[] resultArray) {
        int size = origArray.length;
        for (int i = 0; i < size; i++) {
            if (origArray[i].equals(obj)) {
                return origArray;
            }
        }
        System.arraycopy(origArray, 0, resultArray, 0, size);
        resultArray[size] = obj;
        return resultArray;
    }

    /**
     * Removes only the first match. Returns origArray itself if obj is absent. Otherwise it fills
     * resultArray, which needs at least origArray.length - 1 slots. origArray must hold no null.
     */
    public static Object[] removeUnique(Object[] origArray, Object obj, Object[] resultArray) {
        int size = origArray.length;
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (origArray[i].equals(obj)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return origArray;
        }
        if (index == 0) {
            System.arraycopy(origArray, 1, resultArray, 0, size - 1);
        } else if (index == size - 1) {
            System.arraycopy(origArray, 0, resultArray, 0, size - 1);
        } else {
            System.arraycopy(origArray, 0, resultArray, 0, index);
            System.arraycopy(origArray, index + 1, resultArray, index, size - 1 - index);
        }
        return resultArray;
    }

    /**
     * Recherche l'index du premier élément du tableau Object[]
     * qui vérifie la condition: l'objet du tableau y est égal (et non
     * forcément similaire, plus précisémment obj.equals(element)==true).
     * Renvoie -1 si aucun élément ne correspond.
     */
    public static int indexOf(Object[] array, Object obj) {
        // A null obj matches the first null element. Otherwise null elements are skipped, so
        // equals is only called on obj.
        if (obj == null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                if (obj.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Renvoie un nouveau tableau contenant les valeurs de <code>integerArray</code>,
     * les valeurs dupliquées étant effacées (seule la dernière occurrence est conservée).
     */
    public static int[] cleanCopy(int[] integerArray) {
        // A value is kept only where no later copy follows. For example, [1,2,1,3] gives [2,1,3].
        // The run time grows with the square of the length.
        int length = integerArray.length;
        int[] resultArray = new int[length];
        int realLength = 0;
        for (int i = 0; i < length; i++) {
            int value = integerArray[i];
            if (i < (length - 1)) {
                boolean here = false;
                for (int j = i + 1; j < length; j++) {
                    if (value == integerArray[j]) {
                        here = true;
                        break;
                    }
                }
                if (here) {
                    continue;
                }
            }
            resultArray[realLength] = value;
            realLength++;
        }
        // When nothing was dropped, the working array is returned as is, without a second copy.
        if (realLength == length) {
            return resultArray;
        } else {
            int[] finalArray = new int[realLength];
            System.arraycopy(resultArray, 0, finalArray, 0, realLength);
            return finalArray;
        }
    }

    /**
     * Searches from beginIndex (inclusive) to endIndex (exclusive).
     */
    public static boolean containsBetweenIndexes(int[] integerArray, int integer, int beginIndex, int endIndex) {
        for (int i = beginIndex; i < endIndex; i++) {
            if (integerArray[i] == integer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compare deux tableaux d'entiers. Si les deux tableaux sont de
     * dimensionnalité différente, ou si ils sont identiques mais que leur valeurs
     * ne sont pas exactement placées dans le même ordre, cette méthode renvoie faux.
     */
    public static boolean compare(int[] integerArray1, int[] integerArray2) {
        int size = integerArray1.length;
        if (size != integerArray2.length) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (integerArray1[i] != integerArray2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parcours la chaîne texte pour en extraire les entiers: les nombres
     * doivent être séparés par le caractère separator et seront transformés
     * en entier au sein du tableau. Si unique == true, un nombre n'est ajouté
     * que s'il n'est pas déjà contenu dans le tableau résultant.
     */
    public static int[] toIntArray(String text, char separator, boolean unique) {
        // Each number needs at least one character plus a separator, so length / 2 + 1 is an upper
        // bound on the count. For example, "1,2,3" has length 5, giving room for 3.
        IntArrayBuffer ib = new IntArrayBuffer(text.length() / 2 + 1);
        // The separator is quoted so String.split matches it literally, and trailing empty pieces
        // are dropped.
        String[] split = text.split(Pattern.quote(String.valueOf(separator)));
        for (int i = 0; i < split.length; i++) {
            try {
                int integer = Integer.parseInt(split[i]);
                if (unique) {
                    if (!ib.contains(integer)) {
                        ib.add(integer);
                    }
                } else {
                    ib.add(integer);
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return ib.toArray();
    }

    /**
     * Renvoie un tableau de taille logicalLength contenant les éléments
     * contenu dans intArray: s'il fait déjà la bonne dimensionnalité, la méthode
     * renvoie directement le tableau.
     */
    public static int[] checkIntArray(int[] intArray, int logicalLength) {
        // logicalLength must not exceed intArray.length. A shorter length truncates the copy.
        if (logicalLength == intArray.length) {
            return intArray;
        }
        int[] result = new int[logicalLength];
        System.arraycopy(intArray, 0, result, 0, logicalLength);
        return result;
    }

    /**
     * Renvoie un nouveau de tableau d'entiers obtenu en mettant
     * bout à bout les tableaux intArray1 et intArray2
     */
    public static int[] merge(int[] intArray1, int[] intArray2) {
        int length1 = intArray1.length;
        int length2 = intArray2.length;
        int totalLength = length1 + length2;
        int[] result = new int[totalLength];
        System.arraycopy(intArray1, 0, result, 0, length1);
        System.arraycopy(intArray2, 0, result, length1, length2);
        return result;
    }

    /**
     * Gathers the values into a new array, in argument order.
     */
    public static Object[] toObjectArray(Object... values) {
        Object[] result = new Object[values.length];
        System.arraycopy(values, 0, result, 0, values.length);
        return result;
    }

}
