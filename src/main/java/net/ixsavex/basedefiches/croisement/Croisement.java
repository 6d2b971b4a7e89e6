/*
 * Read access to croisements between the two subsets of a couple: the croisement item of a subset
 * item, found by ticket, and the poids linking two items.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;

public interface Croisement {

    Basedefiches getBasedefiches();

    SubsetCouple getSubsetCouple();

    CroisementItem getCroisementItem(SubsetKey subsetKey, int ticket);

    public int getPoids(SubsetKey subsetKey, int ticket, SubsetKey otherSubsetKey, int otherTicket);

}
