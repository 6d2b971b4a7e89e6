/*
 * Receives notice when a subset, its chrono, a subset couple or the base metadata change, each
 * through its own callback.
 */
package net.ixsavex.basedefiches.impl;

import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;

/**
 * Interface de notification des changements de la base.
 *
 */
public interface SubsetDataSource {

    public void subsetChanged(SubsetKey subsetKey);

    public void chronoChanged(SubsetKey subsetKey);

    public void subsetCoupleChanged(SubsetCouple subsetCouple);

    public void basedefichesMetadataChanged();

}
