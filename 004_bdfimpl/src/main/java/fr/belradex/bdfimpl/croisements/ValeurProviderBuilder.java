/*
 * Builds Valeur objects in bulk from stored CroisementEntry records, one ValeurBuilder per ticket
 * on each of the two sides. initCroisements resolves each entry's subset ids to tickets, skips
 * unresolved ones and adds the crossing to both builders, each side getting the partner's ticket,
 * the shared poids and the partner's position. Subclasses keep the builders in maps through
 * getValeurBuilder and call build. Each ValeurBuilder then turns its entries into parallel ticket
 * and poids arrays.
 */
package fr.belradex.bdfimpl.croisements;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.croisement.CroisementEntry;

public abstract class ValeurProviderBuilder {

    public abstract ValeurBuilder getValeurBuilder1(int ticket);

    public abstract ValeurBuilder getValeurBuilder2(int ticket);

    public abstract int getTicket1(int idsubset);

    public abstract int getTicket2(int idsubset);

    public abstract void build();

    /**
     * The list is raw, and each element must be a CroisementEntry or the cast fails.
     */
    public void initCroisements(List croisementEntryList) {
        Iterator it = croisementEntryList.iterator();
        while (it.hasNext()) {
            CroisementEntry croisementEntry = (CroisementEntry) it.next();
            addCroisementEntry(croisementEntry);
        }
    }

    /**
     * An id that getTicket1 or getTicket2 cannot resolve gives -1, and the entry is dropped.
     */
    private void addCroisementEntry(CroisementEntry croisementEntry) {
        int idsubset1 = croisementEntry.getIdsubset1();
        int ticket1 = getTicket1(idsubset1);
        if (ticket1 == -1) {
            return;
        }
        int idsubset2 = croisementEntry.getIdsubset2();
        int ticket2 = getTicket2(idsubset2);
        if (ticket2 == -1) {
            return;
        }
        ValeurBuilder valeurBuilder1 = getValeurBuilder1(ticket1);
        ValeurBuilder valeurBuilder2 = getValeurBuilder2(ticket2);
        // ValeurBuilder does not override equals, so this is true only when both sides return the
        // same builder object; such a crossing of an item with itself is dropped.
        if (valeurBuilder1.equals(valeurBuilder2)) {
            return;
        }
        valeurBuilder1.add(ticket2, croisementEntry.getPoids(), croisementEntry.getPosition2());
        valeurBuilder2.add(ticket1, croisementEntry.getPoids(), croisementEntry.getPosition1());
    }

    /**
     * Gives -1 when the subset has no item with this id, which addCroisementEntry treats as
     * unknown.
     */
    protected int getTicket(Subset subset, int idsubset) {
        SubsetItem subsetItem = subset.getSubsetItemById(idsubset);
        if (subsetItem == null) {
            return -1;
        }
        return subsetItem.getTicket();
    }


    /**
     * Returns -1 for an empty map. Keys must be Integer.
     */
    protected int getMaxTicket(Map map) {
        int maxTicket = -1;
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Integer itg = (Integer) it.next();
            maxTicket = Math.max(maxTicket, itg.intValue());
        }
        return maxTicket;
    }

    /**
     * Creates and stores a builder on first use, so later calls for the same ticket share it.
     */
    protected ValeurBuilder getValeurBuilder(Map map, int ticket) {
        Integer itg = new Integer(ticket);
        ValeurBuilder valeurBuilder = (ValeurBuilder) map.get(itg);
        if (valeurBuilder == null) {
            valeurBuilder = new ValeurBuilder(ticket);
            map.put(itg, valeurBuilder);
        }
        return valeurBuilder;
    }


    /**
     * Collects one ticket's crossings before building its Valeur. The ticket field is the owner's
     * ticket, not a partner's.
     */
    protected static class ValeurBuilder {

        int ticket;
        TreeSet positionedEntry = new TreeSet();
        LinkedHashSet notpositioneEntry = new LinkedHashSet();

        public ValeurBuilder(int ticket) {
            this.ticket = ticket;
        }

        /**
         * A negative position marks an entry without position, which keeps insertion order; others
         * are sorted in the TreeSet.
         */
        void add(int ticket, int poids, int position) {
            TempEntry tempEntry = new TempEntry(ticket, poids, position);
            if (position < 0) {
                notpositioneEntry.add(tempEntry);
            } else {
                positionedEntry.add(tempEntry);
            }
        }


        /**
         * Positioned entries come out sorted by position, then poids, then ticket; the rest follow
         * in insertion order. Partners at positions 2 and 0 plus one at -1 give the order 0, 2,
         * then the unpositioned one.
         */
        public Valeur build() {
            int length = positionedEntry.size() + notpositioneEntry.size();
            int[] ticketArray = new int[length];
            int[] poidsArray = new int[length];
            int p = 0;
            // positioned entries first, then the others in insertion order
            Iterator it = positionedEntry.iterator();
            while (it.hasNext()) {
                TempEntry tempEntry = (TempEntry) it.next();
                ticketArray[p] = tempEntry.ticket;
                poidsArray[p] = tempEntry.poids;
                p++;
            }
            it = notpositioneEntry.iterator();
            while (it.hasNext()) {
                TempEntry tempEntry = (TempEntry) it.next();
                ticketArray[p] = tempEntry.ticket;
                poidsArray[p] = tempEntry.poids;
                p++;
            }
            Valeur valeur = new Valeur(ticketArray, poidsArray);
            return valeur;
        }

    }

    static class TempEntry implements Comparable {

        int ticket;
        int poids;
        int position;

        TempEntry(int ticket, int poids, int position) {
            this.ticket = ticket;
            this.poids = poids;
            this.position = position;
        }

        /**
         * Equality follows compareTo, so two entries with the same ticket are equal whatever their
         * poids or position.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TempEntry)) {
                return false;
            }
            return (compareTo(obj) == 0);
        }

        /**
         * The ticket check comes first so entries for the same partner compare as 0. Otherwise a
         * smaller position sorts first, then a smaller poids, then a smaller ticket. For example,
         * ticket 7 at position 1 sorts before ticket 3 at position 4.
         */
        public int compareTo(Object obj) {
            TempEntry other = (TempEntry) obj;
            if (ticket == other.ticket) {
                return 0;
            }
            if (other.position > position) {
                return -1;
            } else if (other.position < position) {
                return 1;
            }
            if (other.poids > poids) {
                return -1;
            } else if (other.poids < poids) {
                return 1;
            }
            if (other.ticket > ticket) {
                return -1;
            } else if (other.ticket < ticket) {
                return 1;
            }
            return 0;
        }

    }

}
