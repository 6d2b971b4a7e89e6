/*
 * Keeps crossings in memory behind a CroisementItemProvider chosen at construction. A unique
 * couple, where a subset is crossed with itself, uses a provider keyed on that subset alone; any
 * other couple uses a provider for both subsets. Reads, removals, clears and bulk additions are
 * all delegated to that provider. This class only turns a missing item into the shared empty item
 * or a poids of 0. Initial loading goes through a builder obtained from the provider, which is
 * filled from the entries and then built.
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

    /**
     * Only reported through isExternalyEditable; no edit in this class checks it.
     */
    private boolean externalyEditable;
    private SubsetCouple subsetCouple;
    private CroisementItemProvider croisementItemProvider;
    private Basedefiches basedefiches;
    public final static long[] EMPTY_ARRAY = new long[0];

    public MemoryCroisement(Basedefiches basedefiches, SubsetCouple subsetCouple, boolean externalyEditable) {
        this.basedefiches = basedefiches;
        this.subsetCouple = subsetCouple;
        this.externalyEditable = externalyEditable;
        if (subsetCouple.isUnique()) {
            croisementItemProvider = new UniqueCroisementItemProvider(subsetCouple.getSubsetKey1());
        } else {
            croisementItemProvider = new CoupleCroisementItemProvider(subsetCouple);
        }

    }

    @Override
    public boolean isExternalyEditable() {
        return externalyEditable;
    }

    @Override
    public SubsetCouple getSubsetCouple() {
        return subsetCouple;
    }

    @Override
    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    /**
     * Callers never receive null: an absent item becomes CroisementUtils.EMPTY_CROISEMENTITEM.
     */
    @Override
    public CroisementItem getCroisementItem(SubsetKey subsetKey, int ticket) {
        ImplCroisementItem implCroisementItem = croisementItemProvider.getCroisementItem(subsetKey, ticket);
        if (implCroisementItem == null) {
            return CroisementUtils.EMPTY_CROISEMENTITEM;
        } else {
            return implCroisementItem;
        }
    }

    /**
     * Reads the poids of ticket2 in the item of ticket1 on the first side; subsetKey2 is not
     * consulted. Example: if ticket 3 is crossed with tickets {8, 11} with poids {2, 5}, asking
     * for ticket 11 returns 5, and any ticket not in the list gives 0.
     */
    @Override
    public int getPoids(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        ImplCroisementItem implCroisementItem = getImplCroisementItem(subsetKey1, ticket1);
        if (implCroisementItem == null) {
            return 0;
        }
        int index = implCroisementItem.indexOfTicket(ticket2);
        if (index == -1) {
            return 0;
        }
        return implCroisementItem.getPoids(index);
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
    public void addCroisement(SubsetKey subsetKey, int ticket, CroisementList croisementList, short editMode) {
        croisementItemProvider.addCroisement(subsetKey, ticket, croisementList, editMode);
    }

    /**
     * All entries are loaded before build() is called. In the unique provider, build replaces the
     * item array of the provider as a whole.
     */
    @Override
    public void initCroisements(List<CroisementEntry> croisementEntryList) {
        CroisementItemProviderBuilder croisementItemProviderBuilder = croisementItemProvider.getCroisementItemProviderBuilder(basedefiches);
        croisementItemProviderBuilder.initCroisements(croisementEntryList);
        croisementItemProviderBuilder.build();
    }

    private int getSubsetNumber(SubsetKey subsetKey) {
        int n = subsetCouple.getSubsetNumber(subsetKey);
        if (n == 0) {
            throw new IllegalArgumentException("wrong subsetKey argument");
        }
        return n;
    }

    protected boolean remove(SubsetKey key1, int ticket1, SubsetKey key2, int ticket2) {
        return false;
    }

    private ImplCroisementItem getImplCroisementItem(SubsetKey subsetKey, int ticket) {
        return croisementItemProvider.getCroisementItem(subsetKey, ticket);
    }

}
