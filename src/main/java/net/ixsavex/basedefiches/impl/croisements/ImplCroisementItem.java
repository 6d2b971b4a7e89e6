/*
 * Holds, for one ticket, the tickets it is crossed with and a poids for each, in two parallel int
 * arrays that share the same length and index. Callers read through the CroisementItem getters.
 * They edit either one ticket at a time or in bulk from a CroisementList through update, which
 * routes to replace or append. Each bulk edit and clear returns an UpdateResult listing tickets
 * removed, poids changed and tickets added, so the caller can mirror the change elsewhere. Size
 * changes reallocate both arrays instead of growing them in place, and every lookup is a linear
 * scan.
 */
package net.ixsavex.basedefiches.impl.croisements;

import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementList;

public class ImplCroisementItem implements CroisementItem {

    /**
     * Crossed tickets, kept in insertion order with no sorting; index i pairs with poidsArray[i].
     */
    private int[] ticketArray;
    private int[] poidsArray;

    /**
     * Starts empty: getCount is 0 and every index getter throws.
     */
    public ImplCroisementItem() {
        this.ticketArray = new int[0];
        this.poidsArray = new int[0];
    }

    /**
     * The given arrays are kept by reference, so they must have equal length, and a caller still
     * holding them sees later in-place poids edits.
     */
    public ImplCroisementItem(int[] ticketArray, int[] poidsArray) {
        this.ticketArray = ticketArray;
        this.poidsArray = poidsArray;
    }

    @Override
    public int getCount() {
        return ticketArray.length;
    }

    @Override
    public int getPoids(int index) {
        return poidsArray[index];
    }

    @Override
    public int getTicket(int index) {
        return ticketArray[index];
    }

    @Override
    public int indexOfTicket(int ticket) {
        return indexOf(ticketArray, ticket);
    }

    /**
     * The old ticket array is handed to the result as its remove list, with the old length as
     * count, before both fields are reset to empty arrays.
     */
    public UpdateResult clear() {
        UpdateResult updateResult = new UpdateResult(ticketArray);
        this.ticketArray = new int[0];
        this.poidsArray = new int[0];
        return updateResult;
    }

    public UpdateResult update(CroisementList croisementList, int excludedTicket, short mode) {
        // mode 1 replaces the whole content, other modes append
        if (mode == 1) {
            return replace(croisementList, excludedTicket);
        } else {
            return append(croisementList, excludedTicket, mode);
        }
    }

    /**
     * Modes other than 2 and 3 leave existing poids untouched and only add new tickets.
     * excludedTicket is skipped.
     */
    public UpdateResult append(CroisementList croisementList, int excludedTicket, short mode) {
        // The old length is kept because new tickets are written after it once the arrays are
        // enlarged.
        int currentLength = ticketArray.length;
        int count = croisementList.getSubsetItemCount();
        // Update slots are sized to the existing length and add slots to the list size, which is
        // the most each can receive in one pass.
        UpdateResult updateResult = new UpdateResult(currentLength, count);
        for (int i = 0; i < count; i++) {
            int ticket = croisementList.getTicket(i);
            if (ticket == excludedTicket) {
                continue;
            }
            int poids = croisementList.getPoids(i);
            // The lookup is against the arrays as they were before this call, since additions are
            // only buffered in updateResult.
            int current = indexOf(ticketArray, ticket);
            if (current == -1) {
                // Buffered rather than written now, so the arrays are enlarged once for all
                // additions. Example: ticketArray {5,7}, poids {1,2}, list (7,3),(9,1), mode 3:
                // the poids of 7 becomes 3 and is reported as updated, 9 is buffered, and the
                // arrays end as {5,7,9} and {1,3,1}.
                updateResult.addAdded(ticket, poids);
            } else {
                int currentPoids = poidsArray[current];
                boolean update = false;
                // mode 2: any different poids is taken; mode 3: only a greater poids
                if (mode == 2) {
                    if (poids != currentPoids) {
                        update = true;
                    }
                } else if (mode == 3) {
                    if (poids > currentPoids) {
                        update = true;
                    }
                }
                if (update) {
                    // Changed in place, so the length does not change.
                    poidsArray[current] = poids;
                    updateResult.addUpdated(ticket, poids);
                }
            }
        }
        int addCount = updateResult.getAddedCount();
        if (addCount > 0) {
            // Both arrays are enlarged by the buffered count, then the additions fill the new tail
            // slots in list order.
            enlarge(addCount);
            for (int i = 0; i < addCount; i++) {
                ticketArray[i + currentLength] = updateResult.getAddedTicket(i);
                poidsArray[i + currentLength] = updateResult.getAddedPoids(i);
            }
        }
        return updateResult;
    }

