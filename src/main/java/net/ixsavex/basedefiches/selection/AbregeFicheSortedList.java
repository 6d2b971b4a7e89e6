/*
 * Builds an ordered, navigable list from a collection of fiche summaries: each corpus gets an
 * inner TriParCorpus group, a TreeMap orders the groups by corpus SubsetKey, and each group is
 * sorted with a comparator chosen from the sort type. Each fiche is mapped to a bundle that
 * records its group and its index in that group, so previous/next lookups and relative and
 * absolute positions need no search for the fiche. Absolute positions count through the groups in
 * order, so the whole list reads as the groups laid end to end. The content is fixed once the
 * constructor finishes.
 */
package net.ixsavex.basedefiches.selection;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.DateInteger;

/**
 * Les fiches sont regroupées par corpus puis triées suivant les critères donnés
 * par le type de tri. Si NONE_SORTTYPE est donné, seul le regroupement par corpus
 * est effectué.
 */
public class AbregeFicheSortedList implements FicheEligibility {

    /**
     * Sort type codes; isValideShortType accepts exactly the range 0 to 4, and typeToString and
     * typeToShort map these codes to and from their names.
     */
    public final static short NONE_SORTTYPE = 0;
    public final static short TITRE_SORTTYPE = 1;
    public final static short IDCORPUS_SORTTYPE = 2;
    public final static short CREATIONDATE_SORTTYPE = 3;
    public final static short MODIFICATIONDATE_SORTTYPE = 4;
    private short sortType;
    private Collator collator;
    /**
     * Maps each fiche to its bundle; it also serves as the membership test for accept and as the
     * fiche count.
     */
    private Map<AbregeFiche, AbregeFicheBundle> abregeFicheBundleMap = new HashMap<AbregeFiche, AbregeFicheBundle>();
    /**
     * Null for NONE_SORTTYPE, and unused in that case because the groups are not sorted.
     */
    private Comparator abregeFicheComparator;
    private TriParCorpus[] trisParCorpus;

    public AbregeFicheSortedList(Collection<AbregeFiche> collection, short sortType, Collator collator) {
        this.sortType = sortType;
        this.collator = collator;
        // Any code outside 0 to 4 is rejected before the collection is read.
        switch (sortType) {
            case NONE_SORTTYPE:
                this.abregeFicheComparator = null;
                break;
            case TITRE_SORTTYPE:
                this.abregeFicheComparator = new ComparateurParTitre(collator);
                break;
            case IDCORPUS_SORTTYPE:
                this.abregeFicheComparator = new ComparateurParIdcorpus();
                break;
            case CREATIONDATE_SORTTYPE:
                this.abregeFicheComparator = new ComparateurParDateSaisie();
                break;
            case MODIFICATIONDATE_SORTTYPE:
                this.abregeFicheComparator = new ComparateurParDateModif();
                break;
            default:
                throw new IllegalArgumentException("wrong shortType value");
        }
        initCollection(collection);
    }

    private void initCollection(Collection<AbregeFiche> collection) {
        // The TreeMap orders the corpus groups by SubsetKey, and that order becomes the group
        // order of the whole list.
        TreeMap<SubsetKey, TriParCorpus> map = new TreeMap<SubsetKey, TriParCorpus>();
        for (AbregeFiche fiche : collection) {
            // A fiche met twice in the collection is kept only once, at its first occurrence.
            if (abregeFicheBundleMap.containsKey(fiche)) {
                continue;
            }
            Corpus corpus = fiche.getCorpus();
            TriParCorpus tri = map.get(corpus.getSubsetKey());
            if (tri == null) {
                tri = new TriParCorpus(corpus);
                map.put(corpus.getSubsetKey(), tri);
            }
            AbregeFicheBundle bundle = tri.addAbregeFiche(fiche);
            abregeFicheBundleMap.put(fiche, bundle);
        }
        trisParCorpus = new TriParCorpus[map.size()];
        int position = 0;
        for (TriParCorpus tri : map.values()) {
            trisParCorpus[position] = tri;
            // The group's index in trisParCorpus, which getPrevious and getNext use to reach
            // neighbouring groups.
            tri.setPosition(position);
            // Unsorted groups keep the collection's iteration order, because bundle positions were
            // set at insertion.
            if (sortType != NONE_SORTTYPE) {
                tri.sort();
            }
            position++;
        }
    }

    public short getSortType() {
        return sortType;
    }

    public Collator getCollator() {
        return collator;
    }

