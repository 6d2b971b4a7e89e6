/*
 * Stores the crossings of one subset with itself in an array indexed directly by ticket. Both
 * sides of a crossing therefore resolve to the same slots, and the subset key arguments are
 * ignored. The array starts with 64 slots and is passed through testSize when an item is created
 * for a ticket. A builder collects crossings from entries and then replaces the whole array in
 * build.
 */
package net.ixsavex.basedefiches.impl.croisements;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;

public class UniqueCroisementItemProvider extends CroisementItemProvider {

    /**
     * Slot i holds the item of ticket i, or null when that ticket has none.
     */
    private ImplCroisementItem[] croisementItemArray = new ImplCroisementItem[64];
    private SubsetKey subsetKey;

    public UniqueCroisementItemProvider(SubsetKey subsetKey) {
        this.subsetKey = subsetKey;
    }

    @Override
    public ImplCroisementItem getCroisementItem(SubsetKey subsetKey, int ticket) {
        return getCroisementItem(croisementItemArray, ticket);
    }

    @Override
    public ImplCroisementItem getOrCreateCroisementItem(SubsetKey subsetKey, int ticket) {
        croisementItemArray = testSize(croisementItemArray, ticket);
        return getOrCreateCroisementItem(croisementItemArray, ticket);
    }

    @Override
    public boolean isTicketForbidden() {
        return true;
    }

    /**
     * Both sides are the same subset, so the other key is the key itself.
     */
    @Override
    public SubsetKey getOtherSubsetKey(SubsetKey subsetKey) {
        return subsetKey;
    }

    @Override
    public CroisementItemProviderBuilder getCroisementItemProviderBuilder(Basedefiches basedefiches) {
        Subset subset = basedefiches.getSubset(subsetKey);
        return new UniqueCroisementItemProviderBuilder(subset);
    }

    private class UniqueCroisementItemProviderBuilder extends CroisementItemProviderBuilder {

        private Subset subset;
        /**
         * Shared by both builder sides, so entries for a ticket from either side collect in one
         * builder keyed by that ticket.
         */
        private Map<Integer, CroisementItemProviderBuilder.CroisementItemBuilder> map = new HashMap<Integer, CroisementItemProviderBuilder.CroisementItemBuilder>();

        UniqueCroisementItemProviderBuilder(Subset subset) {
            this.subset = subset;
        }

        @Override
        public CroisementItemProviderBuilder.CroisementItemBuilder getCroisementItemBuilder1(int ticket) {
            return getCroisementItemBuilder(map, ticket);
        }

        @Override
        public CroisementItemProviderBuilder.CroisementItemBuilder getCroisementItemBuilder2(int ticket) {
            return getCroisementItemBuilder(map, ticket);
        }

        @Override
        public int getTicket1(int n) {
            // Both sides resolve tickets against the same subset.
            return getTicket(subset, n);
        }

        @Override
        public int getTicket2(int n) {
            return getTicket(subset, n);
        }

        @Override
        public void build() {
            // The new array has maxTicket + 1 slots so the highest ticket fits. For example,
            // tickets 2 and 9 give 10 slots with only 2 and 9 filled. Replacing the array drops
            // any item whose ticket is not in the map.
            int maxTicket = getMaxTicket(map);
            croisementItemArray = new ImplCroisementItem[maxTicket + 1];
            for (CroisementItemProviderBuilder.CroisementItemBuilder croisementItemBuilder : map.values()) {
                int ticket = croisementItemBuilder.ticket;
                ImplCroisementItem implCroisementItem = croisementItemBuilder.build();
                croisementItemArray[ticket] = implCroisementItem;
            }
        }

    }

}
