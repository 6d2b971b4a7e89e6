/*
 * Keeps a growable list of AbregeFiche entries from a single corpus, each paired with a weight of
 * at least 1 stored at the same index of a parallel int array. add and append refuse entries from
 * another corpus and, instead of storing a duplicate (by equals), keep the larger of the two
 * weights. Both arrays grow together through extendsLength, and sortByIdcorpus reorders them in
 * step so each weight stays aligned with its entry.
 */
package net.ixsavex.basedefiches.croisement;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.primitives.PrimUtils;

public class AbregeFicheList extends AbstractList implements RandomAccess, FicheCroisementList {

    /**
     * Every stored entry's corpus key must equal this one; add and append check it, but the
     * capacity constructor takes it as given.
     */
    SubsetKey corpusKey;
    AbregeFiche[] abregeArray;
    int[] poidsArray;
    /**
     * Count of used slots; array slots from size up to the array length are spare capacity.
     */
    int size;

    /**
     * A capacity of 0 is allowed: the first add grows both arrays to 4 through checkLength.
     */
    public AbregeFicheList(SubsetKey corpusKey, int initialCapacity) {
        this.corpusKey = corpusKey;
        this.abregeArray = new AbregeFiche[initialCapacity];
        this.poidsArray = new int[initialCapacity];
    }

    /**
     * Derives corpusKey from the entry's own corpus, so the list starts with exactly one entry.
     */
    public AbregeFicheList(AbregeFiche abregeFiche, int poids) {
        if (poids < 1) {
            throw new IllegalArgumentException("poids < 1");
        }
        this.corpusKey = abregeFiche.getCorpus().getSubsetKey();
        this.abregeArray = new AbregeFiche[1];
        this.poidsArray = new int[1];
        this.size = 1;
        this.abregeArray[0] = abregeFiche;
        this.poidsArray[0] = poids;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object get(int index) {
        // Only the upper bound is checked here; a negative index fails on the array access itself.
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return abregeArray[index];
    }

    public AbregeFiche getAbregeFiche(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return abregeArray[index];
    }

    public int getPoids(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return poidsArray[index];
    }

    /**
     * Linear scan, so each add costs O(size); for example, an existing weight of 3 becomes 5 when
     * the same entry is added with 5, and stays 5 if it is later added with 2.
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
     * Merges another list from the same corpus, keeping the larger weight for entries already
     * present.
     */
    public void append(AbregeFicheList abregeFicheList) {
        if (!abregeFicheList.corpusKey.equals(corpusKey)) {
            throw new IllegalArgumentException("subsetKey must be the same");
        }
        int currentSize = size;
        int otherSize = abregeFicheList.size;
        int newsize = currentSize + otherSize;
        // Growing to the exact sum covers the case where no entry is a duplicate, so the loop
        // below never needs checkLength.
        if (newsize > abregeArray.length) {
            extendsLength(newsize);
        }
        for (int i = 0; i < otherSize; i++) {
            AbregeFiche otherAbregeFiche = abregeFicheList.abregeArray[i];
            int otherPoids = abregeFicheList.poidsArray[i];
            boolean here = false;
            // Only the first currentSize slots are scanned, which are the entries present before
            // this call.
            for (int j = 0; j < currentSize; j++) {
                if (abregeArray[j].equals(otherAbregeFiche)) {
                    poidsArray[j] = Math.max(poidsArray[j], otherPoids);
                    here = true;
                    break;
                }
            }
            if (!here) {
                abregeArray[size] = otherAbregeFiche;
                poidsArray[size] = otherPoids;
                size++;
            }
        }
    }

    public SubsetKey getSubsetKey() {
        return corpusKey;
    }

    @Override
    public int getTicket(int index) {
        return getAbregeFiche(index).getTicket();
    }

    private void checkLength() {
        if (size == abregeArray.length) {
            // Doubling with a floor of 4: a capacity of 0 grows to 4, and 4 grows to 8.
            extendsLength(Math.max(size * 2, 4));
        }
    }

    private void extendsLength(int newLength) {
        AbregeFiche[] nv = new AbregeFiche[newLength];
        // Only the first size slots are copied, because the rest are unused.
        System.arraycopy(abregeArray, 0, nv, 0, size);
        abregeArray = nv;
        int[] nvi = new int[newLength];
        System.arraycopy(poidsArray, 0, nvi, 0, size);
        poidsArray = nvi;
    }

    public void sortByIdcorpus() {
        if (size < 2) {
            return;
        }
        // Each long combines the entry's idcorpus with its current index i, so after sorting,
        // getInt2 reads back the index used to fetch the entry and its weight together.
        long[] longArray = new long[size];
        for (int i = 0; i < size; i++) {
            longArray[i] = PrimUtils.toLong(abregeArray[i].getIdcorpus(), i);
        }
        Arrays.sort(longArray);
        // The new arrays have length size, which drops spare capacity; the next add grows them
        // again through checkLength.
        AbregeFiche[] newAbregeArray = new AbregeFiche[size];
        int[] newPoidsArray = new int[size];
        for (int i = 0; i < size; i++) {
            int oldIndex = PrimUtils.getInt2(longArray[i]);
            newAbregeArray[i] = abregeArray[oldIndex];
            newPoidsArray[i] = poidsArray[oldIndex];
        }
        abregeArray = newAbregeArray;
        poidsArray = newPoidsArray;
    }


    @Override
    public int getSubsetItemCount() {
        return size();
    }

}