    public int getCorpusCount() {
        return trisParCorpus.length;
    }

    public Corpus getCorpus(int position) {
        return trisParCorpus[position].corpus;
    }

    public SubsetItemList getCorpusAbregeFicheList(int position) {
        return trisParCorpus[position];
    }

    public boolean accept(AbregeFiche abregeFiche) {
        return (abregeFicheBundleMap.containsKey(abregeFiche));
    }

    public int getAbregeFicheCount() {
        return abregeFicheBundleMap.size();
    }

    /**
     * At the start of a group this crosses to the previous group's last fiche. Every group holds
     * at least one fiche, since a group is created only when a fiche is added. Returns null for
     * the first fiche of the list or for a fiche not in it.
     */
    public AbregeFiche getPrevious(AbregeFiche abregeFiche) {
        AbregeFicheBundle bundle = abregeFicheBundleMap.get(abregeFiche);
        if (bundle == null) {
            return null;
        }
        TriParCorpus tri = bundle.getTriCorpus();
        if (bundle.getPosition() == 0) {
            if (tri.getPosition() == 0) {
                return null;
            } else {
                TriParCorpus previousTri = trisParCorpus[tri.getPosition() - 1];
                return previousTri.bundleArray[previousTri.size - 1].getAbregeFiche();
            }
        } else {
            return tri.bundleArray[bundle.getPosition() - 1].getAbregeFiche();
        }
    }

    /**
     * Mirrors getPrevious: at the end of a group it moves to the next group's first fiche, and it
     * returns null at the very end or for an unknown fiche.
     */
    public AbregeFiche getNext(AbregeFiche abregeFiche) {
        AbregeFicheBundle bundle = abregeFicheBundleMap.get(abregeFiche);
        if (bundle == null) {
            return null;
        }
        TriParCorpus tri = bundle.getTriCorpus();
        if (bundle.getPosition() == (tri.size - 1)) {
            if (tri.getPosition() == (trisParCorpus.length - 1)) {
                return null;
            } else {
                TriParCorpus nextTri = trisParCorpus[tri.getPosition() + 1];
                return nextTri.bundleArray[0].getAbregeFiche();
            }
        } else {
            return tri.bundleArray[bundle.getPosition() + 1].getAbregeFiche();
        }
    }

    /**
     * Index within the fiche's own corpus group, or -1 if the fiche is not in the list.
     */
    public int getRelativePosition(AbregeFiche abregeFiche) {
        AbregeFicheBundle bundle = abregeFicheBundleMap.get(abregeFiche);
        if (bundle == null) {
            return -1;
        }
        return bundle.getPosition();
    }

    /**
     * Adds the sizes of all groups before the fiche's corpus. For example, with groups of 5 and 3
     * fiches, relative position 2 in the second group gives 5 + 2 = 7.
     */
    public int getAbsolutePosition(AbregeFiche abregeFiche) {
        Corpus corpus = abregeFiche.getCorpus();
        int relativePosition = getRelativePosition(abregeFiche);
        if (relativePosition == -1) {
            return -1;
        }
        int absolutePosition = 0;
        int p = 0;
        while (p < trisParCorpus.length) {
            if (trisParCorpus[p].corpus.equals(corpus)) {
                break;
            }
            absolutePosition += trisParCorpus[p].size;
            p++;
        }
        return absolutePosition + relativePosition;
    }

    /**
     * Inverse of getAbsolutePosition, walking the groups with i as the count before group p. For 7
     * with groups of 5 and 3: 7 < 5 fails and i becomes 5; 7 < 8 holds, giving index 2 of the
     * second group.
     */
    public AbregeFiche getAbregeFicheAtAbsolutePosition(int absolutePosition) {
        if ((absolutePosition < 0) || (absolutePosition >= getAbregeFicheCount())) {
            throw new IndexOutOfBoundsException();
        }
        AbregeFiche abregeFiche = null;
        int i = 0;
        for (int p = 0; p < trisParCorpus.length; p++) {
            if (absolutePosition < (i + trisParCorpus[p].size)) {
                abregeFiche = trisParCorpus[p].bundleArray[absolutePosition - i].getAbregeFiche();
                break;
            }
            i += trisParCorpus[p].size;
        }
        return abregeFiche;
    }

    /**
     * Linear scan over the groups; null when no fiche of that corpus is in the list.
     */
    public SubsetItemList getAbregeFicheListByCorpus(Corpus corpus) {
        for (int p = 0; p < trisParCorpus.length; p++) {
            if (trisParCorpus[p].corpus.equals(corpus)) {
                return trisParCorpus[p];
            }
        }
        return null;
    }

