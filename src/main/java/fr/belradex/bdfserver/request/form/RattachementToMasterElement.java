package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;

/**
 * The master item to which the fiche of a slave corpus is attached.
 */
public interface RattachementToMasterElement extends IncludeElement {

    public Subset getMasterSubset();

    public SubsetItem getMasterSubsetItem();

}
