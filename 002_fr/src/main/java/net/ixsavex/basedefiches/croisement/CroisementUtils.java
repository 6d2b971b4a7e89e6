/*
 * Static helpers for weighted links ("croisements") between the items of two subsets of a
 * Basedefiches, where each link is an item ticket paired with an int poids. Lookups ask the
 * Basedefiches for the Croisement of a pair of subset keys and read a CroisementItem, which is a
 * sequence of ticket/poids pairs. Conversion methods turn those tickets back into subset items and
 * return typed lists, and filters copy those lists while keeping or dropping entries by poids.
 * Private nested classes supply array-backed, singleton, empty and adapter versions of the item,
 * list and croisement interfaces. Shared state is one empty item and a concurrent cache of empty
 * lists keyed by subset key.
 */
package net.ixsavex.basedefiches.croisement;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.association.Addenda;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.RangeList;

public class CroisementUtils {

    /**
     * Shared item with a count of zero whose indexed reads throw; every EmptyCroisement lookup
     * returns this same instance.
     */
    public static CroisementItem EMPTY_CROISEMENTITEM = new EmptyCroisementItem();
    /**
     * Cache of empty lists, one per subset key, filled lazily by getEmptyCroisementList so each
     * key reuses its instance after the first call.
     */
    private static ConcurrentMap<SubsetKey, CroisementList> croisementListMap = new ConcurrentHashMap<SubsetKey, CroisementList>();

    private CroisementUtils() {
    }

