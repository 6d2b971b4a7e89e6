/*
 * Holds, for one ticket, the tickets it is crossed with and the weight of each, as two parallel
 * int arrays that the methods below grow, shrink and replace together. Whole-list changes go
 * through update, which either replaces the contents or merges into them. Each such change reports
 * what happened as an UpdateResult listing removed, updated and added tickets. Single-entry edits
 * change one pair in place, or rebuild both arrays one slot larger or smaller. Lookups are linear
 * scans over insertion order, and no sorting is assumed.
 */
package fr.belradex.bdfimpl.croisements;

import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementList;

public class Valeur implements CroisementItem {
    // classe qui stocke les informations de croisement d'un ticket
    // ticketArray[i] est associé à poidsArray[i]
    
    private int[] ticketArray;
    private int[] poidsArray;
    
    public Valeur() {
        ticketArray = new int[0];
        poidsArray = new int[0];
    }
    
    /**
     * Takes the arrays as given; they must be the same length, since getCount reads only
     * ticketArray.
     */
    public Valeur(int[] ticketArray, int[] poidsArray) {
        this.ticketArray = ticketArray;
        this.poidsArray = poidsArray;
    }
    
    public int getCount() {
        return ticketArray.length;
    }
    
    public int getPoids(int i) {
        return poidsArray[i];
    }
    
    public int getTicket(int i) {
        return ticketArray[i];
    }

    /**
     * A linear scan that returns the first matching position or -1; callers use that index in both
     * arrays.
     */
    public int indexOfTicket(int ticket) {
        return indexOf(ticketArray, ticket);
    }
    
    /**
     * Hands the old ticket array to the result as the removed list, then installs empty arrays, so
     * the result reports every former ticket.
     */
    public UpdateResult clear() {
        UpdateResult updateResult = new UpdateResult(ticketArray);
        ticketArray = new int[0];
        poidsArray = new int[0];
        return updateResult;
    }
    
    /**
     * updateType 1 replaces the whole list; any other value merges, and the values 2 and 3 decide
     * how the weights of existing tickets change.
     */
    public UpdateResult update(CroisementList croisementList, int avoidTicket, short updateType) {
        if (updateType == 1) {
            return replace(croisementList, avoidTicket);
        } else {
            return append(croisementList, avoidTicket, updateType);
        } 
    }
    
    /**
     * Existing tickets keep their place. Only type 2 (any different weight) and type 3 (a larger
     * weight) overwrite their poids; other types leave them alone. New tickets are first gathered
     * in the result and appended after the loop, so indexOf inside the loop sees only the original
     * entries.
     */
    public UpdateResult append(CroisementList croisementList, int forbiddenTicket, short updateType) {
        int length = ticketArray.length;
        int newLength = croisementList.size();
        // Updates can touch at most the existing length, and additions at most the list size,
        // which bounds each array's capacity.
        UpdateResult updateResult = new UpdateResult(length, newLength);
        int newTicket;
        int newPoids;
        int currentPoids;
        int idx;
        boolean replace;
        for (int i = 0; i < newLength; i++) {
            newTicket = croisementList.getTicket(i);
            if (newTicket == forbiddenTicket) {
                continue;
            }
            newPoids = croisementList.getPoids(i);
            idx = indexOf(ticketArray, newTicket);
            if (idx == -1) {
                updateResult.addAdded(newTicket, newPoids);
            } else {
                currentPoids = poidsArray[idx];
                replace = false;
                if (updateType == 2) {
                    if (newPoids != currentPoids) {
                        replace = true;
                    }
                } else if (updateType == 3) {
                    if (newPoids > currentPoids) {
                        replace = true;
                    }
                }
                if (replace) {
                    poidsArray[idx] = newPoids;
                    updateResult.addUpdated(newTicket, newPoids);
                }
            }
        }
        // E.g. tickets [2,7] with poids [1,5], type 3, and list (2:3, 5:1, 9:4) with none
        // forbidden: 2 is updated to 3, while 5 and 9 are added, giving [2,7,5,9] and [3,5,1,4].
        int addedCount = updateResult.getAddedCount();
        if (addedCount > 0) {
            enlarge(addedCount);
            for (int i = 0; i < addedCount; i++) {
                ticketArray[i + length] = updateResult.getAddedTicket(i);
                poidsArray[i + length] = updateResult.getAddedPoids(i);
            }
        }
        return updateResult;
    }
    
