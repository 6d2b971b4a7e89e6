package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.croisement.FicheCroisementList;

/**
 * The fiches of the slave corpora attached to the fiche, one list per slave corpus.
 */
public interface RattachementToSlaveElement extends IncludeElement {

    public FicheCroisementList[] getSlaveAbregeFicheListArray();

}