    /**
     * Sets the content to the list minus excludedTicket. The first pass walks the old tickets and
     * reports those absent from the list as removed and those whose poids differs as updated. The
     * second pass builds new arrays in list order and reports tickets not found among the old ones
     * as added. Example: old {5,7} with poids {1,2}, list (7,2),(9,1): 5 is removed, 7 is
     * unchanged, 9 is added, and the result is {7,9} with {2,1}.
     */
    private UpdateResult replace(CroisementList croisementList, int excludedTicket) {
        int currentLength = ticketArray.length;
        int count = croisementList.getSubsetItemCount();
        UpdateResult updateResult = new UpdateResult(currentLength, count);
        for (int i = 0; i < currentLength; i++) {
            int ticket = ticketArray[i];
            int current = indexOf(croisementList, ticket);
            if (current == -1) {
                updateResult.addRemoved(ticket);
            } else {
                int currentPoids = poidsArray[i];
                int poids = croisementList.getPoids(current);
                if (currentPoids != poids) {
                    updateResult.addUpdated(ticket, poids);
                }
            }
        }
        // Sized for the whole list; c counts the entries actually kept.
        int[] newTicketArray = new int[count];
        int[] newPoidsArray = new int[count];
        int c = 0;
        for (int i = 0; i < count; i++) {
            int ticket = croisementList.getTicket(i);
            if (ticket == excludedTicket) {
                continue;
            }
            int poids = croisementList.getPoids(i);
            newTicketArray[c] = ticket;
            newPoidsArray[c] = poids;
            c++;
            // Searched in the old ticketArray, which stays in place until the final assignment, so
            // "added" means new relative to the previous content.
            int current = indexOf(ticketArray, ticket);
            if (current == -1) {
                updateResult.addAdded(ticket, poids);
            }

        }
        // When an entry was skipped, the new arrays are copied into shorter ones of count - 1
        // slots.
        if (c < count) {
            int[] trimmedTicketArray = new int[count - 1];
            System.arraycopy(newTicketArray, 0, trimmedTicketArray, 0, count - 1);
            newTicketArray = trimmedTicketArray;
            int[] trimmedPoidsArray = new int[count - 1];
            System.arraycopy(newPoidsArray, 0, trimmedPoidsArray, 0, count - 1);
            newPoidsArray = trimmedPoidsArray;
        }
        // Both fields are swapped only at the end, after all reporting has compared against the
        // old content.
        this.ticketArray = newTicketArray;
        this.poidsArray = newPoidsArray;
        return updateResult;
    }

