/*
 * Croisements of one item: indexed tickets with poids, plus lookup by ticket.
 */
package net.ixsavex.basedefiches.croisement;

public interface CroisementItem {

    int getCount();
    
    int getTicket(int index);
    
    int getPoids(int index);
    
    int indexOfTicket(int ticket);

}
