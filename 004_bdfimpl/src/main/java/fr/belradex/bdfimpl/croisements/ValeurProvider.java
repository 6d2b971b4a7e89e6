/*
 * Keeps crossings between two subsets symmetric: each Valeur, found by subset key and ticket,
 * lists tickets from the subset returned by getOtherSubsetKey, and every change on one side is
 * mirrored on the partner. cross hands a CroisementList to Valeur.update and then replays the
 * returned UpdateResult on the partners in the order remove, update, add. removeCrossing and clear
 * undo crossings on both sides. Subclasses supply the storage, and the protected helpers manage
 * Valeur arrays indexed by ticket.
 */
package fr.belradex.bdfimpl.croisements;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.CroisementList;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public abstract class ValeurProvider {

    public abstract Valeur getValeur(SubsetKey subsetKey, int ticket);

    public abstract Valeur getOrCreateValeur(SubsetKey subsetKey, int ticket);

    public abstract boolean isTicketForbidden();

    public abstract SubsetKey getOtherSubsetKey(SubsetKey subsetKey);

    public abstract ValeurProviderBuilder getValeurProviderBuilder(Basedefiches basedefiches);


    /**
     * Returns false when either Valeur is missing or valeur1 does not list ticket2, and true only
     * after both directions are removed.
     */
    public boolean removeCrossing(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        Valeur valeur1 = getValeur(subsetKey1, ticket1);
        if (valeur1 == null) {
            return false;
        }
        Valeur valeur2 = getValeur(subsetKey2, ticket2);
        if (valeur2 == null) {
            return false;
        }
        int idx2 = valeur1.indexOfTicket(ticket2);
        if (idx2 == -1) {
            return false;
        }
        // Once valeur1 lists ticket2, valeur2 must list ticket1 because crossings are stored in
        // pairs, so a miss here breaks that rule and throws instead of leaving one side half
        // removed.
        int idx1 = valeur2.indexOfTicket(ticket1);
        if (idx1 == -1) {
            throw new ShouldNotOccurException("idx = -1");
        }
        valeur1.removeIndex(idx2);
        valeur2.removeIndex(idx1);
        return true;
    }

    /**
     * Returns how many partners were detached: 0 when no Valeur exists, otherwise the remove count
     * reported by Valeur.clear, each of which has this ticket taken out of its own Valeur.
     */
    public int clear(SubsetKey subsetKey, int ticket) {
        Valeur valeur1 = getValeur(subsetKey, ticket);
        if (valeur1 == null) {
            return 0;
        }
        Valeur.UpdateResult updateResult = valeur1.clear();
        int count = remove(updateResult, subsetKey, ticket);
        return count;
    }

    /**
     * The Valeur is created if absent because the list may add crossings. When isTicketForbidden
     * is true, the own ticket is passed to update, otherwise -1.
     */
    public void cross(SubsetKey subsetKey, int ticket, CroisementList croisementList, short updateType) {
        Valeur valeur = getOrCreateValeur(subsetKey, ticket);
        int forbiddenTicket = (isTicketForbidden()) ? ticket : -1;
        Valeur.UpdateResult updateResult = valeur.update(croisementList, forbiddenTicket, updateType);
        remove(updateResult, subsetKey, ticket);
        update(updateResult, subsetKey, ticket);
        add(updateResult, subsetKey, ticket);
    }

    /**
     * Partners are read with getValeur, not created, since a crossing being removed was stored on
     * both sides and their Valeur must already exist.
     */
    private int remove(Valeur.UpdateResult updateResult, SubsetKey subsetKey, int ticket) {
        int count = updateResult.getRemoveCount();
        if (count == 0) {
            return 0;
        }
        SubsetKey otherSubsetKey = getOtherSubsetKey(subsetKey);
        for (int i = 0; i < count; i++) {
            int otherTicket = updateResult.getRemoveTicket(i);
            Valeur otherValeur = getValeur(otherSubsetKey, otherTicket);
            otherValeur.removeTicket(ticket);
        }
        return count;
    }

    private int update(Valeur.UpdateResult updateResult, SubsetKey subsetKey, int ticket) {
        int count = updateResult.getUpdateCount();
        if (count == 0) {
            return 0;
        }
        SubsetKey otherSubsetKey = getOtherSubsetKey(subsetKey);
        for (int i = 0; i < count; i++) {
            int otherTicket = updateResult.getUpdateTicket(i);
            Valeur otherValeur = getValeur(otherSubsetKey, otherTicket);
            otherValeur.updateTicket(ticket, updateResult.getUpdatePoids(i));
        }
        return count;
    }

    private int add(Valeur.UpdateResult updateResult, SubsetKey subsetKey, int ticket) {
        int count = updateResult.getAddedCount();
        if (count == 0) {
            return 0;
        }
        SubsetKey otherSubsetKey = getOtherSubsetKey(subsetKey);
        for (int i = 0; i < count; i++) {
            int otherTicket = updateResult.getAddedTicket(i);
            // Unlike remove and update, a new partner may have no Valeur yet, so it is created
            // here.
            Valeur otherValeur = getOrCreateValeur(otherSubsetKey, otherTicket);
            otherValeur.addTicket(ticket, updateResult.getAddedPoids(i));
        }
        return count;
    }

    protected Valeur[] enlarge(Valeur[] array, int newSize) {
        Valeur[] newArray = new Valeur[newSize];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return newArray;
    }

    /**
     * Grows the array only when ticket is out of range, to at least double its length or just
     * enough to hold the ticket: length 4 and ticket 10 give max(8, 11) = 11, length 0 and ticket
     * 0 give 1. The caller must keep the returned array, which may be a new one.
     */
    protected Valeur[] testSize(Valeur[] valeurArray, int ticket) {
        if (ticket >= valeurArray.length) {
            int newSize = Math.max(valeurArray.length * 2, ticket + 1);
            valeurArray = enlarge(valeurArray, newSize);
        }
        return valeurArray;
    }

    /**
     * Out-of-range tickets read as absent rather than failing.
     */
    protected Valeur getValeur(Valeur[] valeurArray, int ticket) {
        if (ticket >= valeurArray.length) {
            return null;
        }
        return valeurArray[ticket];
    }

    /**
     * Has no bounds check, so the ticket must already fit, for example after testSize.
     */
    protected Valeur getOrCreateValeur(Valeur[] valeurArray, int ticket) {
        Valeur valeur = valeurArray[ticket];
        if (valeur == null) {
            valeur = new Valeur();
            valeurArray[ticket] = valeur;
        }
        return valeur;
    }

}