    /**
     * Makes the list the new contents, minus forbiddenTicket. The first pass reports old tickets
     * missing from the list as removed, and those with a new weight as updated. The second pass
     * copies the list and reports tickets absent from the old array as added.
     */
    private UpdateResult replace(CroisementList croisementList, int forbiddenTicket) {
        int length = ticketArray.length;
        int newLength = croisementList.size();
        UpdateResult updateResult = new UpdateResult(length, newLength);
        int currentTicket;
        int currentPoids;
        int newPoids;
        int idx;
        for (int i = 0; i < length; i++) {
            currentTicket = ticketArray[i];
            idx = indexOf(croisementList, currentTicket);
            if (idx == -1) {
                updateResult.addRemoved(currentTicket);
            } else {
                currentPoids = poidsArray[i];
                newPoids = croisementList.getPoids(idx);
                if (currentPoids != newPoids) {
                    updateResult.addUpdated(currentTicket, newPoids);
                }
            }
        }
        int[] newTicketArray = new int[newLength];
        int[] newPoidsArray = new int[newLength];
        int newTicket;
        int p = 0;
        for (int i = 0; i < newLength; i++) {
            newTicket = croisementList.getTicket(i);
            if (newTicket == forbiddenTicket) {
                continue;    
            }
            newPoids = croisementList.getPoids(i);
            newTicketArray[p] = newTicket;
            newPoidsArray[p] = newPoids;
            p++;
            if (indexOf(ticketArray, newTicket) == -1) {
                updateResult.addAdded(newTicket, newPoids);
            }
        }
        // Trims one trailing slot when the forbidden ticket was skipped; e.g. list 4, 8, 6 with 8
        // forbidden fills [4,6,0] and keeps [4,6].
        if (p < newLength) { //on a eu le jeton interdit
            int[] tempo = new int[newLength - 1];
            System.arraycopy(newTicketArray, 0, tempo, 0, newLength - 1);
            newTicketArray = tempo;
            int[] tempoPoids = new int[newLength - 1];
            System.arraycopy(newPoidsArray, 0, tempoPoids, 0, newLength - 1);
            newPoidsArray = tempoPoids;
        }
        // Both arrays are replaced only after every comparison against the old ones is done.
        this.ticketArray = newTicketArray;
        this.poidsArray = newPoidsArray;
        return updateResult;
    }
    
    private int indexOf(CroisementList croisementList, int ticket) {
        int size = croisementList.size();
        for (int i = 0; i < size; i++) {
            if (croisementList.getTicket(i) == ticket) {
                return i;
            }
        }
        return -1;
    }
    
    public void removeTicket(int ticket) {
        int index = indexOf(ticketArray, ticket);
        if (index == -1) {
            throw new IllegalArgumentException("ticket not found : " + ticket);
        } else {
            removeIndex(index);
        }
    }
    
    public void updateTicket(int ticket, int poids) {
        int index = indexOf(ticketArray, ticket);
        if (index == -1) {
            throw new IllegalArgumentException("ticket not found : " + ticket);
        } else {
            poidsArray[index] = poids;
        }
    }
    
    /**
     * Throws when the ticket is already present; otherwise appends the pair at the end.
     */
    public void addTicket(int ticket, int poids) {
        int index = indexOf(ticketArray, ticket);
        if (index != -1) {
            throw new IllegalArgumentException("ticket not found : " + ticket);
        } else {
            int length = ticketArray.length;
            enlarge(1);
            ticketArray[length] = ticket;
            poidsArray[length] = poids;
        }
    }
    
    
    protected void removeIndex(int index) {
        ticketArray = removeIndex(ticketArray, index);
        poidsArray = removeIndex(poidsArray, index);
    }
    
    /**
     * Copies around the removed slot and skips an empty copy at either end; e.g. [a,b,c,d] at
     * index 1 copies a, then c and d, giving [a,c,d].
     */
    private int[] removeIndex(int[] array, int index) {
        int length = array.length - 1;
        int[] result = new int[length];
        if (index > 0) {
            System.arraycopy(array, 0, result, 0, index);
        }
        if (index < length) {
            System.arraycopy(array, index + 1, result, index, length - index);
        }
        return result;
    }
    
    private int indexOf(int[] array, int val) {
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i] == val) {
                return i;
            }
        }
        return -1;
    }
    
    private void enlarge(int size) {
        ticketArray = enlarge(ticketArray, size);
        poidsArray = enlarge(poidsArray, size);
    }
    
    /**
     * The new slots start at 0 and must be filled by the caller.
     */
    private int[] enlarge(int[] array, int size) {
        int length = array.length;
        int[] result = new int[length + size];
        System.arraycopy(array, 0, result, 0, length);
        return result;
    }
    
    /**
     * Records what an update did. Each array has a fixed capacity set at construction, and each
     * count marks how many slots are filled, so the add methods never grow the arrays.
     */
    public static class UpdateResult {
        
        private int removeCount = 0;
        private int updateCount = 0;
        private int addedCount = 0;
        private int[] removeArray;
        private int[] updateTicketArray;
        private int[] updatePoidsArray;
        private int[] addedTicketArray;
        private int[] addedPoidsArray;
        
        /**
         * Used by clear: every entry of the given array counts as removed, and the update and
         * added arrays stay null with counts of 0.
         */
        UpdateResult(int[] removeArray) {
            this.removeArray = removeArray;
            removeCount = removeArray.length;
        }
        
        UpdateResult(int maxlength, int maxAddLength) {
            removeArray = new int[maxlength];
            updateTicketArray = new int[maxlength];
            updatePoidsArray = new int[maxlength];
            addedTicketArray = new int[maxAddLength];
            addedPoidsArray = new int[maxAddLength];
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
        
        public int getRemoveTicket(int i) {
            return removeArray[i];
        }
        
        public int getUpdateTicket(int i) {
            return updateTicketArray[i];
        }
        
        public int getUpdatePoids(int i) {
            return updatePoidsArray[i];
        }
        
        public int getAddedTicket(int i) {
            return addedTicketArray[i];
        }
        
        public int getAddedPoids(int i) {
            return addedPoidsArray[i];
        }
        
        void addRemoved(int ticket) {
            removeArray[removeCount] = ticket;
            removeCount++;
        }
        
        void addUpdated(int ticket, int poids) {
            updateTicketArray[updateCount] = ticket;
            updatePoidsArray[updateCount] = poids;
            updateCount++;
        }
        
        void addAdded(int ticket, int poids) {
            addedTicketArray[addedCount] = ticket;
            addedPoidsArray[addedCount] = poids;
            addedCount++;
        }
        
    }

}
