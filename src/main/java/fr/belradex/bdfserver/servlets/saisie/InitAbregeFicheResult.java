/*
 * Reports the outcome of AbstractSaisieCommand.initAbregeFiche: either the fiche exists, or it is
 * missing but may be created as a slave of a master subset item. Instances come only from the two
 * factories, and each factory sets exactly one flag.
 */
package fr.belradex.bdfserver.servlets.saisie;

import net.ixsavex.basedefiches.SubsetItem;

public class InitAbregeFicheResult {

    private boolean abregeFicheExisting = false;
    private boolean slaveFicheCreateAvailable = false;
    /**
     * Null unless the instance was built by slaveAvailable.
     */
    private SubsetItem masterSubsetItem;

    private InitAbregeFicheResult() {

    }

    public boolean isAbregeFicheExisting() {
        return abregeFicheExisting;
    }

    public boolean isSlaveFicheCreateAvailable() {
        return slaveFicheCreateAvailable;
    }

    public static InitAbregeFicheResult ficheExists() {
        InitAbregeFicheResult initAbregeFicheResult = new InitAbregeFicheResult();
        initAbregeFicheResult.abregeFicheExisting = true;
        return initAbregeFicheResult;
    }

    public static InitAbregeFicheResult slaveAvailable(SubsetItem masterSubsetItem) {
        InitAbregeFicheResult initAbregeFicheResult = new InitAbregeFicheResult();
        initAbregeFicheResult.slaveFicheCreateAvailable = true;
        initAbregeFicheResult.masterSubsetItem = masterSubsetItem;
        return initAbregeFicheResult;
    }

    public SubsetItem getMasterSubsetItem() {
        return masterSubsetItem;
    }

}
