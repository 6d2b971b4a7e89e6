/*
 * Derives crossings between a master subset and a slave subset without storing anything. An item
 * in one subset is crossed, with weight 1, with the item in the other subset that has the same
 * idsubset. Each lookup turns a ticket into a SubsetItem, reads its idsubset, then finds the
 * matching item on the other side by that id. Any key that is not the master key is treated as the
 * slave key.
 */
package fr.belradex.bdfimpl.croisements;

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

    public Basedefiches getBasedefiches() {
        return masterSubset.getBasedefiches();
    }
    
    public SubsetCouple getSubsetCouple() {
        return subsetCouple;
    }
    
    public CroisementItem getCroisementItem(SubsetKey subsetKey, int ticket) {
        CroisementItem croisementItem;
        if (subsetKey.equals(masterSubsetKey)) {
            croisementItem = getCroisementItem(masterSubset, ticket, slaveSubset);
        } else { //slaveSubsetKey
            croisementItem = getCroisementItem(slaveSubset, ticket, masterSubset);
        }    
        return croisementItem;
    }
    
    /**
     * Returns the empty item when the ticket has no item in subset1 or the shared id has none in
     * subset2. Otherwise it returns a single entry holding the subset2 ticket with poids 1.
     */
    private CroisementItem getCroisementItem(Subset subset1, int ticket, Subset subset2) {
        SubsetItem subsetItem1 = subset1.getSubsetItemByTicket(ticket);
        if (subsetItem1 == null) {
            return CroisementUtils.EMPTY_CROISEMENTITEM;
        }
        int idsubset = subsetItem1.getIdsubset();
        SubsetItem subsetItem2 = subset2.getSubsetItemById(idsubset);
        if (subsetItem2 == null) {
            return CroisementUtils.EMPTY_CROISEMENTITEM;
        }
        return CroisementUtils.getSingletonCroisementItem(subsetItem2.getTicket(), 1);
    }
    
    /**
     * Returns 1 only when both tickets resolve to items with the same idsubset, and 0 otherwise,
     * including when either lookup gives null; e.g. master ticket 4 and slave ticket 9 that both
     * have idsubset 12 give 1.
     */
    public int getCrossing(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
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
        }
        return 0;
    }
    
    private SubsetItem getSubsetItem(SubsetKey subsetKey, int ticket) {
        if (subsetKey.equals(masterSubsetKey)) {
            return masterSubset.getSubsetItemByTicket(ticket);
        } else { //slaveSubsetKey
            return slaveSubset.getSubsetItemByTicket(ticket);
        }
    }
    
    
}
