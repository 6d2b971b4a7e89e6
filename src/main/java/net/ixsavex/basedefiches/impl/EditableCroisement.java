/*
 * Extends Croisement with changes: remove one croisement between two items given by subset key and
 * id, clear an item's croisements, add a typed CroisementList, and bulk-initialise from entries.
 */
package net.ixsavex.basedefiches.impl;

import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementEntry;
import net.ixsavex.basedefiches.croisement.CroisementList;

public interface EditableCroisement extends Croisement {

    public boolean removeCroisement(SubsetKey subsetKey1, int id1, SubsetKey subsetKey2, int id2);

    public int clear(SubsetKey subsetKey, int id);

    public void addCroisement(SubsetKey subsetKey1, int id1, CroisementList croisementList, short croisementType);

    public void initCroisements(List<CroisementEntry> croisementEntryList);

    public boolean isExternalyEditable();

}
