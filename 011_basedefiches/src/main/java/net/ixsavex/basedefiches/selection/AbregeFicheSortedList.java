/*
 * Presents a collection of AbregeFiche objects as one read-only, random-access list, grouped by
 * corpus and optionally sorted within each corpus. The constructor picks a comparator from the
 * sort type. initCollection then puts each distinct fiche into a per-corpus TriParCorpus group,
 * wraps it in an AbregeFicheBundle that records its group and index, and maps the fiche to that
 * bundle. Groups are ordered by corpus subset key and numbered, so list order is all fiches of the
 * first group, then the next, and so on. Navigation and position lookups go from the fiche through
 * its bundle, so bundle and group positions must stay in step with the arrays.
 */
package net.ixsavex.basedefiches.selection;

import java.text.Collator;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.TreeMap;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.primitives.IntDate;

public class AbregeFicheSortedList extends AbstractList implements RandomAccess, FicheEligibility {

    public final static short NONE_SORTTYPE = 0;

    public final static short TITRE_SORTTYPE = 1;

    public final static short IDCORPUS_SORTTYPE = 2;

    public final static short CREATIONDATE_SORTTYPE = 3;

    public final static short MODIFICATIONDATE_SORTTYPE = 4;

    private short sortType;
    /**
     * Maps each accepted fiche to its bundle. It is filled once in initCollection, so its size is
     * the list size, and one key lookup answers accept and the position queries.
     */
    HashMap abregeFicheBundleMap = new HashMap();
    Comparator abregeFicheComparator;
    /**
     * Corpus groups in subset-key order. A group's index in this array equals the position stored
     * in it, which getPrevious and getNext use to step to neighbouring groups.
     */
    TriParCorpus[] trisParCorpus;


    /**
     * The collator is only used for TITRE_SORTTYPE. An unknown sort type throws before any fiche
     * is read.
     */
    public AbregeFicheSortedList(Collection abregeFicheCollection, short sortType, Collator collator) {
        this.sortType = sortType;
        switch (sortType) {
            case NONE_SORTTYPE:
                abregeFicheComparator = null;
                break;

            case TITRE_SORTTYPE:
                abregeFicheComparator = new ComparateurParTitre(collator);
                break;

            case IDCORPUS_SORTTYPE:
                abregeFicheComparator = new ComparateurParIdcorpus();
                break;

            case CREATIONDATE_SORTTYPE:
                abregeFicheComparator = new ComparateurParDateSaisie();
                break;

            case MODIFICATIONDATE_SORTTYPE:
                abregeFicheComparator = new ComparateurParDateModif();
                break;

            default:
                throw new IllegalArgumentException("wrong shortType value");
        }
        initCollection(abregeFicheCollection);
    }

    /**
     * Groups the fiches in one pass, then numbers and sorts the groups. A fiche already in the
     * map, by equals and hashCode, is skipped, so a collection holding the same fiche twice yields
     * one entry. A group is created only when its first fiche arrives, so no group is ever empty;
     * getPrevious and getNext rely on this when they read the first or last element of a
     * neighbour.
     */
    private void initCollection(Collection abregeFicheCollection) {
        // Keyed by subset key, the TreeMap keeps the corpora in key order when its values are
        // copied into the array below.
        TreeMap corpusMap = new TreeMap();
        Iterator it = abregeFicheCollection.iterator();
        while (it.hasNext()) {
            AbregeFiche abregeFiche = (AbregeFiche) it.next();
            if (abregeFicheBundleMap.containsKey(abregeFiche)) {
                continue;
            }
            Corpus corpus = abregeFiche.getCorpus();
            TriParCorpus tri = (TriParCorpus) corpusMap.get(corpus.getSubsetKey());
            if (tri == null) {
                tri = new TriParCorpus(corpus);
                corpusMap.put(corpus.getSubsetKey(), tri);
            }
            AbregeFicheBundle bundle = tri.addAbregeFiche(abregeFiche);
            abregeFicheBundleMap.put(abregeFiche, bundle);
        }
        trisParCorpus = new TriParCorpus[corpusMap.size()];
        int p = 0;
        Iterator it1 = corpusMap.values().iterator();
        while (it1.hasNext()) {
            TriParCorpus tri = (TriParCorpus) it1.next();
            trisParCorpus[p] = tri;
            tri.setPosition(p);
            // With NONE_SORTTYPE the comparator is null, so sorting is skipped and fiches keep the
            // order in which the collection's iterator gave them.
            if (sortType != NONE_SORTTYPE) {
                tri.sort();
            }
            p++;
        }
    }


    public short getSortType() {
        return sortType;
    }

    public int getCorpusCount() {
        return trisParCorpus.length;
    }

