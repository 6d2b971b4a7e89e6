package net.ixsavex.util.collections;

/**
 * Version optimisée pour les tickets constitués de int.
 */
public interface IntTicketAllocator {

    /**
     * Returns the value's existing index, or allocates the next one.
     */
    public int allocateTicket(int valeur);

}
