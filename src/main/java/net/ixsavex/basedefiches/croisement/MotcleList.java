/*
 * Collects mots-clés of a single thesaurus, each with a poids, in two parallel lists that add
 * keeps at the same length. The collection reads as a List of Motcle through get and size, and as
 * a croisement list whose tickets are the mots-clés' tickets. Adding a mot-clé that is already
 * present keeps the higher of the two poids.
 */
package net.ixsavex.basedefiches.croisement;

import java.util.ArrayList;
import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;


/**
 * Mots-clés d'un thésaurus croisés avec un élément, chacun avec son poids ; un mot-clé ajouté de
 * nouveau garde le poids le plus fort.
 */
public class MotcleList extends AbstractList implements RandomAccess, MotcleCroisementList {

    private SubsetKey thesaurusKey;
    private List<Motcle> motcleList;
    private List<Integer> poidsList;

    public MotcleList(SubsetKey thesaurusKey, int initialCapacity) {
        this.thesaurusKey = thesaurusKey;
        this.motcleList = new ArrayList<Motcle>(initialCapacity);
        this.poidsList = new ArrayList<Integer>(initialCapacity);
    }

    /**
     * Duplicates are found with a linear indexOf, which uses Motcle.equals. For example, add(m, 2)
     * then add(m, 5) leaves one entry with poids 5, and a later add(m, 1) changes nothing.
     */
    public void add(Motcle motcle, int poids) {
        // The thesaurus is checked before either list is touched, so a rejected mot-clé leaves
        // both lists unchanged and still parallel.
        if (!motcle.getThesaurus().getSubsetKey().equals(thesaurusKey)) {
            throw new IllegalArgumentException("subsetKey must be the same");
        }
        int index = motcleList.indexOf(motcle);
        if (index == -1) {
            motcleList.add(motcle);
            poidsList.add(poids);
        } else if (poids > poidsList.get(index)) {
            poidsList.set(index, poids);
        }
    }

    @Override
    public int size() {
        return motcleList.size();
    }

    /**
     * Only get and size are overridden, so the inherited List mutators of AbstractList throw
     * UnsupportedOperationException. Entries are added only through add(Motcle, int).
     */
    @Override
    public Object get(int index) {
        return motcleList.get(index);
    }

    public int getMotcleCount() {
        return motcleList.size();
    }

    public Motcle getMotcle(int index) {
        return motcleList.get(index);
    }

    @Override
    public int getPoids(int index) {
        return poidsList.get(index);
    }

    @Override
    public int getSubsetItemCount() {
        return motcleList.size();
    }

    @Override
    public int getTicket(int index) {
        return motcleList.get(index).getTicket();
    }

    @Override
    public SubsetKey getSubsetKey() {
        return thesaurusKey;
    }

}
