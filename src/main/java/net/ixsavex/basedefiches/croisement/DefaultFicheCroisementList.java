/*
 * Growable list of AbregeFiche entries from one corpus, each with a poids of at least 1, exposed
 * as a CroisementList keyed by that corpus. add and append merge a fiche that is already stored by
 * keeping the higher poids. The fiche and poids arrays grow together, so one position indexes
 * both. sortByIdcorpus reorders both arrays in the same way.
 */
package net.ixsavex.basedefiches.croisement;

import java.util.Arrays;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.primitives.PrimUtils;

public class DefaultFicheCroisementList implements FicheCroisementList {

    private SubsetKey corpusKey;
    private AbregeFiche[] abregeArray;
    private int[] poidsArray;
    private int size;

    /**
     * Fixes the corpus that every later add and append must match; the list starts empty whatever
     * the capacity.
     */
    public DefaultFicheCroisementList(SubsetKey corpusKey, int capacity) {
        this.corpusKey = corpusKey;
        abregeArray = new AbregeFiche[capacity];
        poidsArray = new int[capacity];
    }

    /**
     * Builds a one-entry list whose corpus key is taken from the fiche; a poids below 1 throws
     * IllegalArgumentException.
     */
    public DefaultFicheCroisementList(AbregeFiche abregeFiche, int poids) {
        if (poids < 1) {
            throw new IllegalArgumentException("poids < 1");
        }
        corpusKey = abregeFiche.getCorpus().getSubsetKey();
        abregeArray = new AbregeFiche[1];
        poidsArray = new int[1];
        size = 1;
        abregeArray[0] = abregeFiche;
        poidsArray[0] = poids;
    }

    @Override
    public int getSubsetItemCount() {
        return size;
    }

    @Override
    public AbregeFiche getAbregeFiche(int position) {
        // Array slots from size up to the array length hold no live entry, so they are refused
        // here.
        if (position >= size) {
            throw new IndexOutOfBoundsException();
        }
        return abregeArray[position];
    }

    @Override
    public int getPoids(int position) {
        if (position >= size) {
            throw new IndexOutOfBoundsException();
        }
        return poidsArray[position];
    }

    /**
     * Example: with fiche A stored at poids 2, add(A, 5) raises it to 5 and add(A, 1) leaves it at
     * 5; the size does not change.
     */
    public void add(AbregeFiche abregeFiche, int poids) {
        if (!abregeFiche.getCorpus().getSubsetKey().equals(corpusKey)) {
            throw new IllegalArgumentException("subsetKey must be the same");
        }
        if (poids < 1) {
            throw new IllegalArgumentException("poids < 1");
        }
        for (int i = 0; i < size; i++) {
            if (abregeArray[i].equals(abregeFiche)) {
                poidsArray[i] = Math.max(poidsArray[i], poids);
                return;
            }
        }
        checkLength();
        abregeArray[size] = abregeFiche;
        poidsArray[size] = poids;
        size++;
    }

    /**
     * Grows once, up front, to the combined size, so the loop can write at this.size without
     * checking each entry. Each incoming fiche is matched only against the entries present before
     * the call; a match keeps the higher poids, otherwise the fiche is appended.
     */
    public void append(FicheCroisementList otherList) {
        if (!otherList.getSubsetKey().equals(corpusKey)) {
            throw new IllegalArgumentException("subsetKey must be the same");
        }
        int thisSize = this.size;
        int otherSize = otherList.getSubsetItemCount();
        int length = thisSize + otherSize;
        if (length > abregeArray.length) {
            extendsLength(length);
        }
        for (int i = 0; i < otherSize; i++) {
            AbregeFiche abregeFiche = otherList.getAbregeFiche(i);
            int poids = otherList.getPoids(i);
            boolean present = false;
            for (int j = 0; j < thisSize; j++) {
                if (abregeArray[j].equals(abregeFiche)) {
                    present = true;
                    poidsArray[j] = Math.max(poidsArray[j], poids);
                    break;
                }
            }
            if (!present) {
                abregeArray[this.size] = abregeFiche;
                poidsArray[this.size] = poids;
                this.size++;
            }
        }
    }

    @Override
    public SubsetKey getSubsetKey() {
        return corpusKey;
    }

    @Override
    public int getTicket(int position) {
        return getAbregeFiche(position).getTicket();
    }

    /**
     * Grows only when the array is full: to double the size, but at least 4.
     */
    private void checkLength() {
        int length = abregeArray.length;
        if (size == length) {
            extendsLength(Math.max(size * 2, 4));
        }
    }

    /**
     * Copies only the first size entries of both arrays into new arrays of the given length.
     */
    private void extendsLength(int length) {
        AbregeFiche[] newArray = new AbregeFiche[length];
        System.arraycopy(abregeArray, 0, newArray, 0, size);
        abregeArray = newArray;
        int[] newPoidsArray = new int[length];
        System.arraycopy(poidsArray, 0, newPoidsArray, 0, size);
        poidsArray = newPoidsArray;
    }

    /**
     * With fewer than two entries there is nothing to reorder.
     */
    public void sortByIdcorpus() {
        if (size < 2) {
            return;
        }
        // each long packs the idcorpus with the original position, so sorting keeps track of the position
        long[] table = new long[size];
        for (int i = 0; i < size; i++) {
            table[i] = PrimUtils.toLong(abregeArray[i].getIdcorpus(), i);
        }
        Arrays.sort(table);
        // The position read back from each sorted long picks the entry for both arrays, so each
        // poids stays with its fiche.
        AbregeFiche[] abregeArray2 = new AbregeFiche[size];
        int[] poidsArray2 = new int[size];
        for (int i = 0; i < size; i++) {
            int pos = PrimUtils.getInt2(table[i]);
            abregeArray2[i] = abregeArray[pos];
            poidsArray2[i] = poidsArray[pos];
        }
        abregeArray = abregeArray2;
        poidsArray = poidsArray2;
    }

}
