/*
 * Stores crossings for a couple of two subsets in two arrays indexed by ticket, one per side; the
 * side is picked by the subset number the couple gives the key. Items are fetched or created only
 * after the matching array has gone through testSize. The nested builder collects entries into one
 * map per side, then rebuilds both arrays at once. A builder is returned only after both subsets
 * have been found in the base.
 */
package net.ixsavex.basedefiches.impl.croisements;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.NotEditableCroisementException;

public class CoupleCroisementItemProvider extends CroisementItemProvider {

    private SubsetCouple subsetCouple;
    private ImplCroisementItem[] croisementItemArray1;
    private ImplCroisementItem[] croisementItemArray2;

    public CoupleCroisementItemProvider(SubsetCouple subsetCouple) {
        // Each side starts with room for tickets 0 to 63 and grows independently of the other.
        croisementItemArray1 = new ImplCroisementItem[64];
        croisementItemArray2 = new ImplCroisementItem[64];
        this.subsetCouple = subsetCouple;
    }


    @Override
    public ImplCroisementItem getCroisementItem(SubsetKey subsetKey, int ticket) {
        // Only subset number 1 selects the first array; any other number selects the second.
        if (subsetCouple.getSubsetNumber(subsetKey) == 1) {
            return getCroisementItem(croisementItemArray1, ticket);
        } else {
            return getCroisementItem(croisementItemArray2, ticket);
        }
    }

    @Override
    public ImplCroisementItem getOrCreateCroisementItem(SubsetKey subsetKey, int ticket) {
        if (subsetCouple.getSubsetNumber(subsetKey) == 1) {
            // The field takes the result of testSize, so this lookup and later ones use the array
            // it returns.
            croisementItemArray1 = testSize(croisementItemArray1, ticket);
            return getOrCreateCroisementItem(croisementItemArray1, ticket);
        } else {
            croisementItemArray2 = testSize(croisementItemArray2, ticket);
            return getOrCreateCroisementItem(croisementItemArray2, ticket);
        }
    }


    @Override
    public boolean isTicketForbidden() {
        return false;
    }


    @Override
    public SubsetKey getOtherSubsetKey(SubsetKey subsetKey) {
        return subsetCouple.getOtherSubsetKey(subsetKey);
    }


    @Override
    public CroisementItemProviderBuilder getCroisementItemProviderBuilder(Basedefiches bdf) {
        Subset subset1 = bdf.getSubset(subsetCouple.getSubsetKey1());
        Subset subset2 = bdf.getSubset(subsetCouple.getSubsetKey2());
        // The first subset is checked first, so when both are missing the exception names
        // subsetKey1.
        if (subset1 == null) {
            throw new NotEditableCroisementException(subsetCouple.getSubsetKey1());
        }
        if (subset2 == null) {
            throw new NotEditableCroisementException(subsetCouple.getSubsetKey2());
        }
        return new CoupleCroisementItemProviderBuilder(subset1, subset2);
    }


    class CoupleCroisementItemProviderBuilder extends CroisementItemProviderBuilder {

        private Subset subset1;
        private Subset subset2;
        /**
         * Separate maps keep the items of each side apart, and each side's ids are turned into
         * tickets through its own subset.
         */
        private Map<Integer, CroisementItemBuilder> map1;
        private Map<Integer, CroisementItemBuilder> map2;

        CoupleCroisementItemProviderBuilder(Subset subset1, Subset subset2) {
            this.map1 = new HashMap<Integer, CroisementItemBuilder>();
            this.map2 = new HashMap<Integer, CroisementItemBuilder>();
            this.subset1 = subset1;
            this.subset2 = subset2;
        }

        public CroisementItemBuilder getCroisementItemBuilder1(int ticket) {
            return getCroisementItemBuilder(map1, ticket);
        }

        public CroisementItemBuilder getCroisementItemBuilder2(int ticket) {
            return getCroisementItemBuilder(map2, ticket);
        }

        public int getTicket1(int id) {
            return getTicket(subset1, id);
        }

        public int getTicket2(int id) {
            return getTicket(subset2, id);
        }

        public void build() {
            // Each array is sized to its own map's largest ticket plus one: tickets 3 and 7 in
            // map1 give length 8. Both previous arrays are replaced, so any item whose ticket is
            // not in the maps is discarded.
            int maxTicket1 = getMaxTicket(map1);
            croisementItemArray1 = new ImplCroisementItem[maxTicket1 + 1];
            for (CroisementItemBuilder croisementItemBuilder : map1.values()) {
                int ticket = croisementItemBuilder.ticket;
                ImplCroisementItem implCroisementItem = croisementItemBuilder.build();
                croisementItemArray1[ticket] = implCroisementItem;
            }
            int maxTicket2 = getMaxTicket(map2);
            croisementItemArray2 = new ImplCroisementItem[maxTicket2 + 1];
            for (CroisementItemBuilder croisementItemBuilder : map2.values()) {
                int ticket = croisementItemBuilder.ticket;
                ImplCroisementItem implCroisementItem = croisementItemBuilder.build();
                croisementItemArray2[ticket] = implCroisementItem;
            }
        }

    }


}