    public Corpus getCorpus(int i) {
        return trisParCorpus[i].corpus;
    }

    public boolean accept(AbregeFiche abregeFiche) {
        return abregeFicheBundleMap.containsKey(abregeFiche);
    }

    public int size() {
        return abregeFicheBundleMap.size();
    }

    /**
     * Returns the previous element in the fiche's own group, or the last element of the preceding
     * group when the fiche is first in its group. Returns null when the fiche is not in the list
     * or is the very first one.
     */
    public AbregeFiche getPrevious(AbregeFiche abregeFiche) {
        AbregeFicheBundle bundle = (AbregeFicheBundle) abregeFicheBundleMap.get(abregeFiche);
        if (bundle == null) {
            return null;
        }
        TriParCorpus tri = bundle.getTriCorpus();
        if (bundle.getPosition() == 0) {
            if (tri.getPosition() == 0) {
                return null;
            } else {
                TriParCorpus precedent = trisParCorpus[tri.getPosition() - 1];
                return (precedent.bundleArray[precedent.size - 1].getAbregeFiche());
            }
        } else {
            return (tri.bundleArray[bundle.getPosition() - 1].getAbregeFiche());
        }
    }

    /**
     * Mirrors getPrevious: the next element in the group, else the first element of the following
     * group, else null at the end of the list or for an unknown fiche.
     */
    public AbregeFiche getNext(AbregeFiche abregeFiche) {
        AbregeFicheBundle bundle = (AbregeFicheBundle) abregeFicheBundleMap.get(abregeFiche);
        if (bundle == null) {
            return null;
        }
        TriParCorpus tri = bundle.getTriCorpus();
        if (bundle.getPosition() == (tri.size - 1)) {
            if (tri.getPosition() == (trisParCorpus.length - 1)) {
                return null;
            } else {
                TriParCorpus suivant = trisParCorpus[tri.getPosition() + 1];
                return (suivant.bundleArray[0].getAbregeFiche());
            }
        } else {
            return (tri.bundleArray[bundle.getPosition() + 1].getAbregeFiche());
        }
    }

    /**
     * Index within the fiche's own corpus group, or -1 if the fiche is not in the list.
     */
    public int getRelativePosition(AbregeFiche abregeFiche) {
        AbregeFicheBundle bundle = (AbregeFicheBundle) abregeFicheBundleMap.get(abregeFiche);
        if (bundle == null) {
            return -1;
        } else {
            return bundle.getPosition();
        }
    }

    /**
     * Adds the sizes of all groups before the fiche's corpus to its relative position. Example:
     * with groups of sizes 5 and 3, a fiche at relative position 2 in the second group gives 5 + 2
     * = 7. The scan finds the corpus by equals.
     */
    public int getAbsolutePosition(AbregeFiche abregeFiche) {
        Corpus corpus = abregeFiche.getCorpus();
        int posrelat = getRelativePosition(abregeFiche);
        if (posrelat == -1) {
            return -1;
        }
        int cumul = 0;
        for (int i = 0; ((i < trisParCorpus.length) && (!trisParCorpus[i].corpus.equals(corpus))); i++) {
            cumul = cumul + trisParCorpus[i].size;
        }
        return cumul + posrelat;
    }

    @Override
    public Object get(int index) {
        return getAbregeFicheAtAbsolutePosition(index);
    }

