/*
 * Static helpers that fetch croisements from Basedefiches and answer questions about them: whether
 * a document or a fiche is linked, whether a croisement holds any link, and how to sort or wrap a
 * CroisementItem. Each query first gets a Croisement by a pair of subset keys, then reads the
 * CroisementItem for one ticket and tests its count or poids. Three private CroisementItem forms
 * back the results: a pair of arrays, a single entry and the shared empty item. A private adapter
 * exposes a CroisementItem as a CroisementList under a given subset key. The only state is the
 * shared empty item.
 */
package net.ixsavex.basedefiches.croisement;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class CroisementUtils {

    /**
     * Shared item whose count is 0; getTicket and getPoids throw IndexOutOfBoundsException for any
     * index, and indexOfTicket gives -1.
     */
    public static CroisementItem EMPTY_CROISEMENTITEM = new EmptyCroisementItem();

    /**
     * Private constructor, since the class only offers static members.
     */
    private CroisementUtils() {
    }

    /**
     * Builds one croisement per corpus, in corpus order, so result[i] pairs corpus i with the
     * given thesaurus. The corpus key is passed first and the thesaurus key second. With no corpus
     * the array is empty.
     */
    public static Croisement[] getCroisementWithCorpusArray(Thesaurus thesaurus) {
        Basedefiches basedefiches = thesaurus.getBasedefiches();
        int length = basedefiches.getCorpusCount();
        Croisement[] result = new Croisement[length];
        for (int i = 0; i < length; i++) {
            result[i] = basedefiches.getCroisement(basedefiches.getCorpus(i).getSubsetKey(), thesaurus.getSubsetKey());
        }
        return result;
    }

    /**
     * Wraps one ticket and poids; the result reports a count of 1 and accepts only index 0.
     */
    public static CroisementItem getSingletonCroisementItem(int ticket, int poids) {
        return new SingletonCroisementItem(ticket, poids);
    }

    /**
     * Returns true as soon as any corpus croisement with the document subset lists an item for
     * this document's ticket, so the scan stops at the first linked corpus. With no corpus, or no
     * link anywhere, it returns false.
     */
    public static boolean hasAssociation(Document document) {
        Basedefiches basedefiches = document.getDocumentSubset().getBasedefiches();
        int length = basedefiches.getCorpusCount();
        for (int i = 0; i < length; i++) {
            Croisement croisement = basedefiches.getCroisement(basedefiches.getCorpus(i).getSubsetKey(), SubsetKey.DOCUMENT_SUBSET);
            CroisementItem croisementItem = croisement.getCroisementItem(SubsetKey.DOCUMENT_SUBSET, document.getTicket());
            if (croisementItem.getCount() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A nonzero poids between the fiche's ticket in its own corpus and the document's ticket
     * counts as a link; a poids of 0 means not crossed.
     */
    public static boolean areCrossed(AbregeFiche abregeFiche, Document document) {
        Basedefiches basedefiches = abregeFiche.getCorpus().getBasedefiches();
        SubsetKey corpusSubsetKey = abregeFiche.getCorpus().getSubsetKey();
        Croisement croisement = basedefiches.getCroisement(corpusSubsetKey, SubsetKey.DOCUMENT_SUBSET);
        return croisement.getPoids(corpusSubsetKey, abregeFiche.getTicket(), SubsetKey.DOCUMENT_SUBSET, document.getTicket()) != 0;
    }

    /**
     * True only when, within this fiche's corpus, the document is linked to exactly one item and
     * that item's ticket equals the fiche's ticket. Links to fiches of other corpora are not
     * looked at.
     */
    public static boolean isUniqueCroisement(AbregeFiche abregeFiche, Document document) {
        Basedefiches basedefiches = abregeFiche.getCorpus().getBasedefiches();
        SubsetKey documentSubsetKey = SubsetKey.DOCUMENT_SUBSET;
        Croisement croisement = basedefiches.getCroisement(abregeFiche.getCorpus().getSubsetKey(), documentSubsetKey);
        CroisementItem croisementItem = croisement.getCroisementItem(documentSubsetKey, document.getTicket());
        if (croisementItem.getCount() != 1) {
            return false;
        }
        return croisementItem.getTicket(0) == abregeFiche.getTicket();
    }

    /**
     * Returns a new item ordered by ascending poids, with ties kept in their original order. Each
     * entry goes into a TreeSet of SortBundle; compareTo orders by poids, then by the original
     * position, and since positions are distinct no entry is dropped. Example: tickets 7,3,9 with
     * poids 2,5,2 come out as tickets 7,9,3 with poids 2,2,5.
     */
    public static CroisementItem sortByPoids(CroisementItem croisementItem) {
        int length = croisementItem.getCount();
        // Items of 0 or 1 entry are already ordered and are returned as they are, not copied.
        if (length < 2) {
            return croisementItem;
        }
        SortedSet<SortBundle> sortedSet = new TreeSet<SortBundle>();
        for (int i = 0; i < length; i++) {
            sortedSet.add(new SortBundle(croisementItem.getTicket(i), croisementItem.getPoids(i), i));
        }
        // The sorted set is read back in order into two parallel arrays, so each poids stays
        // beside its ticket.
        int j = 0;
        int[] poidsArray = new int[length];
        int[] ticketArray = new int[length];
        for (SortBundle sortBundle : sortedSet) {
            poidsArray[j] = sortBundle.getPoids();
            ticketArray[j] = sortBundle.getTicket();
            j++;
        }
        return new ArrayCroisementItem(ticketArray, poidsArray);
    }

    /**
     * Reports whether no item of one subset is crossed with anything. A missing croisement, or a
     * missing subset on either side, counts as empty. Only the side with the smaller ticket length
     * is scanned, which keeps the number of lookups down. When both lengths are equal, the second
     * subset is scanned.
     */
    public static boolean isEmpty(Croisement croisement) {
        if (croisement == null) {
            return true;
        }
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
        if (t1 < t2) {
            smallKey = subsetKey1;
            smallSubset = subset1;
            smallLength = t1;
        } else {
            smallKey = subsetKey2;
            smallSubset = subset2;
            smallLength = t2;
        }
        // Positions 0 to length-1 are read as tickets; a position with no item returns null and is
        // skipped rather than counted.
        for (int i = 0; i < smallLength; i++) {
            SubsetItem subsetItem = smallSubset.getSubsetItemByTicket(i);
            if (subsetItem != null) {
                int ticket = subsetItem.getTicket();
                CroisementItem croisementItem = croisement.getCroisementItem(smallKey, ticket);
                // One linked item on the scanned side is enough to show the croisement is not
                // empty, since every link has an end in that subset.
                if (croisementItem.getCount() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The adapter keeps a reference to the item and delegates each call to it; the subset key is
     * reported as given.
     */
    public static CroisementList toCroisementList(SubsetKey subsetKey, CroisementItem croisementItem) {
        return new CroisementItemToCroisementList(subsetKey, croisementItem);
    }

    /**
     * Unboxes both lists position by position into two arrays. A size mismatch throws
     * IllegalArgumentException before any copy: for example, tickets [4, 8] with poids [1] are
     * refused. A null element fails on unboxing.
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
     * The lists are copied once into arrays, so later changes to the lists do not reach the
     * result.
     */
    public static CroisementList toCroisementList(SubsetKey p1Key, List<Integer> ticketList, List<Integer> poidsList) {
        return toCroisementList(p1Key, toCroisementItem(ticketList, poidsList));
    }


    /**
     * Presents a CroisementItem as a CroisementList: the count, tickets and poids come from the
     * item, the subset key from the constructor.
     */
    private static class CroisementItemToCroisementList implements CroisementList {

        private SubsetKey subsetKey;
        private CroisementItem croisementItem;

        private CroisementItemToCroisementList(SubsetKey subsetKey, CroisementItem croisementItem) {
            this.subsetKey = subsetKey;
            this.croisementItem = croisementItem;
        }

        @Override
        public int getSubsetItemCount() {
            return croisementItem.getCount();
        }

        @Override
        public int getTicket(int i) {
            return croisementItem.getTicket(i);
        }

        @Override
        public int getPoids(int i) {
            return croisementItem.getPoids(i);
        }

        @Override
        public SubsetKey getSubsetKey() {
            return subsetKey;
        }

    }


    /**
     * Holds one entry for sortByPoids: the ticket, the poids and its index in the source item. The
     * TreeSet relies on compareTo alone, which orders ascending by poids, then position, then
     * ticket; equals and hashCode look at the ticket only.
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

        @Override
        public int hashCode() {
            return ticket;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SortBundle)) {
                return false;
            }
            SortBundle otherSortBundle = (SortBundle) obj;
            return (otherSortBundle.ticket == ticket);
        }

        /**
         * Example: (poids 3, position 1) sorts before (poids 3, position 4) and after (poids 2,
         * position 9).
         */
        @Override
        public int compareTo(Object obj) {
            SortBundle otherSortBundle = (SortBundle) obj;
            if (otherSortBundle.poids > poids) {
                return -1;
            } else if (otherSortBundle.poids < poids) {
                return 1;
            }
            if (otherSortBundle.position > position) {
                return -1;
            } else if (otherSortBundle.position < position) {
                return 1;
            }
            if (otherSortBundle.ticket > ticket) {
                return -1;
            } else if (otherSortBundle.ticket < ticket) {
                return 1;
            } else {
                return 0;
            }
        }

        public int getPoids() {
            return poids;
        }

        public int getTicket() {
            return ticket;
        }

    }


    /**
     * Keeps the two given arrays without copying them; getCount uses the ticket array's length,
     * and each position indexes both arrays.
     */
    private static class ArrayCroisementItem implements CroisementItem {

        private int[] ticketArray;
        private int[] poidsArray;

        ArrayCroisementItem(int[] ticketArray, int[] poidsArray) {
            this.ticketArray = ticketArray;
            this.poidsArray = poidsArray;
        }

        @Override
        public int getCount() {
            return ticketArray.length;
        }

        @Override
        public int getPoids(int position) {
            return poidsArray[position];
        }

        @Override
        public int getTicket(int position) {
            return ticketArray[position];
        }

        /**
         * Linear search that returns the first position holding the ticket, or -1 if no position
         * does.
         */
        @Override
        public int indexOfTicket(int ticket) {
            int length = ticketArray.length;
            for (int i = 0; i < length; i++) {
                if (ticketArray[i] == ticket) {
                    return i;
                }
            }
            return -1;
        }

    }


    /**
     * One-entry item: any index other than 0 throws IndexOutOfBoundsException.
     */
    private static class SingletonCroisementItem implements CroisementItem {

        int ticket;
        int poids;

        SingletonCroisementItem(int ticket, int poids) {
            this.ticket = ticket;
            this.poids = poids;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getPoids(int i) {
            if (i != 0) {
                throw new IndexOutOfBoundsException("i != 0");
            }
            return poids;
        }

        @Override
        public int getTicket(int i) {
            if (i != 0) {
                throw new IndexOutOfBoundsException("i != 0");
            }
            return ticket;
        }

        @Override
        public int indexOfTicket(int ticket) {
            if (this.ticket == ticket) {
                return 0;
            } else {
                return -1;
            }
        }

    }


    /**
     * Backs EMPTY_CROISEMENTITEM.
     */
    private static class EmptyCroisementItem implements CroisementItem {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public int getPoids(int i) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getTicket(int i) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int indexOfTicket(int ticket) {
            return -1;
        }

    }

}
