/*
 * Stores crossings for a couple whose two sides are the same subset, in a single array indexed by
 * ticket, so lookups never consult the subset key they are given. Before an item is fetched or
 * created, testSize is applied to the array for that ticket and its result is stored back in the
 * field. A builder can rebuild the whole array from a list of entries.
 */
package net.ixsavex.basedefiches.impl.croisements;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.NotEditableCroisementException;

public class UniqueCroisementItemProvider extends CroisementItemProvider {

    private ImplCroisementItem[] croisementItemArray;
    private SubsetKey subsetKey;

    public UniqueCroisementItemProvider(SubsetKey subsetKey) {
        // Starts with room for tickets 0 to 63.
        croisementItemArray = new ImplCroisementItem[64];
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


    @Override
    public SubsetKey getOtherSubsetKey(SubsetKey subsetKey) {
        return subsetKey;
    }


    @Override
    public CroisementItemProviderBuilder getCroisementItemProviderBuilder(Basedefiches bdf) {
        Subset subset = bdf.getSubset(subsetKey);
        if (subset == null) {
            throw new NotEditableCroisementException(subsetKey);
        }
        return new UniqueCroisementItemProviderBuilder(subset);
    }


    private class UniqueCroisementItemProviderBuilder extends CroisementItemProviderBuilder {

        private Subset subset;
        /**
         * Both sides of the builder share this one map, so the two fiches of an entry feed items
         * in the same table. Ticket lookups for either side go through the one subset.
         */
        private Map<Integer, CroisementItemBuilder> map;

        UniqueCroisementItemProviderBuilder(Subset subset) {
            this.map = new HashMap<Integer, CroisementItemBuilder>();
            this.subset = subset;
        }


        public CroisementItemBuilder getCroisementItemBuilder1(int ticket) {
            return getCroisementItemBuilder(map, ticket);
        }

        public CroisementItemBuilder getCroisementItemBuilder2(int ticket) {
            return getCroisementItemBuilder(map, ticket);
        }

        public int getTicket1(int id) {
            return getTicket(subset, id);
        }

        public int getTicket2(int id) {
            return getTicket(subset, id);
        }

        public void build() {
            // Sizes the new array to the largest ticket plus one: a highest ticket of 10 gives
            // length 11, so index 10 fits. The previous array is replaced, so any item whose
            // ticket is not in the map is dropped.
            int maxTicket = getMaxTicket(map);
            croisementItemArray = new ImplCroisementItem[maxTicket + 1];
            for (CroisementItemBuilder croisementItemBuilder : map.values()) {
                int ticket = croisementItemBuilder.ticket;
                ImplCroisementItem implCroisementItem = croisementItemBuilder.build();
                croisementItemArray[ticket] = implCroisementItem;
            }
        }

    }


}