    /**
     * Inverse of getAbsolutePosition: walks the groups with a running total until the index falls
     * inside one. With sizes 5 and 3, index 6 passes the first group (cumul 5) and returns element
     * 1 of the second. Indexes outside 0 to size()-1 throw IndexOutOfBoundsException.
     */
    public AbregeFiche getAbregeFicheAtAbsolutePosition(int i) {
        if ((i >= 0) && (i < size())) {
            AbregeFiche abregeFiche = null;
            int cumul = 0;
            for (int k = 0; k < trisParCorpus.length; k++) {
                if (i < (cumul + trisParCorpus[k].size)) {
                    AbregeFicheBundle bundle = trisParCorpus[k].bundleArray[i - cumul];
                    abregeFiche = bundle.getAbregeFiche();
                    break;
                }
                cumul = cumul + trisParCorpus[k].size;
            }
            return abregeFiche;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }


    /**
     * Returns the corpus group itself as a list view in this list's order, or null when no fiche
     * of that corpus was given.
     */
    public List getAbregeFicheList(Corpus corpus) {
        for (int k = 0; k < trisParCorpus.length; k++) {
            if (trisParCorpus[k].corpus.equals(corpus)) {
                return trisParCorpus[k];
            }
        }
        return null;
    }


    /**
     * Holds the bundles of one corpus in a growable array, of which only the first size slots are
     * used.
     */
    private class TriParCorpus extends AbstractList implements RandomAccess {

        Corpus corpus;
        AbregeFicheBundle[] bundleArray = new AbregeFicheBundle[32];
        int size = 0;
        /**
         * Index of this group in trisParCorpus, set once after all groups are built.
         */
        int positioncorpus;

        TriParCorpus(Corpus corpus) {
            this.corpus = corpus;
        }

        public int getPosition() {
            return positioncorpus;
        }

        private void setPosition(int position) {
            positioncorpus = position;
        }

        public int size() {
            return size;
        }

        /**
         * Returns the fiche, not the bundle, so callers of getAbregeFicheList see plain
         * AbregeFiche elements.
         */
        public Object get(int index) {
            if (index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return bundleArray[index].getAbregeFiche();
        }

        /**
         * Appends in insertion order and records that index in the new bundle. When the array is
         * full its capacity doubles, so the 33rd add grows it from 32 to 64.
         */
        AbregeFicheBundle addAbregeFiche(AbregeFiche abregeFiche) {
            if (size == bundleArray.length) {
                AbregeFicheBundle[] nv = new AbregeFicheBundle[size * 2];
                System.arraycopy(bundleArray, 0, nv, 0, size);
                bundleArray = nv;
            }
            AbregeFicheBundle bundle = new AbregeFicheBundle(this, abregeFiche, size);
            bundleArray[size] = bundle;
            size++;
            return bundle;
        }

        /**
         * Sorts only the used part of the array, then rewrites each bundle's position to its new
         * index. getPrevious, getNext and the position methods read positions from bundles rather
         * than searching the array. This is only called when a comparator exists.
         */
        void sort() {
            BundleComparator bundleComparator = new BundleComparator(abregeFicheComparator);
            Arrays.sort(bundleArray, 0, size, bundleComparator);
            for (int i = 0; i < size; i++) {
                bundleArray[i].setPosition(i);
            }
        }

    }


    /**
     * Links a fiche to its group and to its current index in that group.
     */
    private class AbregeFicheBundle {

        private TriParCorpus triParCorpus;
        private int position;
        private AbregeFiche abregeFiche;

        AbregeFicheBundle(TriParCorpus triParCorpus, AbregeFiche abregeFiche, int position) {
            this.triParCorpus = triParCorpus;
            this.position = position;
            this.abregeFiche = abregeFiche;
        }

        TriParCorpus getTriCorpus() {
            return triParCorpus;
        }


        AbregeFiche getAbregeFiche() {
            return abregeFiche;
        }

        void setPosition(int position) {
            this.position = position;
        }

        int getPosition() {
            return position;
        }

    }


    /**
     * Adapts a comparator on fiches to the bundle array by comparing the wrapped fiches.
     */
    static class BundleComparator implements Comparator {

        Comparator abregeFicheComparator;

        BundleComparator(Comparator abregeFicheComparator) {
            this.abregeFicheComparator = abregeFicheComparator;
        }

        public int compare(Object o1, Object o2) {
            AbregeFicheBundle bundle1 = (AbregeFicheBundle) o1;
            AbregeFicheBundle bundle2 = (AbregeFicheBundle) o2;
            return abregeFicheComparator.compare(bundle1.getAbregeFiche(), bundle2.getAbregeFiche());
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BundleComparator)) {
                return false;
            }
            BundleComparator other = (BundleComparator) obj;
            return other.abregeFicheComparator.equals(abregeFicheComparator);
        }
    }


    /**
     * Orders by title with the collator, then by idcorpus ascending, then by hash code as a last
     * tie-break.
     */
    private static class ComparateurParTitre implements Comparator {

        Collator collator;

        ComparateurParTitre(Collator collator) {
            this.collator = collator;
        }

        public int compare(Object obj1, Object obj2) {
            AbregeFiche abrg1 = (AbregeFiche) obj1;
            AbregeFiche abrg2 = (AbregeFiche) obj2;
            int resultat = collator.compare(abrg1.getTitre(), abrg2.getTitre());
            if (resultat == 0) {
                resultat = compareInt(abrg1.getIdcorpus(), abrg2.getIdcorpus());
                if (resultat == 0) {
                    resultat = (new Integer(abrg1.hashCode())).compareTo(new Integer(abrg2.hashCode()));
                }
            }
            return resultat;
        }

        public boolean equals(Object obj) {
            return ((obj instanceof ComparateurParTitre) && ((ComparateurParTitre) obj).collator.equals(this.collator));
        }

    }


    /**
     * Orders by idcorpus ascending, then by title with String.compareTo, which compares char
     * values without the collator, then by hash code.
     */
    private static class ComparateurParIdcorpus implements Comparator {

