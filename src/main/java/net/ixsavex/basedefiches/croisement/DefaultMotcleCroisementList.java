/*
 * Growable list of Motcle entries from a single thesaurus, each with a poids of at least 1,
 * exposed as a CroisementList keyed by that thesaurus. It mirrors the fiche list: add and append
 * merge an entry that is already stored by keeping the higher poids. The Motcle and poids arrays
 * are grown together, so one position indexes both.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;

public class DefaultMotcleCroisementList implements MotcleCroisementList {

    private SubsetKey thesaurusKey;
    private Motcle[] motcleArray;
    private int[] poidsArray;
    private int size;

    /**
     * Sets the thesaurus key that every added Motcle must match. The size stays 0 whatever the
     * capacity, and a capacity of 0 grows to 4 on the first add.
     */
    public DefaultMotcleCroisementList(SubsetKey thesaurusKey, int capacity) {
        this.thesaurusKey = thesaurusKey;
        this.motcleArray = new Motcle[capacity];
        this.poidsArray = new int[capacity];
    }

    /**
     * Takes the key from the Motcle's thesaurus; a poids below 1 throws IllegalArgumentException.
     */
    public DefaultMotcleCroisementList(Motcle motcle, int poids) {
        if (poids < 1) {
            throw new IllegalArgumentException("poids < 1");
        }
        this.thesaurusKey = motcle.getThesaurus().getSubsetKey();
        this.motcleArray = new Motcle[1];
        this.poidsArray = new int[1];
        this.size = 1;
        this.motcleArray[0] = motcle;
        this.poidsArray[0] = poids;
    }

    @Override
    public int getSubsetItemCount() {
        return size;
    }

    @Override
    public Motcle getMotcle(int position) {
        if (position >= size) {
            throw new IndexOutOfBoundsException();
        }
        return motcleArray[position];
    }

    @Override
    public int getPoids(int position) {
        if (position >= size) {
            throw new IndexOutOfBoundsException();
        }
        return poidsArray[position];
    }

    @Override
    public int getTicket(int position) {
        return getMotcle(position).getTicket();
    }

    /**
     * A Motcle from another thesaurus, or a poids below 1, throws IllegalArgumentException.
     * Example: with Motcle M stored at poids 3, add(M, 1) keeps 3 and add(M, 4) sets 4.
     */
    public void add(Motcle motcle, int poids) {
        if (!motcle.getThesaurus().getSubsetKey().equals(thesaurusKey)) {
            throw new IllegalArgumentException("subsetKey must be the same");
        }
        if (poids < 1) {
            throw new IllegalArgumentException("poids < 1");
        }
        for (int i = 0; i < size; i++) {
            if (motcleArray[i].equals(motcle)) {
                poidsArray[i] = Math.max(poidsArray[i], poids);
                return;
            }
        }
        checkLength();
        motcleArray[size] = motcle;
        poidsArray[size] = poids;
        size++;
    }

    /**
     * The combined size is reserved first, so appending never runs past the array. Matches are
     * looked up only among the thisSize entries present before the call.
     */
    public void append(MotcleCroisementList otherList) {
        if (!otherList.getSubsetKey().equals(thesaurusKey)) {
            throw new IllegalArgumentException("subsetKey must be the same");
        }
        int thisSize = this.size;
        int otherSize = otherList.getSubsetItemCount();
        int length = thisSize + otherSize;
        if (length > motcleArray.length) {
            extendsLength(length);
        }
        for (int i = 0; i < otherSize; i++) {
            Motcle motcle = otherList.getMotcle(i);
            int poids = otherList.getPoids(i);
            boolean present = false;
            for (int j = 0; j < thisSize; j++) {
                if (motcleArray[j].equals(motcle)) {
                    present = true;
                    poidsArray[j] = Math.max(poidsArray[j], poids);
                    break;
                }
            }
            if (!present) {
                motcleArray[this.size] = motcle;
                poidsArray[this.size] = poids;
                this.size++;
            }
        }
    }

    @Override
    public SubsetKey getSubsetKey() {
        return thesaurusKey;
    }

    /**
     * Grows the array only when it is full: a full array of up to 2 slots grows to 4, a larger one
     * doubles, so 6 becomes 12.
     */
    private void checkLength() {
        int length = motcleArray.length;
        if (size == length) {
            extendsLength(Math.max(size * 2, 4));
        }
    }

    /**
     * Both arrays are reallocated together, and only the first size entries are copied.
     */
    private void extendsLength(int length) {
        Motcle[] newArray = new Motcle[length];
        System.arraycopy(motcleArray, 0, newArray, 0, size);
        motcleArray = newArray;
        int[] newPoidsArray = new int[length];
        System.arraycopy(poidsArray, 0, newPoidsArray, 0, size);
        poidsArray = newPoidsArray;
    }
}
