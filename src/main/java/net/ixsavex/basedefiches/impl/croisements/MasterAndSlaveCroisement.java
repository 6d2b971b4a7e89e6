/*
 * Crosses two subsets by matching identifiers: an item of one subset is crossed, with poids 1,
 * with the item of the other subset that has the same id. The keys and the couple are captured at
 * construction. Any key other than the master key is treated as the slave key. Nothing is stored
 * here; each query looks the items up in the subsets again.
 */
package net.ixsavex.basedefiches.impl.croisements;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementUtils;

public class MasterAndSlaveCroisement implements Croisement {

    Subset masterSubset;
    Subset slaveSubset;
    SubsetKey masterSubsetKey;
    SubsetKey slaveSubsetKey;
    SubsetCouple subsetCouple;

    public MasterAndSlaveCroisement(Subset masterSubset, Subset slaveSubset) {
        this.masterSubset = masterSubset;
        this.slaveSubset = slaveSubset;
        masterSubsetKey = masterSubset.getSubsetKey();
        slaveSubsetKey = slaveSubset.getSubsetKey();
        subsetCouple = new SubsetCouple(masterSubsetKey, slaveSubsetKey);
    }

    @Override
    public Basedefiches getBasedefiches() {
        return masterSubset.getBasedefiches();
    }

    @Override
    public SubsetCouple getSubsetCouple() {
        return subsetCouple;
    }

    @Override
    public CroisementItem getCroisementItem(SubsetKey subsetKey, int ticket) {
        // The ticket is resolved in the subset named by the key, and its match is searched in the
        // other one.
        if (subsetKey.equals(masterSubsetKey)) {
            return getCroisementItem(masterSubset, ticket, slaveSubset);
        } else {
            return getCroisementItem(slaveSubset, ticket, masterSubset);
        }
    }

    /**
     * Example: ticket 12 in the master maps to an item of id 4. If the slave has an item with id 4
     * and ticket 30, the result is a single entry (30, poids 1). If either lookup fails, the
     * shared empty item is returned.
     */
    private CroisementItem getCroisementItem(Subset subset, int ticket, Subset otherSubset) {
        SubsetItem subsetItem = subset.getSubsetItemByTicket(ticket);
        if (subsetItem == null) {
            return CroisementUtils.EMPTY_CROISEMENTITEM;
        }
        SubsetItem otherSubsetItem = otherSubset.getSubsetItemById(subsetItem.getIdsubset());
        if (otherSubsetItem == null) {
            return CroisementUtils.EMPTY_CROISEMENTITEM;
        }
        return CroisementUtils.getSingletonCroisementItem(otherSubsetItem.getTicket(), 1);
    }

    /**
     * The poids is 1 only when both tickets resolve and share the same id, otherwise 0. Two keys
     * that both name the slave are compared within the slave.
     */
    @Override
    public int getPoids(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        SubsetItem subsetItem1 = getSubsetItem(subsetKey1, ticket1);
        SubsetItem subsetItem2 = getSubsetItem(subsetKey2, ticket2);
        if (subsetItem1 == null) {
            return 0;
        }
        if (subsetItem2 == null) {
            return 0;
        }
        if (subsetItem1.getIdsubset() == subsetItem2.getIdsubset()) {
            return 1;
        } else {
            return 0;
        }
    }

    private SubsetItem getSubsetItem(SubsetKey subsetKey, int ticket) {
        if (subsetKey.equals(masterSubsetKey)) {
            return masterSubset.getSubsetItemByTicket(ticket);
        } else {
            return slaveSubset.getSubsetItemByTicket(ticket);
        }
    }

}