    /**
     * Position of the ticket in the list, found by linear scan, or -1; replace uses it to match
     * old tickets against the new content.
     */
    private int indexOf(CroisementList croisementList, int ticket) {
        int count = croisementList.getSubsetItemCount();
        for (int i = 0; i < count; i++) {
            if (croisementList.getTicket(i) == ticket) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws IllegalArgumentException if the ticket is absent; otherwise both arrays shrink by one
     * and the remaining order is kept.
     */
    public void removeTicket(int ticket) {
        int i = indexOf(ticketArray, ticket);
        if (i == -1) {
            throw new IllegalArgumentException("ticket not found : " + ticket);
        }
        removeIndex(i);
    }

    /**
     * Changes the poids in place and never adds; throws IllegalArgumentException when the ticket
     * is absent.
     */
    public void updateTicket(int ticket, int poids) {
        int i = indexOf(ticketArray, ticket);
        if (i == -1) {
            throw new IllegalArgumentException("ticket not found : " + ticket);
        }
        poidsArray[i] = poids;
    }

    /**
     * Throws IllegalArgumentException when the ticket is already present, so this path never
     * creates a duplicate; otherwise the ticket goes at the end.
     */
    public void addTicket(int ticket, int poids) {
        int i = indexOf(ticketArray, ticket);
        if (i != -1) {
            throw new IllegalArgumentException("ticket not found : " + ticket);
        }
        int length = ticketArray.length;
        enlarge(1);
        ticketArray[length] = ticket;
        poidsArray[length] = poids;
    }

    protected void removeIndex(int index) {
        ticketArray = removeIndex(ticketArray, index);
        poidsArray = removeIndex(poidsArray, index);
    }

    /**
     * Copies everything except index into an array one shorter. Example: length 4, index 1:
     * element 0 is copied, then elements 2 and 3 move to positions 1 and 2.
     */
    private int[] removeIndex(int[] base, int index) {
        int length = base.length - 1;
        int[] newTab = new int[length];
        if (index > 0) {
            System.arraycopy(base, 0, newTab, 0, index);
        }
        if (index < length) {
            System.arraycopy(base, index + 1, newTab, index, length - index);
        }
        return newTab;
    }

    /**
     * Linear scan returning the first match or -1.
     */
    private int indexOf(int[] tab, int ticket) {
        int length = tab.length;
        for (int i = 0; i < length; i++) {
            if (tab[i] == ticket) {
                return i;
            }
        }
        return -1;
    }

    private void enlarge(int plus) {
        ticketArray = enlarge(ticketArray, plus);
        poidsArray = enlarge(poidsArray, plus);
    }

    /**
     * The new slots at the end are zero until the caller fills them.
     */
    private int[] enlarge(int[] tab, int plus) {
        int length = tab.length;
        int[] newTab = new int[length + plus];
        System.arraycopy(tab, 0, newTab, 0, length);
        return newTab;
    }


    /**
     * Change report built by the bulk operations of ImplCroisementItem. Each category has
     * fixed-size backing arrays plus a count, and only the first count entries are meaningful. The
     * add methods never grow the arrays, so the constructor sizes must cover the most entries one
     * pass can add.
     */
    public static class UpdateResult {

        private int[] removeArray;
        private int removeCount = 0;

        private int[] updateTicketArray;
        private int[] updatePoidsArray;
        private int updateCount = 0;

        private int[] addedTicketArray;
        private int[] addedPoidsArray;
        private int addedCount = 0;

        /**
         * Used by clear: every ticket in the given array counts as removed. The update and add
         * arrays stay null, so their getters throw while those counts are 0.
         */
        UpdateResult(int[] removeArray) {
            this.removeArray = removeArray;
            this.removeCount = removeArray.length;
        }

        /**
         * The first argument sizes both the remove and update arrays, the second sizes the add
         * arrays; all counts start at 0.
         */
        UpdateResult(int updateCount, int addCount) {
            this.removeArray = new int[updateCount];
            this.updateTicketArray = new int[updateCount];
            this.updatePoidsArray = new int[updateCount];
            this.addedTicketArray = new int[addCount];
            this.addedPoidsArray = new int[addCount];
        }

        public int getRemoveCount() {
            return removeCount;
        }

        public int getUpdateCount() {
            return updateCount;
        }

        public int getAddedCount() {
            return addedCount;
        }

        public int getRemoveTicket(int index) {
            return removeArray[index];
        }

        public int getUpdateTicket(int index) {
            return updateTicketArray[index];
        }

        public int getUpdatePoids(int index) {
            return updatePoidsArray[index];
        }

        public int getAddedTicket(int index) {
            return addedTicketArray[index];
        }

        public int getAddedPoids(int index) {
            return addedPoidsArray[index];
        }

        void addRemoved(int ticket) {
            removeArray[removeCount] = ticket;
            this.removeCount++;
        }

        void addUpdated(int ticket, int poids) {
            updateTicketArray[updateCount] = ticket;
            updatePoidsArray[updateCount] = poids;
            this.updateCount++;
        }

        void addAdded(int ticket, int poids) {
            addedTicketArray[addedCount] = ticket;
            addedPoidsArray[addedCount] = poids;
            this.addedCount++;
        }

    }


}
