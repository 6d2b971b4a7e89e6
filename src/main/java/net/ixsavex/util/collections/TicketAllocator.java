/*
 * Stable list that also assigns an object its ticket index on request.
 */
package net.ixsavex.util.collections;

public interface TicketAllocator extends StableList {

    public int allocateTicket(Object obj);

}
