/*
 * Collects the illustrations of one album, each with a weight, in two parallel lists kept aligned
 * by index so that the CroisementList accessors read position i in both. Callers fill the list
 * through add, which rejects illustrations from another album and merges duplicates. They then
 * read it by index from 0 to getSubsetItemCount() - 1.
 */
package net.ixsavex.basedefiches.croisement;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Illustration;


/**
 * Illustrations d'un album à croiser avec un élément, chacune avec son poids ; une illustration
 * ajoutée de nouveau garde le poids le plus fort.
 */
public class MutableIllustrationCroisementList implements CroisementList {

    private SubsetKey albumKey;
    /**
     * Parallel to poidsList: the weight of illustrationList.get(i) is poidsList.get(i). add is the
     * only writer and grows both lists together, so they stay the same size.
     */
    private List<Illustration> illustrationList;
    private List<Integer> poidsList;

    public MutableIllustrationCroisementList(SubsetKey albumKey, int initialCapacity) {
        this.albumKey = albumKey;
        this.illustrationList = new ArrayList<Illustration>(initialCapacity);
        this.poidsList = new ArrayList<Integer>(initialCapacity);
    }

    public void add(Illustration illustration, int poids) {
        if (!illustration.getAlbum().getSubsetKey().equals(albumKey)) {
            throw new IllegalArgumentException("subsetKey must be the same");
        }
        // The duplicate lookup goes through equals with indexOf, a linear scan. Example: adding X
        // with 3 and then X with 5 leaves one entry weighted 5; adding X with 2 afterwards leaves
        // it at 5.
        int index = illustrationList.indexOf(illustration);
        if (index == -1) {
            illustrationList.add(illustration);
            poidsList.add(poids);
        } else if (poids > poidsList.get(index)) {
            poidsList.set(index, poids);
        }
    }

    @Override
    public int getSubsetItemCount() {
        return illustrationList.size();
    }

    @Override
    public int getTicket(int i) {
        return illustrationList.get(i).getTicket();
    }

    @Override
    public int getPoids(int i) {
        return poidsList.get(i);
    }

    @Override
    public SubsetKey getSubsetKey() {
        return albumKey;
    }

}