    /**
     * Result index i lines up with basedefiches.getCorpus(i), and each croisement is requested
     * with the corpus key first and the thesaurus key second; with zero corpora the array is
     * empty.
     */
    public static Croisement[] getCroisementWithCorpusArray(Thesaurus thesaurus) {
        Basedefiches basedefiches = thesaurus.getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        Croisement[] croisementArray = new Croisement[corpusCount];
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            croisementArray[i] = basedefiches.getCroisement(corpus.getSubsetKey(), thesaurus.getSubsetKey());
        }
        return croisementArray;
    }

    /**
     * Wraps one ticket/poids pair as an item whose count is 1.
     */
    public static CroisementItem getSingletonCroisementItem(int ticket, int poids) {
        return new SingletonCroisementItem(ticket, poids);
    }

    /**
     * Looks at the links from the addenda side using the document's ticket, corpus by corpus in
     * index order, and returns true at the first corpus holding at least one linked fiche; no
     * corpora, or no links in any of them, gives false.
     */
    public static boolean hasAssociation(Document document) {
        Basedefiches basedefiches = document.getAddenda().getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), SubsetKey.ADDENDA);
            CroisementItem croisementItem = croisement.getCroisementItem(SubsetKey.ADDENDA, document.getTicket());
            if (croisementItem.getCount() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the poids of the single fiche/document link in the fiche's own corpus croisement; zero
     * means no link, so any non-zero poids, negative included, counts as crossed.
     */
    public static boolean areCrossed(AbregeFiche fiche, Document document) {
        Basedefiches basedefiches = fiche.getCorpus().getBasedefiches();
        SubsetKey corpusKey = fiche.getCorpus().getSubsetKey();
        Croisement croisement = basedefiches.getCroisement(corpusKey, SubsetKey.ADDENDA);
        int p = croisement.getPoids(corpusKey, fiche.getTicket(), SubsetKey.ADDENDA, document.getTicket());
        return (p != 0);
    }

    /**
     * True only when the document's item in this corpus croisement has exactly one entry and that
     * entry's ticket is the fiche's; for example a count of 2 gives false even if the fiche is one
     * of the two. Links the document has in other corpora are not checked.
     */
    public static boolean isUniqueCroisement(AbregeFiche fiche, Document document) {
        Basedefiches basedefiches = fiche.getCorpus().getBasedefiches();
        SubsetKey addendaSubsetKey = SubsetKey.ADDENDA;
        Croisement croisement = basedefiches.getCroisement(fiche.getCorpus().getSubsetKey(), addendaSubsetKey);
        CroisementItem item = croisement.getCroisementItem(addendaSubsetKey, document.getTicket());
        if (item.getCount() != 1) {
            return false;
        }
        int ticket = item.getTicket(0);
        return (ticket == fiche.getTicket());
    }

    /**
     * Returns a new item ordered by ascending poids, with equal poids keeping their original
     * order. Example: tickets [7,3,9] with poids [2,1,2] give tickets [3,7,9] and poids [1,2,2].
     * Items with fewer than two entries come back as the same object, not a copy.
     */
    public static CroisementItem sortByPoids(CroisementItem base) {
        int size = base.getCount();
        if (size < 2) {
            return base;
        }
        // The TreeSet orders and deduplicates through compareTo alone; because every bundle has a
        // distinct position, no entry is dropped even when tickets or poids repeat.
        SortedSet<SortBundle> sortedSet = new TreeSet<SortBundle>();
        for (int i = 0; i < size; i++) {
            SortBundle bundle = new SortBundle(base.getTicket(i), base.getPoids(i), i);
            sortedSet.add(bundle);
        }
        int pos = 0;
        int[] poidsArray = new int[size];
        int[] ticketArray = new int[size];
        for (SortBundle bundle : sortedSet) {
            poidsArray[pos] = bundle.getPoids();
            ticketArray[pos] = bundle.getTicket();
            pos++;
        }
        return new ArrayCroisementItem(ticketArray, poidsArray);
    }

    /**
     * The list type depends on the kind of key: corpus, thesaurus, album or the ADDENDA key. Any
     * other key throws SwitchException before anything is cached.
     */
    public static CroisementList getEmptyCroisementList(SubsetKey p1Key) {
        CroisementList croisementList = croisementListMap.get(p1Key);
        if (croisementList == null) {
            if (p1Key.isCorpusSubset()) {
                croisementList = new EmptyFicheCroisementList(p1Key);
            } else if (p1Key.isThesaurusSubset()) {
                croisementList = new EmptyMotcleCroisementList(p1Key);
            } else if (p1Key.isAlbumSubset()) {
                croisementList = new EmptyIllustrationCroisementList(p1Key);
            } else if (p1Key.equals(SubsetKey.ADDENDA)) {
                croisementList = new EmptyDocumentCroisementList();
            } else {
                throw new SwitchException("Not managed subset: " + p1Key.toString());
            }
            croisementListMap.put(p1Key, croisementList);
        }
        return croisementList;
    }

    /**
     * Returns a view, not a copy: count, tickets and poids are read through from the given item on
     * each call.
     */
    public static CroisementList toCroisementList(SubsetKey p1Key, CroisementItem croisementItem) {
        return new CroisementItemToCroisementList(p1Key, croisementItem);
    }

    /**
     * Both lists must have the same size or IllegalArgumentException is thrown. Values are unboxed
     * into new int arrays, so a null element throws NullPointerException, and later changes to the
     * lists do not reach the result.
     */
    public static CroisementItem toCroisementItem(List<Integer> ticketList, List<Integer> poidsList) {
        int size = ticketList.size();
        if (poidsList.size() != size) {
            throw new IllegalArgumentException("ticketList and poidsList have different sizes");
        }
        int[] ticketArray = new int[size];
        int[] poidsArray = new int[size];
        for (int i = 0; i < size; i++) {
            ticketArray[i] = ticketList.get(i);
            poidsArray[i] = poidsList.get(i);
        }
        return new ArrayCroisementItem(ticketArray, poidsArray);
    }

    /**
     * Converts the two lists into an array-backed item and wraps it as a view list.
     */
    public static CroisementList toCroisementList(SubsetKey p1Key, List<Integer> ticketList, List<Integer> poidsList) {
        return toCroisementList(p1Key, toCroisementItem(ticketList, poidsList));
    }

    /**
     * Resolves each ticket through the corpus and keeps the entries in their original order.
     * Tickets with no item are skipped, so the list can be shorter than the item count, which is
     * only its capacity. Example: tickets [4,8,5] where 8 is unknown give fiches 4 and 5 with
     * their poids.
     */
    public static FicheCroisementList toFicheCroisementList(CroisementItem croisementItem, Corpus corpus) {
        int count = croisementItem.getCount();
        InternalFicheCroisementList croisementList = new InternalFicheCroisementList(corpus.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = croisementItem.getPoids(i);
            AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(croisementItem.getTicket(i));
            if (abregeFiche != null) {
                croisementList.add(abregeFiche, poids);
            }
        }
        return croisementList;
    }

    /**
     * Same resolution as the fiche version, against the thesaurus: unknown tickets are skipped and
     * the order is kept.
     */
    public static MotcleCroisementList toMotcleCroisementList(CroisementItem croisementItem, Thesaurus thesaurus) {
        int count = croisementItem.getCount();
        InternalMotcleCroisementList croisementList = new InternalMotcleCroisementList(thesaurus.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = croisementItem.getPoids(i);
            Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(croisementItem.getTicket(i));
            if (motcle != null) {
                croisementList.add(motcle, poids);
            }
        }
        return croisementList;
    }

    /**
     * Same resolution against the album: unknown tickets are skipped, so the size is at most the
     * item count.
     */
    public static IllustrationCroisementList toIllustrationCroisementList(CroisementItem croisementItem, Album album) {
        int count = croisementItem.getCount();
        InternalIllustrationCroisementList croisementList = new InternalIllustrationCroisementList(album.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = croisementItem.getPoids(i);
            Illustration illustration = (Illustration) album.getSubsetItemByTicket(croisementItem.getTicket(i));
            if (illustration != null) {
                croisementList.add(illustration, poids);
            }
        }
        return croisementList;
    }

    /**
     * Each document is resolved by ticket and unknown tickets are skipped. The poids read here is
     * passed to add, but the document list keeps no poids.
     */
    public static DocumentCroisementList toDocumentCroisementList(CroisementItem croisementItem, Addenda addenda) {
        int count = croisementItem.getCount();
        InternalDocumentCroisementList documentCroisementList = new InternalDocumentCroisementList(count);
        for (int i = 0; i < count; i++) {
            int poids = croisementItem.getPoids(i);
            Document document = (Document) addenda.getSubsetItemByTicket(croisementItem.getTicket(i));
            if (document != null) {
                documentCroisementList.add(document, poids);
            }
        }
        return documentCroisementList;
    }

    /**
     * Keeps only the entries whose poids equals the given value exactly, in their original order.
     * Example: poids [1,2,1] with value 1 keeps entries 0 and 2. Capacity is the full count, so a
     * match on every entry still fits.
     */
    public static FicheCroisementList poidsFilter(FicheCroisementList base, int includeAtThisPoids) {
        int count = base.getSubsetItemCount();
        InternalFicheCroisementList croisementList = new InternalFicheCroisementList(base.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = base.getPoids(i);
            if (poids == includeAtThisPoids) {
                croisementList.add(base.getAbregeFiche(i), poids);
            }
        }
        return croisementList;
    }

    /**
     * Drops every entry whose poids the RangeList contains and keeps the rest in order; a
     * RangeList that contains nothing yields the same entries as the base.
     */
    public static FicheCroisementList excludePoids(FicheCroisementList base, RangeList excluded) {
        int count = base.getSubsetItemCount();
        InternalFicheCroisementList croisementList = new InternalFicheCroisementList(base.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = base.getPoids(i);
            if (excluded.contains(poids) == false) {
                croisementList.add(base.getAbregeFiche(i), poids);
            }
        }
        return croisementList;
    }

    /**
     * Thesaurus version of the exact-poids filter; matching motcles keep their order.
     */
    public static MotcleCroisementList poidsFilter(MotcleCroisementList base, int includeAtThisPoids) {
        int count = base.getSubsetItemCount();
        InternalMotcleCroisementList croisementList = new InternalMotcleCroisementList(base.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = base.getPoids(i);
            if (poids == includeAtThisPoids) {
                croisementList.add(base.getMotcle(i), poids);
            }
        }
        return croisementList;
    }

    /**
     * Thesaurus version of the exclusion filter; motcles whose poids falls in the ranges are left
     * out.
     */
    public static MotcleCroisementList excludePoids(MotcleCroisementList base, RangeList excluded) {
        int count = base.getSubsetItemCount();
        InternalMotcleCroisementList croisementList = new InternalMotcleCroisementList(base.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = base.getPoids(i);
            if (excluded.contains(poids) == false) {
                croisementList.add(base.getMotcle(i), poids);
            }
        }
        return croisementList;
    }

    /**
     * Album version of the exact-poids filter; matching illustrations keep their order.
     */
    public static IllustrationCroisementList poidsFilter(IllustrationCroisementList base, int includeAtThisPoids) {
        int count = base.getSubsetItemCount();
        InternalIllustrationCroisementList croisementList = new InternalIllustrationCroisementList(base.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = base.getPoids(i);
            if (poids == includeAtThisPoids) {
                croisementList.add(base.getIllustration(i), poids);
            }
        }
        return croisementList;
    }

    /**
     * Album version of the exclusion filter; illustrations whose poids falls in the ranges are
     * left out.
     */
    public static IllustrationCroisementList excludePoids(IllustrationCroisementList base, RangeList excluded) {
        int count = base.getSubsetItemCount();
        InternalIllustrationCroisementList croisementList = new InternalIllustrationCroisementList(base.getSubsetKey(), count);
        for (int i = 0; i < count; i++) {
            int poids = base.getPoids(i);
            if (excluded.contains(poids) == false) {
                croisementList.add(base.getIllustration(i), poids);
            }
        }
        return croisementList;
    }

    /**
     * Builds a croisement for the couple that reports no link for any lookup, while still
     * returning the given base and couple.
     */
    public static Croisement toEmptyCroisement(Basedefiches basedefiches, SubsetCouple subsetCouple) {
        return new EmptyCroisement(basedefiches, subsetCouple);
    }
    
    /**
     * A croisement counts as empty when either subset of its couple is missing, or when no
     * existing item of the smaller subset has any link. Scanning the subset with the smaller
     * ticket length keeps the loop short, because any link must touch an item on both sides.
     * Example: lengths 10 and 500 scan only the 10 tickets of the first subset.
     */
    public static boolean isEmpty(Croisement croisement) {
        SubsetCouple couple = croisement.getSubsetCouple();
        SubsetKey subsetKey1 = couple.getSubsetKey1();
        SubsetKey subsetKey2 = couple.getSubsetKey2();
        Subset subset1 = croisement.getBasedefiches().getSubset(subsetKey1);
        Subset subset2 = croisement.getBasedefiches().getSubset(subsetKey2);
        if ((subset1 == null) || (subset2 == null)) {
            return true;
        }
        int t1 = subset1.getTicketLength();
        int t2 = subset2.getTicketLength();
        SubsetKey smallKey = null;
        int smallLength = 0;
        Subset smallSubset = null;
        // When both ticket lengths are equal, the second subset is scanned.
        if (t1 < t2) {
            smallKey = subsetKey1;
            smallSubset = subset1;
            smallLength = t1;
        } else {
            smallKey = subsetKey2;
            smallSubset = subset2;
            smallLength = t2;
        }
        for (int i = 0; i < smallLength; i++) {
            // Tickets with no item are gaps and are skipped; the first linked item ends the scan
            // with false.
            SubsetItem subsetItem = smallSubset.getSubsetItemByTicket(i);
            if (subsetItem != null) {
                int ticket = subsetItem.getTicket();
                CroisementItem croisementItem = croisement.getCroisementItem(smallKey, ticket);
                if (croisementItem.getCount() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Holds one entry of the item being sorted: its ticket, its poids and its index in that item.
     * equals and hashCode use the ticket only, while ordering uses poids, then index, then ticket.
     */
    private static class SortBundle implements Comparable {

        private int poids;
        private int position;
        private int ticket;

        SortBundle(int ticket, int poids, int position) {
            this.ticket = ticket;
            this.position = position;
            this.poids = poids;
        }

        public int hashCode() {
            return ticket;
        }

        public boolean equals(Object otherObj) {
            if (otherObj == this) {
                return true;
            }
            if (!(otherObj instanceof SortBundle)) {
                return false;
            }
            return ((SortBundle) otherObj).ticket == this.ticket;
        }

        /**
         * Lower poids sort first and lower original positions break ties. The ticket comparison is
         * reached only when the positions are equal, which does not happen inside sortByPoids.
         */
        public int compareTo(Object obj) {
            SortBundle other = (SortBundle) obj;
            if (other.poids > this.poids) {
                return -1;
            }
            if (other.poids < this.poids) {
                return 1;
            }
            if (other.position > this.position) {
                return -1;
            }
            if (other.position < this.position) {
                return 1;
            }
            if (other.ticket > this.ticket) {
                return -1;
            }
            if (other.ticket < this.ticket) {
                return 1;
            }
            return 0;
        }

        public int getPoids() {
            return this.poids;
        }

        public int getTicket() {
            return this.ticket;
        }

    }

    /**
     * Item backed by two parallel arrays that are stored as given. The count is the ticket array's
     * length, so both arrays must be at least that long.
     */
    private static class ArrayCroisementItem implements CroisementItem {

        private int[] poidsArray;
        private int[] ticketArray;

        ArrayCroisementItem(int[] ticketArray, int[] poidsArray) {
            this.ticketArray = ticketArray;
            this.poidsArray = poidsArray;
        }

        public int getCount() {
            return ticketArray.length;
        }

        public int getPoids(int index) {
            return poidsArray[index];
        }

        public int getTicket(int index) {
            return ticketArray[index];
        }

        /**
         * Linear scan that returns the index of the first matching ticket, or -1 if none matches.
         */
        public int indexOfTicket(int searchedTicket) {
            int length = ticketArray.length;
            for (int i = 0; i < length; i++) {
                if (ticketArray[i] == searchedTicket) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Item with exactly one pair; any index other than 0 throws IndexOutOfBoundsException.
     */
    private static class SingletonCroisementItem implements CroisementItem {

        int ticket;
        int poids;

        SingletonCroisementItem(int ticket, int poids) {
            this.ticket = ticket;
            this.poids = poids;
        }

        public int getCount() {
            return 1;
        }

        public int getPoids(int index) {
            if (index != 0) {
                throw new IndexOutOfBoundsException("i != 0");
            }
            return poids;
        }

        public int getTicket(int index) {
            if (index != 0) {
                throw new IndexOutOfBoundsException("i != 0");
            }
            return ticket;
        }

        /**
         * Returns 0 on a match and -1 otherwise, the same convention as the array version.
         */
        public int indexOfTicket(int searchedTicket) {
            if (ticket == searchedTicket) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    /**
     * Item with no entries: count 0, every indexed read throws, and every search returns -1.
     */
    private static class EmptyCroisementItem implements CroisementItem {

        public int getCount() {
            return 0;
        }

        public int getPoids(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getTicket(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int indexOfTicket(int searchedTicket) {
            return -1;
        }

    }


    /**
     * Empty album list that keeps its subset key; the count is 0 and every indexed read throws.
     */
    private static class EmptyIllustrationCroisementList implements IllustrationCroisementList {

        private SubsetKey albumSubsetKey;

        private EmptyIllustrationCroisementList(SubsetKey albumSubsetKey) {
            this.albumSubsetKey = albumSubsetKey;
        }

        public SubsetKey getSubsetKey() {
            return albumSubsetKey;
        }

        public int getTicket(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getSubsetItemCount() {
            return 0;
        }

        public Illustration getIllustration(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getPoids(int index) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Empty thesaurus list that keeps its subset key; the count is 0 and every indexed read
     * throws.
     */
    private static class EmptyMotcleCroisementList implements MotcleCroisementList {

        private SubsetKey theaurusSubsetKey;

        private EmptyMotcleCroisementList(SubsetKey theaurusSubsetKey) {
            this.theaurusSubsetKey = theaurusSubsetKey;
        }

        public SubsetKey getSubsetKey() {
            return theaurusSubsetKey;
        }

        public int getTicket(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getSubsetItemCount() {
            return 0;
        }

        public Motcle getMotcle(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getPoids(int index) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Empty corpus list that keeps its subset key; the count is 0 and every indexed read throws.
     */
    private static class EmptyFicheCroisementList implements FicheCroisementList {

        private SubsetKey corpusSubsetKey;

        private EmptyFicheCroisementList(SubsetKey corpusSubsetKey) {
            this.corpusSubsetKey = corpusSubsetKey;
        }

        public SubsetKey getSubsetKey() {
            return corpusSubsetKey;
        }

        public int getTicket(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getSubsetItemCount() {
            return 0;
        }

        public AbregeFiche getAbregeFiche(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getPoids(int index) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Fixed-capacity list filled through add, where size counts the filled slots. Slots between
     * size and capacity stay null, and tickets are read from the stored illustrations.
     */
    private static class InternalIllustrationCroisementList implements IllustrationCroisementList {

        private SubsetKey theaurusSubsetKey;
        private Illustration[] illustrationArray;
        private int[] poidsArray;
        private int size = 0;

        private InternalIllustrationCroisementList(SubsetKey theaurusSubsetKey, int size) {
            this.theaurusSubsetKey = theaurusSubsetKey;
            this.illustrationArray = new Illustration[size];
            this.poidsArray = new int[size];
        }

        /**
         * Writes at the current size, then advances it. More adds than the capacity would throw
         * ArrayIndexOutOfBoundsException, which is why callers size the list to their entry count.
         */
        private void add(Illustration illustration, int poids) {
            illustrationArray[size] = illustration;
            poidsArray[size] = poids;
            size++;
        }

        public SubsetKey getSubsetKey() {
            return theaurusSubsetKey;
        }

        public int getTicket(int index) {
            return getIllustration(index).getTicket();
        }

        public int getSubsetItemCount() {
            return size;
        }

        public Illustration getIllustration(int index) {
            // Rejects indexes at or past size so the unfilled null slots are never returned; a
            // negative index fails at the array access instead.
            if (index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return illustrationArray[index];
        }

        public int getPoids(int index) {
            if (index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return poidsArray[index];
        }

    }


    /**
     * Fixed-capacity motcle list with the same layout as the illustration list: parallel arrays, a
     * fill counter and tickets taken from the stored motcles.
     */
    private static class InternalMotcleCroisementList implements MotcleCroisementList {

        private SubsetKey theaurusSubsetKey;
        private Motcle[] motcleArray;
        private int[] poidsArray;
        private int size = 0;

        private InternalMotcleCroisementList(SubsetKey theaurusSubsetKey, int size) {
            this.theaurusSubsetKey = theaurusSubsetKey;
            this.motcleArray = new Motcle[size];
            this.poidsArray = new int[size];
        }

        /**
         * Appends at the current size; the capacity set at construction must not be exceeded.
         */
        private void add(Motcle motcle, int poids) {
            motcleArray[size] = motcle;
            poidsArray[size] = poids;
            size++;
        }

        public SubsetKey getSubsetKey() {
            return theaurusSubsetKey;
        }

        public int getTicket(int index) {
            return getMotcle(index).getTicket();
        }

        public int getSubsetItemCount() {
            return size;
        }

        public Motcle getMotcle(int index) {
            if (index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return motcleArray[index];
        }

        public int getPoids(int index) {
            if (index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return poidsArray[index];
        }

    }


    /**
     * Fixed-capacity fiche list with the same layout: parallel arrays, a fill counter and tickets
     * taken from the stored fiches.
     */
    private static class InternalFicheCroisementList implements FicheCroisementList {

        private SubsetKey corpusKey;
        private AbregeFiche[] abregeArray;
        private int[] poidsArray;
        private int size = 0;

        private InternalFicheCroisementList(SubsetKey corpusKey, int size) {
            this.corpusKey = corpusKey;
            this.abregeArray = new AbregeFiche[size];
            this.poidsArray = new int[size];
        }

        /**
         * Appends at the current size; the capacity set at construction must not be exceeded.
         */
        private void add(AbregeFiche abregeFiche, int poids) {
            abregeArray[size] = abregeFiche;
            poidsArray[size] = poids;
            size++;
        }

        public SubsetKey getSubsetKey() {
            return corpusKey;
        }

        public int getTicket(int index) {
            return getAbregeFiche(index).getTicket();
        }

        public int getSubsetItemCount() {
            return size;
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

    }


    /**
     * Adapter that exposes an item as a list under a given key, passing count, ticket and poids
     * calls straight to the item.
     */
    private static class CroisementItemToCroisementList implements CroisementList {

        private SubsetKey subsetKey;
        private CroisementItem croisementItem;

        private CroisementItemToCroisementList(SubsetKey subsetKey, CroisementItem croisementItem) {
            this.subsetKey = subsetKey;
            this.croisementItem = croisementItem;
        }

        public int getSubsetItemCount() {
            return croisementItem.getCount();
        }

        public int getTicket(int index) {
            return croisementItem.getTicket(index);
        }

        public int getPoids(int index) {
            return croisementItem.getPoids(index);
        }

        public SubsetKey getSubsetKey() {
            return subsetKey;
        }

    }


    /**
     * Document list that stores documents only, under the fixed ADDENDA key. add accepts a poids
     * but discards it.
     */
    private static class InternalDocumentCroisementList implements DocumentCroisementList {

        private Document[] documentArray;
        private int size = 0;

        private InternalDocumentCroisementList(int size) {
            this.documentArray = new Document[size];
        }

        private void add(Document document, int poids) {
            documentArray[size] = document;
            // Only the document array advances; there is no poids array to fill.
            size++;
        }

        public SubsetKey getSubsetKey() {
            return SubsetKey.ADDENDA;
        }

        public int getTicket(int index) {
            return getDocument(index).getTicket();
        }

        public int getSubsetItemCount() {
            return size;
        }

        public Document getDocument(int index) {
            if (index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return documentArray[index];
        }

        /**
         * Any index below size reports a poids of 1, whatever poids the source item held.
         */
        public int getPoids(int index) {
            if (index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return 1;
        }

    }


    /**
     * Empty document list under the fixed ADDENDA key: the count is 0 and every indexed read
     * throws.
     */
    private static class EmptyDocumentCroisementList implements DocumentCroisementList {

        public SubsetKey getSubsetKey() {
            return SubsetKey.ADDENDA;
        }

        public int getTicket(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getSubsetItemCount() {
            return 0;
        }

        public Document getDocument(int index) {
            throw new IndexOutOfBoundsException();
        }

        public int getPoids(int index) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Croisement with no links: every lookup returns the shared empty item and every poids is 0,
     * so areCrossed and hasAssociation see nothing through it.
     */
    private static class EmptyCroisement implements Croisement {

        private Basedefiches basedefiches;
        private SubsetCouple subsetCouple;

        private EmptyCroisement(Basedefiches basedefiches, SubsetCouple subsetCouple) {
            this.basedefiches = basedefiches;
            this.subsetCouple = subsetCouple;
        }

        public Basedefiches getBasedefiches() {
            return basedefiches;
        }

        public SubsetCouple getSubsetCouple() {
            return subsetCouple;
        }

        public CroisementItem getCroisementItem(SubsetKey subsetKey, int ticket) {
            return EMPTY_CROISEMENTITEM;
        }

        public int getPoids(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
            return 0;
        }

    }

}