    /**
     * Plain three-way comparison, used by the comparators for idcorpus.
     */
    static int compareInt(int a, int b) {
        if (a < b) {
            return -1;
        } else if (a > b) {
            return 1;
        } else {
            return 0;
        }
    }

    public static AbregeFicheSortedList noSort(Collection<AbregeFiche> collection) {
        return new AbregeFicheSortedList(collection, NONE_SORTTYPE, null);
    }

    /**
     * The titles are compared by a collator of the language, at primary strength.
     */
    public static AbregeFicheSortedList sortByTitre(Collection<AbregeFiche> collection, int langInteger) {
        Collator collator = Collator.getInstance(LangInteger.getLocale(langInteger));
        collator.setStrength(Collator.PRIMARY);
        return new AbregeFicheSortedList(collection, TITRE_SORTTYPE, collator);
    }

    public static AbregeFicheSortedList sortByTitre(Collection<AbregeFiche> collection, Collator collator) {
        return new AbregeFicheSortedList(collection, TITRE_SORTTYPE, collator);
    }

    public static AbregeFicheSortedList sortByIdcorpus(Collection<AbregeFiche> collection) {
        return new AbregeFicheSortedList(collection, IDCORPUS_SORTTYPE, null);
    }

    public static AbregeFicheSortedList sortByCreationDate(Collection<AbregeFiche> collection) {
        return new AbregeFicheSortedList(collection, CREATIONDATE_SORTTYPE, null);
    }

    public static AbregeFicheSortedList sortByModificationDate(Collection<AbregeFiche> collection) {
        return new AbregeFicheSortedList(collection, MODIFICATIONDATE_SORTTYPE, null);
    }

    /**
     * Range check only; the accepted values match the sort type constants.
     */
    public static boolean isValideShortType(short shortType) {
        if ((shortType >= 0) && (shortType <= 4)) {
            return true;
        } else {
            return false;
        }
    }

