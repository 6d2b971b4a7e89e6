/*
 * Static helpers for arrays of slave corpora that never modify the array passed in: additions and
 * removals build a new array, and null stands for an empty set.
 */
package fr.belradex.bdfimpl;

import net.ixsavex.basedefiches.Subset;

public class BdfimplUtils {

    private BdfimplUtils() {
    }

    /**
     * Copies into a Subset[] so callers get the wider type without a reference to the stored
     * array.
     */
    public static Subset[] copy(BdfimplCorpus[] slaveSubsetArray) {
        if (slaveSubsetArray == null) {
            return null;
        } else {
            int length = slaveSubsetArray.length;
            Subset[] copie = new Subset[length];
            System.arraycopy(slaveSubsetArray, 0, copie, 0, length);
            return copie;
        }
    }

    /**
     * Appends to a copy one slot longer; it does not check whether the corpus is already present.
     */
    public static BdfimplCorpus[] addSlaveCorpus(BdfimplCorpus[] slaveSubsetArray, BdfimplCorpus bdfimplCorpus) {
        if (slaveSubsetArray == null) {
            slaveSubsetArray = new BdfimplCorpus[1];
            slaveSubsetArray[0] = bdfimplCorpus;
            return slaveSubsetArray;
        } else {
            int length = slaveSubsetArray.length;
            BdfimplCorpus[] copie = new BdfimplCorpus[length + 1];
            System.arraycopy(slaveSubsetArray, 0, copie, 0, length);
            copie[length] = bdfimplCorpus;
            return copie;
        }
    }

    /**
     * Example: removing b from [a, b, c] copies a and c into a two-slot array. Removing x from [a,
     * b] reaches the last element without a match and returns the original array.
     */
    public static BdfimplCorpus[] removeSlaveCorpus(BdfimplCorpus[] slaveSubsetArray, BdfimplCorpus bdfimplCorpus) {
        if (slaveSubsetArray == null) {
            return null;
        }
        int length = slaveSubsetArray.length;
        if (length == 1) {
            if (slaveSubsetArray[0].equals(bdfimplCorpus)) {
                return null;
            } else {
                return slaveSubsetArray;
            }
        }
        BdfimplCorpus[] copie = new BdfimplCorpus[length - 1];
        boolean done = false;
        int p = 0;
        for (int i = 0; i < length; i++) {
            BdfimplCorpus corpus = slaveSubsetArray[i];
            if (!corpus.equals(bdfimplCorpus)) {
                // corpus not found: the array is left unchanged
                if ((i == (length - 1)) && (!done)) {
                    return slaveSubsetArray;
                }

                copie[p] = corpus;
                p++;
            } else {
                done = true;
            }
        }
        return copie;
    }

}
