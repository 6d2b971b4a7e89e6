/*
 * Carries the settings shared by every runner of one balayage run: the server, the balayage, its
 * log, the localisation lists, the optional fiche eligibility, the root directory and the optional
 * mode. Runners read them through the getters, so each runner writes to the same log and resolves
 * paths against the same root. Every field is final and is set only here, so the values stay fixed
 * for the whole run.
 */
package fr.belradex.bdfserver.balayages.engine;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.BalayageMode;

import java.io.File;

import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.util.localisation.LocalisationLists;

/**
 * Ce que partagent les exécutants d'un même balayage.
 */
public class BalayageParameters {

    private final BdfServer bdfServer;
    private final Balayage balayage;
    private final BalayageLog balayageLog;
    private final LocalisationLists localisationLists;
    private final FicheEligibility ficheEligibility;
    private final File balayageRootDirectory;
    private final BalayageMode balayageMode;

    /**
     * Performs no checks, so a null argument is stored as it is and comes back from its getter;
     * only the eligibility and the mode are documented as nullable.
     */
    public BalayageParameters(BdfServer bdfServer, Balayage balayage, BalayageLog balayageLog, LocalisationLists localisationLists, FicheEligibility ficheEligibility, File balayageRootDirectory, BalayageMode balayageMode) {
        this.bdfServer = bdfServer;
        this.balayage = balayage;
        this.balayageLog = balayageLog;
        this.localisationLists = localisationLists;
        this.ficheEligibility = ficheEligibility;
        this.balayageRootDirectory = balayageRootDirectory;
        this.balayageMode = balayageMode;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public Balayage getBalayage() {
        return balayage;
    }

    public BalayageLog getBalayageLog() {
        return balayageLog;
    }

    public LocalisationLists getLocalisationLists() {
        return localisationLists;
    }

    /**
     * Null sans sélection globale de fiches.
     */
    public FicheEligibility getFicheEligibility() {
        return ficheEligibility;
    }

    public File getBalayageRootDirectory() {
        return balayageRootDirectory;
    }

    /**
     * Null quand le balayage est complet.
     */
    public BalayageMode getBalayageMode() {
        return balayageMode;
    }

}
