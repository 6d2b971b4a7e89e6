/*
 * Form element for the link from a fiche to its slaves: it holds an array of FicheCroisementList
 * set after construction. The array is returned as stored and is null until set, so a caller
 * holding it can change its entries.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.RattachementToSlaveElement;

import net.ixsavex.basedefiches.croisement.FicheCroisementList;
import net.ixsavex.basedefiches.include.IncludeKey;

public class DefaultRattachementToSlaveElement extends AbstractIncludeElement implements RattachementToSlaveElement {

    private FicheCroisementList[] slaveAbregeFicheListArray;

    public DefaultRattachementToSlaveElement(IncludeKey includeKey) {
        super(includeKey);
    }

    @Override
    public FicheCroisementList[] getSlaveAbregeFicheListArray() {
        return slaveAbregeFicheListArray;
    }

    public void setSlaveAbregeFicheListArray(FicheCroisementList[] slaveAbregeFicheListArray) {
        this.slaveAbregeFicheListArray = slaveAbregeFicheListArray;
    }


}
