/*
 * Turns stored crossing entries, identified by subset ids, into the per-ticket ImplCroisementItem
 * lists of both sides. initCroisements feeds each entry through addCroisementEntry, which
 * translates ids to tickets with getTicket1 and getTicket2 and fills the two builders of the
 * entry, one per side. Subclasses decide where builders live and what build does with them, using
 * the protected helpers to create builders on demand and find the highest ticket. Each
 * CroisementItemBuilder orders its entries through TempEntry before producing the final ticket and
 * poids arrays.
 */
package net.ixsavex.basedefiches.impl.croisements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.croisement.CroisementEntry;


/**
 * Builds the items of both sides from stored crossing entries. Each entry fills one builder per
 * side with the ticket of the other side.
 */
public abstract class CroisementItemProviderBuilder {

    public abstract CroisementItemBuilder getCroisementItemBuilder1(int ticket);

    public abstract CroisementItemBuilder getCroisementItemBuilder2(int ticket);

    /**
     * Expected to return -1 when the id has no item, which makes addCroisementEntry skip the
     * entry; getTicket below does that for a Subset.
     */
    public abstract int getTicket1(int idsubset);

    public abstract int getTicket2(int idsubset);

    public abstract void build();

    public void initCroisements(List<CroisementEntry> croisementEntryList) {
        for (CroisementEntry croisementEntry : croisementEntryList) {
            addCroisementEntry(croisementEntry);
        }
    }

    /**
     * An id with no item in its subset gives ticket -1 and the entry is skipped.
     */
    private void addCroisementEntry(CroisementEntry croisementEntry) {
        int ticket1 = getTicket1(croisementEntry.getIdsubset1());
        if (ticket1 == -1) {
            return;
        }
        int ticket2 = getTicket2(croisementEntry.getIdsubset2());
        if (ticket2 == -1) {
            return;
        }
        CroisementItemBuilder builder1 = getCroisementItemBuilder1(ticket1);
        CroisementItemBuilder builder2 = getCroisementItemBuilder2(ticket2);
        // Only the same builder object on both sides (an item crossed with itself) is skipped.
        if (builder1 == builder2) {
            return;
        }
        // Both sides share the entry's poids, but each stores the other side's ticket with a
        // position from the entry, so the two lists can be ordered differently.
        builder1.add(ticket2, croisementEntry.getPoids(), croisementEntry.getPosition2());
        builder2.add(ticket1, croisementEntry.getPoids(), croisementEntry.getPosition1());
    }

    protected int getTicket(Subset subset, int idsubset) {
        SubsetItem subsetItem = subset.getSubsetItemById(idsubset);
        if (subsetItem == null) {
            return -1;
        }
        return subsetItem.getTicket();
    }

    /**
     * -1 for an empty map.
     */
    protected int getMaxTicket(Map<Integer, CroisementItemBuilder> map) {
        // Example: keys 3 and 7 give 7.
        int maxTicket = -1;
        for (Integer ticket : map.keySet()) {
            maxTicket = Math.max(maxTicket, ticket);
        }
        return maxTicket;
    }

    /**
     * Creates builders on demand, so every entry naming the same ticket fills the same builder.
     */
    protected CroisementItemBuilder getCroisementItemBuilder(Map<Integer, CroisementItemBuilder> map, int ticket) {
        CroisementItemBuilder builder = map.get(ticket);
        if (builder == null) {
            builder = new CroisementItemBuilder(ticket);
            map.put(ticket, builder);
        }
        return builder;
    }


    public static class CroisementItemBuilder {

        int ticket;
        private TreeSet<TempEntry> positionedEntry = new TreeSet<TempEntry>();
        /**
         * LinkedHashSet uses TempEntry.equals, so a second unpositioned entry for a ticket already
         * there is ignored and the first one's poids is kept.
         */
        private LinkedHashSet<TempEntry> notPositionedEntry = new LinkedHashSet<TempEntry>();

        public CroisementItemBuilder(int ticket) {
            this.ticket = ticket;
        }

        /**
         * A negative position marks an entry without position: those keep insertion order and
         * come after the positioned ones.
         */
        void add(int ticket, int poids, int position) {
            TempEntry tempEntry = new TempEntry(ticket, poids, position);
            if (position < 0) {
                notPositionedEntry.add(tempEntry);
            } else {
                positionedEntry.add(tempEntry);
            }
        }

        public ImplCroisementItem build() {
            // Example: two positioned and one unpositioned entry give arrays of length 3, the
            // positioned tickets at indexes 0 and 1 in TreeSet order, the other at 2.
            int length = positionedEntry.size() + notPositionedEntry.size();
            int[] ticketArray = new int[length];
            int[] poidsArray = new int[length];
            int p = 0;
            for (TempEntry tempEntry : positionedEntry) {
                ticketArray[p] = tempEntry.ticket;
                poidsArray[p] = tempEntry.poids;
                p++;
            }
            for (TempEntry tempEntry : notPositionedEntry) {
                ticketArray[p] = tempEntry.ticket;
                poidsArray[p] = tempEntry.poids;
                p++;
            }
            return new ImplCroisementItem(ticketArray, poidsArray);
        }

    }


    /**
     * Entries with the same ticket are equal; otherwise ordered by position, poids, then ticket.
     */
    private static class TempEntry implements Comparable<TempEntry> {

        private int ticket;
        private int poids;
        private int position;

        private TempEntry(int ticket, int poids, int position) {
            this.ticket = ticket;
            this.poids = poids;
            this.position = position;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof TempEntry) && (((TempEntry) obj).ticket == ticket);
        }

        @Override
        public int hashCode() {
            return ticket;
        }

        @Override
        public int compareTo(TempEntry other) {
            // Matching the equality rule, a ticket compares as equal to itself whatever its
            // position or poids.
            if (ticket == other.ticket) {
                return 0;
            }
            // Example: positions 2 and 5 put the first entry ahead; with equal positions, poids 1
            // comes before poids 4; ticket only breaks the remaining ties.
            if (position != other.position) {
                return (position < other.position) ? -1 : 1;
            }
            if (poids != other.poids) {
                return (poids < other.poids) ? -1 : 1;
            }
            return (ticket < other.ticket) ? -1 : 1;
        }

    }

}
