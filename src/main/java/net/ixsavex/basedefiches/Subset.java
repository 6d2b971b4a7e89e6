/*
 * Declares a keyed set of items, reachable by id or by ticket, with a size, a ticket range scanned
 * by BasedefichesUtils, and master/slave links.
 */
package net.ixsavex.basedefiches;

public interface Subset {

    public Basedefiches getBasedefiches();

    public SubsetKey getSubsetKey();

    public SubsetItem getSubsetItemById(int id);

    public SubsetItem getSubsetItemByTicket(int ticket);

    public int size();

    public int getTicketLength();

    public Subset getMasterSubset();

    public Subset[] getSlaveSubsetArray();

}