        public int compare(Object obj1, Object obj2) {
            AbregeFiche abrg1 = (AbregeFiche) obj1;
            AbregeFiche abrg2 = (AbregeFiche) obj2;
            int resultat = compareInt(abrg1.getIdcorpus(), abrg2.getIdcorpus());
            if (resultat == 0) {
                resultat = abrg1.getTitre().compareTo(abrg2.getTitre());
                if (resultat == 0) {
                    resultat = (new Integer(abrg1.hashCode())).compareTo(new Integer(abrg2.hashCode()));
                }
            }
            return resultat;
        }

        public boolean equals(Object obj) {
            return (obj instanceof ComparateurParIdcorpus);
        }

    }


    /**
     * Reverses IntDate.compare on creation date, then reverses the idcorpus order. The final
     * hash-code tie-break stays ascending.
     */
    private static class ComparateurParDateSaisie implements Comparator {

        public int compare(Object obj1, Object obj2) {
            AbregeFiche abrg1 = (AbregeFiche) obj1;
            AbregeFiche abrg2 = (AbregeFiche) obj2;
            int resultat = -IntDate.compare(abrg1.getCreationDate(), abrg2.getCreationDate());
            if (resultat == 0) {
                resultat = -compareInt(abrg1.getIdcorpus(), abrg2.getIdcorpus());
                if (resultat == 0) {
                    resultat = (new Integer(abrg1.hashCode())).compareTo(new Integer(abrg2.hashCode()));
                }
            }
            return resultat;
        }

        public boolean equals(Object obj) {
            return (obj instanceof ComparateurParDateSaisie);
        }

    }


    /**
     * Same scheme as ComparateurParDateSaisie, with modification date as the first key and
     * creation date as the second. Every key is reversed except the hash-code tie-break.
     */
    private static class ComparateurParDateModif implements Comparator {

        public int compare(Object obj1, Object obj2) {
            AbregeFiche abrg1 = (AbregeFiche) obj1;
            AbregeFiche abrg2 = (AbregeFiche) obj2;
            int resultat = -IntDate.compare(abrg1.getModificationDate(), abrg2.getModificationDate());
            if (resultat == 0) {
                resultat = -IntDate.compare(abrg1.getCreationDate(), abrg2.getCreationDate());
                if (resultat == 0) {
                    resultat = -compareInt(abrg1.getIdcorpus(), abrg2.getIdcorpus());
                    if (resultat == 0) {
                        resultat = (new Integer(abrg1.hashCode())).compareTo(new Integer(abrg2.hashCode()));
                    }
                }
            }
            return resultat;
        }

        public boolean equals(Object obj) {
            return (obj instanceof ComparateurParDateModif);
        }

    }


    /**
     * Returns -1, 0 or 1 by comparison rather than subtraction, so extreme values cannot overflow:
     * compareInt(Integer.MIN_VALUE, 1) gives -1, where MIN_VALUE - 1 would wrap to a positive
     * number.
     */
    static int compareInt(int i1, int i2) {
        if (i1 < i2) {
            return -1;
        } else if (i1 > i2) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Indique si la valeur est l'un des types de tri connus (de 0 à 4).
     */
    public static boolean isValideShortType(short sortType) {
        // The range covers exactly the five sort-type constants, so a value passing this test
        // never makes the constructor or typeToString throw.
        if ((sortType >= 0) && (sortType <= 4)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Inverse of typeToShort: the names returned are the exact strings typeToShort accepts.
     */
    public static String typeToString(short sortType) {
        switch (sortType) {
            case NONE_SORTTYPE:
                return "none";
            case TITRE_SORTTYPE:
                return "titre";
            case IDCORPUS_SORTTYPE:
                return "idcorpus";
            case CREATIONDATE_SORTTYPE:
                return "creationdate";
            case MODIFICATIONDATE_SORTTYPE:
                return "modificationdate";
            default:
                throw new IllegalArgumentException("wrong shortType value");
        }
    }


    /**
     * Matching is case-sensitive, and s must not be null because s.equals is called on it. Any
     * other string throws IllegalArgumentException.
     */
    public static short typeToShort(String s) {
        if (s.equals("idcorpus")) {
            return IDCORPUS_SORTTYPE;
        } else if (s.equals("titre")) {
            return TITRE_SORTTYPE;
        } else if (s.equals("creationdate")) {
            return CREATIONDATE_SORTTYPE;
        } else if (s.equals("modificationdate")) {
            return MODIFICATIONDATE_SORTTYPE;
        } else if (s.equals("none")) {
            return NONE_SORTTYPE;
        } else {
            throw new IllegalArgumentException("wrong shortType value");
        }
    }

}
