/*
 * Write access to croisements. updateCroisement applies a CroisementList to one subset item under
 * one of the four update-mode constants, removeCroisement deletes the link between two items, and
 * initCroisements loads stored entries for a subset couple.
 */
package net.ixsavex.basedefiches.croisement;

import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetItem;

public interface CroisementEditor {
    
    public static final short CLEAR_EXISTING = 1;
    
    public static final short APPEND_AND_POIDS_REPLACE = 2;

    public static final short APPEND_AND_POIDS_MAX = 3;

    public static final short APPEND_AND_POIDS_NOCHANGE = 4;
        
        
    Basedefiches getBasedefiches();
    
    void updateCroisement(SubsetItem subsetItem, CroisementList croisementList, short updateMode);
    
    boolean removeCroisement(SubsetItem subsetItem1, SubsetItem subsetItem2);
    
    void initCroisements(SubsetCouple subsetCouple, List<CroisementEntry> croisementEntryList);

}
