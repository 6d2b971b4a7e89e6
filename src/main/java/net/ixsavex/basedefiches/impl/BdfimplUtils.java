/*
 * Static helpers that treat a thesaurus's slave corpora as an array rebuilt on each change, where
 * null means none. A further helper checks that an Intitule belongs to a given Metadata.
 */
package net.ixsavex.basedefiches.impl;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.Subset;

public class BdfimplUtils {


    private BdfimplUtils() {
    }


    /**
     * Copies into a Subset[] so callers get their own array; null stays null.
     */
    public static Subset[] copy(BdfimplCorpus[] array) {
        if (array == null) {
            return null;
        }
        int length = array.length;
        Subset[] result = new Subset[length];
        System.arraycopy(array, 0, result, 0, length);
        return result;
    }


    /**
     * Returns a new array with corpus appended at the end; a null input yields a one-element
     * array.
     */
    public static BdfimplCorpus[] addSlaveCorpus(BdfimplCorpus[] array, BdfimplCorpus corpus) {
        if (array == null) {
            array = new BdfimplCorpus[1];
            array[0] = corpus;
            return array;
        } else {
            int length = array.length;
            BdfimplCorpus[] newArray = new BdfimplCorpus[length + 1];
            System.arraycopy(array, 0, newArray, 0, length);
            newArray[length] = corpus;
            return newArray;
        }
    }


    /**
     * Returns null once the last corpus is removed, and the same array when corpus is absent.
     * Example: removing b from [a, b, c] gives a new [a, c], and removing a from [a] gives null.
     */
    public static BdfimplCorpus[] removeSlaveCorpus(BdfimplCorpus[] array, BdfimplCorpus corpus) {
        if (array == null) {
            return null;
        }
        int length = array.length;
        if (length == 1) {
            if (array[0].equals(corpus)) {
                return null;
            } else {
                return array;
            }
        } else {
            BdfimplCorpus[] newArray = new BdfimplCorpus[length - 1];
            boolean found = false;
            int n = 0;
            for (int i = 0; i < length; i++) {
                BdfimplCorpus valueCorpus = array[i];
                if (!valueCorpus.equals(corpus)) {
                    // reaching the last element without a match: nothing to remove
                    if (i == (length - 1)) {
                        if (!found) {
                            return array;
                        }
                    }
                    newArray[n] = valueCorpus;
                    n++;
                } else {
                    found = true;
                }
            }
            return newArray;
        }
    }


    /**
     * A failed cast and a different owning Metadata both end in the same IllegalArgumentException.
     */
    public static BdfimplIntitule testIntitule(Metadata metadata, Intitule intitule) {
        try {
            BdfimplIntitule bdfIntitule = (BdfimplIntitule) intitule;
            if (bdfIntitule.getMetadata() != metadata) {
                throw new IllegalArgumentException("intitule argument does not come from this Metadata instance");
            }
            return bdfIntitule;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("intitule argument does not come from this Metadata instance");
        }
    }

}