    public static String typeToString(short shortType) {
        switch (shortType) {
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
     * Inverse of typeToString; unknown names throw IllegalArgumentException.
     */
    public static short typeToShort(String type) {
        if (type.equals("idcorpus")) {
            return IDCORPUS_SORTTYPE;
        } else if (type.equals("titre")) {
            return TITRE_SORTTYPE;
        } else if (type.equals("creationdate")) {
            return CREATIONDATE_SORTTYPE;
        } else if (type.equals("modificationdate")) {
            return MODIFICATIONDATE_SORTTYPE;
        } else if (type.equals("none")) {
            return NONE_SORTTYPE;
        } else {
            throw new IllegalArgumentException("wrong shortType value");
        }
    }

    /**
     * Orders by modification date reversed from DateInteger.compare, then by creation date
     * reversed, then by idcorpus descending, then by hash code. It returns 0 only when every one
     * of these keys is equal.
     */
    private static class ComparateurParDateModif implements Comparator<AbregeFiche> {

        public int compare(AbregeFiche fiche1, AbregeFiche fiche2) {
            int comp = 0;
            comp = -DateInteger.compare(fiche1.getModificationDate(), fiche2.getModificationDate());
            if (comp == 0) {
                comp = -DateInteger.compare(fiche1.getCreationDate(), fiche2.getCreationDate());
                if (comp == 0) {
                    comp = -compareInt(fiche1.getIdcorpus(), fiche2.getIdcorpus());
                    if (comp == 0) {
                        // Final tie-break on hashCode, so fiches equal on every other key still
                        // get an order when their hash codes differ.
                        Integer i1 = new Integer(fiche1.hashCode());
                        Integer i2 = new Integer(fiche2.hashCode());
                        comp = i1.compareTo(i2);
                    }
                }
            }
            return comp;
        }
    }

    /**
     * Same scheme as ComparateurParDateModif without the modification date: creation date
     * reversed, idcorpus descending, then hash code.
     */
    private static class ComparateurParDateSaisie implements Comparator<AbregeFiche> {

        public int compare(AbregeFiche fiche1, AbregeFiche fiche2) {
            int comp = 0;
            comp = -DateInteger.compare(fiche1.getCreationDate(), fiche2.getCreationDate());
            if (comp == 0) {
                comp = -compareInt(fiche1.getIdcorpus(), fiche2.getIdcorpus());
                if (comp == 0) {
                    Integer i1 = new Integer(fiche1.hashCode());
                    Integer i2 = new Integer(fiche2.hashCode());
                    comp = i1.compareTo(i2);
                }
            }
            return comp;
        }
    }

    /**
     * Ascending idcorpus, then title by String.compareTo (character code order, not the collator),
     * then hash code.
     */
    private static class ComparateurParIdcorpus implements Comparator<AbregeFiche> {

        public int compare(AbregeFiche fiche1, AbregeFiche fiche2) {
            int comp = 0;
            comp = AbregeFicheSortedList.compareInt(fiche1.getIdcorpus(), fiche2.getIdcorpus());
            if (comp == 0) {
                comp = fiche1.getTitre().compareTo(fiche2.getTitre());
                if (comp == 0) {
                    Integer i1 = new Integer(fiche1.hashCode());
                    Integer i2 = new Integer(fiche2.hashCode());
                    comp = i1.compareTo(i2);
                }
            }
            return comp;
        }
    }

    /**
     * Title by the given collator, with ties falling back to ascending idcorpus and then hash
     * code.
     */
    private static class ComparateurParTitre implements Comparator<AbregeFiche> {

        Collator collator;

        ComparateurParTitre(Collator collator) {
            this.collator = collator;
        }

        public int compare(AbregeFiche fiche1, AbregeFiche fiche2) {
            int comp = 0;
            comp = collator.compare(fiche1.getTitre(), fiche2.getTitre());
            if (comp == 0) {
                comp = AbregeFicheSortedList.compareInt(fiche1.getIdcorpus(), fiche2.getIdcorpus());
                if (comp == 0) {
                    Integer i1 = new Integer(fiche1.hashCode());
                    Integer i2 = new Integer(fiche2.hashCode());
                    comp = i1.compareTo(i2);
                }
            }
            return comp;
        }
    }

    /**
     * Adapts the fiche comparator to bundles so that the bundle array can be sorted directly.
     */
    private static class BundleComparator implements Comparator<AbregeFicheBundle> {

        Comparator abregeFicheComparator;

        BundleComparator(Comparator abregeFicheComparator) {
            this.abregeFicheComparator = abregeFicheComparator;
        }

        public int compare(AbregeFicheBundle bundle1, AbregeFicheBundle bundle2) {
            return abregeFicheComparator.compare(bundle1.getAbregeFiche(), bundle2.getAbregeFiche());
        }
    }

    /**
     * Links a fiche to its corpus group and to its current index in that group's array; sort()
     * rewrites the index.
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
     * One corpus group, also exposed as a SubsetItemList over its fiches in their current order.
     */
    private class TriParCorpus implements SubsetItemList {

        Corpus corpus;
        /**
         * Starts with 32 slots and doubles when full; only the first size entries are valid.
         */
        AbregeFicheBundle[] bundleArray = new AbregeFicheBundle[32];
        int size = 0;
        int positioncorpus;

        TriParCorpus(Corpus corpus) {
            this.corpus = corpus;
        }

        public int getPosition() {
            return positioncorpus;
        }

        private void setPosition(int pos) {
            this.positioncorpus = pos;
        }

        public int getSubsetItemCount() {
            return size;
        }

        public SubsetItem getSubsetItem(int position) {
            // Positions at or past size are refused even though the array may have spare slots.
            if (position >= size) {
                throw new IndexOutOfBoundsException();
            }
            return bundleArray[position].getAbregeFiche();
        }

        AbregeFicheBundle addAbregeFiche(AbregeFiche abregeFiche) {
            if (size == bundleArray.length) {
                AbregeFicheBundle[] newBundleArray = new AbregeFicheBundle[size * 2];
                System.arraycopy(bundleArray, 0, newBundleArray, 0, size);
                bundleArray = newBundleArray;
            }
            // The position is the insertion index until sort() renumbers it.
            AbregeFicheBundle bundle = new AbregeFicheBundle(this, abregeFiche, size);
            bundleArray[size] = bundle;
            size++;
            return bundle;
        }

        void sort() {
            BundleComparator comparator = new BundleComparator(abregeFicheComparator);
            // Sorts only the filled range 0..size, which keeps the null spare slots away from the
            // comparator.
            Arrays.sort(bundleArray, 0, size, comparator);
            // Needed after sorting because the navigation methods index bundleArray with each
            // bundle's stored position.
            for (int i = 0; i < size; i++) {
                bundleArray[i].setPosition(i);
            }
        }
    }
}
