/*
 * One stored croisement: two subset ids, two positions and a poids.
 */
package net.ixsavex.basedefiches.croisement;

public interface CroisementEntry {
    
    int getIdsubset1();
    
    int getIdsubset2();

    int getPosition1();
    
    int getPosition2();

    int getPoids();

}
