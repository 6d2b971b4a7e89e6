package net.ixsavex.basedefiches.impl.croisements;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.CroisementList;
import net.ixsavex.util.exceptions.ShouldNotOccurException;


/**
 * Keeps crossings between tickets of two subsets as mirrored ImplCroisementItem entries. A link
 * stored on one side must also be stored on the other, and the methods below change both sides
 * together.
 */
public abstract class CroisementItemProvider {

    public abstract ImplCroisementItem getCroisementItem(SubsetKey subsetKey, int ticket);

    public abstract ImplCroisementItem getOrCreateCroisementItem(SubsetKey subsetKey, int ticket);

    public abstract boolean isTicketForbidden();

    public abstract SubsetKey getOtherSubsetKey(SubsetKey subsetKey);

    public abstract CroisementItemProviderBuilder getCroisementItemProviderBuilder(Basedefiches basedefiches);

    public boolean removeCroisement(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        ImplCroisementItem item1 = getCroisementItem(subsetKey1, ticket1);
        if (item1 == null) {
            return false;
        }
        ImplCroisementItem item2 = getCroisementItem(subsetKey2, ticket2);
        if (item2 == null) {
            return false;
        }
        // A missing link on the first side means there is no crossing. A link present on only one
        // side breaks the mirror rule, hence the exception below.
        int idx2 = item1.indexOfTicket(ticket2);
        if (idx2 == -1) {
            return false;
        }
        int idx1 = item2.indexOfTicket(ticket1);
        if (idx1 == -1) {
            throw new ShouldNotOccurException("idx = -1");
        }
        item1.removeIndex(idx2);
        item2.removeIndex(idx1);
        return true;
    }

    /**
     * Empties this side, then removes the back-links; returns how many there were.
     */
    public int clear(SubsetKey subsetKey, int ticket) {
        ImplCroisementItem item = getCroisementItem(subsetKey, ticket);
        if (item == null) {
            return 0;
        }
        ImplCroisementItem.UpdateResult updateResult = item.clear();
        return remove(updateResult, subsetKey, ticket);
    }

    public void addCroisement(SubsetKey subsetKey, int ticket, CroisementList croisementList, short editMode) {
        ImplCroisementItem item = getOrCreateCroisementItem(subsetKey, ticket);
        // -1 stands for no forbidden ticket.
        int forbiddenTicket = (isTicketForbidden()) ? ticket : -1;
        ImplCroisementItem.UpdateResult updateResult = item.update(croisementList, forbiddenTicket, editMode);
        // Removed and updated tickets were already linked, so their item exists on the other
        // side; only added tickets may need one created.
        remove(updateResult, subsetKey, ticket);
        update(updateResult, subsetKey, ticket);
        add(updateResult, subsetKey, ticket);
    }

    private int remove(ImplCroisementItem.UpdateResult updateResult, SubsetKey subsetKey, int ticket) {
        int count = updateResult.getRemoveCount();
        SubsetKey otherSubsetKey = getOtherSubsetKey(subsetKey);
        for (int i = 0; i < count; i++) {
            getCroisementItem(otherSubsetKey, updateResult.getRemoveTicket(i)).removeTicket(ticket);
        }
        return count;
    }

    private void update(ImplCroisementItem.UpdateResult updateResult, SubsetKey subsetKey, int ticket) {
        int count = updateResult.getUpdateCount();
        SubsetKey otherSubsetKey = getOtherSubsetKey(subsetKey);
        for (int i = 0; i < count; i++) {
            getCroisementItem(otherSubsetKey, updateResult.getUpdateTicket(i)).updateTicket(ticket, updateResult.getUpdatePoids(i));
        }
    }

    private void add(ImplCroisementItem.UpdateResult updateResult, SubsetKey subsetKey, int ticket) {
        int count = updateResult.getAddedCount();
        SubsetKey otherSubsetKey = getOtherSubsetKey(subsetKey);
        for (int i = 0; i < count; i++) {
            getOrCreateCroisementItem(otherSubsetKey, updateResult.getAddedTicket(i)).addTicket(ticket, updateResult.getAddedPoids(i));
        }
    }

    /**
     * Grows to at least ticket + 1, doubling when that is enough. Callers must keep the returned
     * array, since it may be a new one.
     */
    protected ImplCroisementItem[] testSize(ImplCroisementItem[] array, int ticket) {
        if (ticket >= array.length) {
            ImplCroisementItem[] newArray = new ImplCroisementItem[Math.max(array.length * 2, ticket + 1)];
            System.arraycopy(array, 0, newArray, 0, array.length);
            return newArray;
        }
        return array;
    }

    /**
     * A ticket beyond the array simply has no item yet.
     */
    protected ImplCroisementItem getCroisementItem(ImplCroisementItem[] array, int ticket) {
        if (ticket >= array.length) {
            return null;
        }
        return array[ticket];
    }

    /**
     * No bounds check: testSize must run first.
     */
    protected ImplCroisementItem getOrCreateCroisementItem(ImplCroisementItem[] array, int ticket) {
        ImplCroisementItem item = array[ticket];
        if (item == null) {
            item = new ImplCroisementItem();
            array[ticket] = item;
        }
        return item;
    }

}
