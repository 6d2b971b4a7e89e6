/*
 * Form element for the link to a master: it keeps the master Subset and the SubsetItem within it,
 * each set separately after construction. The two fields are independent, so one can be null while
 * the other is set, and nothing here checks that the item belongs to the subset.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.RattachementToMasterElement;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.include.IncludeKey;

public class DefautRattachementToMasterElement extends AbstractIncludeElement implements RattachementToMasterElement {

    private Subset masterSubset;
    private SubsetItem masterSubsetItem;

    public DefautRattachementToMasterElement(IncludeKey includeKey) {
        super(includeKey);
    }

    @Override
    public Subset getMasterSubset() {
        return masterSubset;
    }

    public void setMasterSubset(Subset masterSubset) {
        this.masterSubset = masterSubset;
    }

    @Override
    public SubsetItem getMasterSubsetItem() {
        return masterSubsetItem;
    }

    public void setMasterSubsetItem(SubsetItem masterSubsetItem) {
        this.masterSubsetItem = masterSubsetItem;
    }

}
