/*
 * Keeps in memory the crossings between fiches of one subset couple, and hands all storage to a
 * provider chosen once at construction: a unique provider when both sides are the same subset, a
 * couple provider otherwise. Reads, additions, removals and clears pass straight through to that
 * provider, keyed by subset key and ticket. initCroisements replaces the whole content: it fills a
 * builder from the entry list and then builds it, which installs new arrays in the provider.
 */
package net.ixsavex.basedefiches.impl.croisements;

import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.CroisementEntry;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementList;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.impl.EditableCroisement;

public class MemoryCroisement implements EditableCroisement {

    private CroisementItemProvider croisementItemProvider;
    private Basedefiches basedefiches;
    private SubsetCouple subsetCouple;
    public final static long[] EMPTY_ARRAY = new long[0];


    public MemoryCroisement(Basedefiches basedefiches, SubsetCouple subsetCouple) {
        this.basedefiches = basedefiches;
        this.subsetCouple = subsetCouple;
        // The choice is fixed for the object's life; a unique couple needs only one array because
        // both ends of every crossing belong to the same subset.
        if (subsetCouple.isUnique()) {
            croisementItemProvider = new UniqueCroisementItemProvider(subsetCouple.getSubsetKey1());
        } else {
            croisementItemProvider = new CoupleCroisementItemProvider(subsetCouple);
        }
    }

    @Override
    public SubsetCouple getSubsetCouple() {
        return subsetCouple;
    }


    @Override
    public Basedefiches getBasedefiches() {
        return basedefiches;
    }


    @Override
    public CroisementItem getCroisementItem(SubsetKey subsetKey, int ticket) {
        ImplCroisementItem implCroisementItem = croisementItemProvider.getCroisementItem(subsetKey, ticket);
        // Callers never get null here: a ticket with no stored crossings yields the shared empty
        // item.
        if (implCroisementItem == null) {
            return CroisementUtils.EMPTY_CROISEMENTITEM;
        } else {
            return implCroisementItem;
        }
    }

    @Override
    public int getPoids(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        // The weight is read only from the item of the first side. For example, if ticket 5's item
        // lists ticket 9 at position 2, the result is the weight stored at position 2. A missing
        // item or an absent ticket gives 0.
        ImplCroisementItem implCroisementItem = getImplCroisementItem(subsetKey1, ticket1);
        if (implCroisementItem == null) {
            return 0;
        }
        int p = implCroisementItem.indexOfTicket(ticket2);
        if (p == -1) {
            return 0;
        } else {
            return implCroisementItem.getPoids(p);
        }
    }



    protected boolean remove(SubsetKey subsetKey1, int ficheNumber1, SubsetKey subsetKey2, int ficheNumber2) {
        return false;
    }


    @Override
    public boolean removeCroisement(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        return croisementItemProvider.removeCroisement(subsetKey1, ticket1, subsetKey2, ticket2);

    }


    @Override
    public int clear(SubsetKey subsetKey, int ticket) {
        return croisementItemProvider.clear(subsetKey, ticket);
    }

    @Override
    public void addCroisement(SubsetKey subsetKey, int ticket, CroisementList croisementList, short poids) {
        croisementItemProvider.addCroisement(subsetKey, ticket, croisementList, poids);
    }

    @Override
    public void initCroisements(List<CroisementEntry> entryList) {
        // Throws NotEditableCroisementException when a subset of the couple is missing from the
        // base. build must come after initCroisements, since only build replaces the provider's
        // arrays.
        CroisementItemProviderBuilder croisementItemProviderBuilder = croisementItemProvider.getCroisementItemProviderBuilder(basedefiches);
        croisementItemProviderBuilder.initCroisements(entryList);
        croisementItemProviderBuilder.build();
    }

    private int getSubsetNumber(SubsetKey subsetKey) {
        int subsetNumber = subsetCouple.getSubsetNumber(subsetKey);
        if (subsetNumber == 0) {
            throw new IllegalArgumentException("wrong subsetKey argument");
        }
        return subsetNumber;
    }


    private ImplCroisementItem getImplCroisementItem(SubsetKey subsetKey, int ticket) {
        return croisementItemProvider.getCroisementItem(subsetKey, ticket);
    }


}
