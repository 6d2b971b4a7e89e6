/*
 * Base for runners that execute one balayage unit. The constructor caches the unit, its index and
 * the shared services taken from BalayageParameters. run either logs a warning or hands the unit's
 * type to the subclass, and subclasses report through isEmpty whether they have any output to
 * produce. dispose nulls every cached reference, so no method may be called afterwards.
 */
package fr.belradex.bdfserver.balayages.engine.runners;

import fr.belradex.bdfserver.balayages.BalayageConstants;
import fr.belradex.bdfserver.balayages.BalayageUnit;
import fr.belradex.bdfserver.balayages.engine.BalayageLog;
import fr.belradex.bdfserver.balayages.engine.BalayageParameters;
import fr.belradex.bdfserver.balayages.engine.BalayageUnitRunner;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.util.localisation.LocalisationLists;

/**
 * Prise en charge d'un BalayageUnit
 */
public abstract class AbstractBalayageUnitRunner implements BalayageUnitRunner, BalayageConstants {

    protected BalayageParameters balayageParameters;
    protected BalayageLog balayageLog;
    protected BalayageUnit balayageUnit;
    protected int balayageIndex;
    protected Basedefiches basedefiches;
    protected LocalisationLists localisationLists;
    protected FicheEligibility ficheEligibility;

    public AbstractBalayageUnitRunner(BalayageParameters balayageParameters, int balayageIndex, BalayageUnit balayageUnit) {
        this.balayageParameters = balayageParameters;
        this.balayageLog = balayageParameters.getBalayageLog();
        this.balayageIndex = balayageIndex;
        this.balayageUnit = balayageUnit;
        this.basedefiches = balayageParameters.getBdfServer().getBasedefiches();
        this.localisationLists = balayageParameters.getLocalisationLists();
        this.ficheEligibility = balayageParameters.getFicheEligibility();
    }

    public void dispose() {
        this.balayageUnit = null;
        this.balayageParameters = null;
        this.balayageLog = null;
        this.basedefiches = null;
        this.localisationLists = null;
        this.ficheEligibility = null;
    }

    /**
     * An empty runner is only logged as a warning and does no work. Otherwise the run is logged
     * before the subclass starts producing files.
     */
    public void run() {
        if (isEmpty()) {
            balayageLog.addBalayageUnitWarning(balayageIndex, (short) 3, null, null);
        } else {
            balayageLog.addBalayageUnitRun(balayageIndex);
            run(balayageUnit.getType());
        }
    }

    /**
     * True when the subclass has nothing to write to, which turns run into a logged warning.
     */
    protected abstract boolean isEmpty();

    protected abstract void run(short type);

}
