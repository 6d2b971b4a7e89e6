/*
 * Tickets and poids for items of one subset, read by index below getSubsetItemCount.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.SubsetKey;

public interface CroisementList {

    int getSubsetItemCount();

    int getTicket(int i);

    int getPoids(int i);

    SubsetKey getSubsetKey();

}
