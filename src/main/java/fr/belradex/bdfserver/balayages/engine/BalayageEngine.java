/*
 * Runs one scan. The constructor computes the global fiche eligibility and wires the optional
 * site-map builder to the log. run then walks the units by index, creates the runner matching each
 * unit type, runs and disposes it, writes the site map and finally starts the post command. All
 * runners share one BalayageParameters holding the server, log, languages, eligibility, root
 * directory and mode. The log's error flag links the steps, since an output or site-map error
 * recorded earlier stops the post command.
 */
package fr.belradex.bdfserver.balayages.engine;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.BalayageConstants;
import fr.belradex.bdfserver.balayages.BalayageMode;
import fr.belradex.bdfserver.balayages.BalayageUnit;
import fr.belradex.bdfserver.balayages.engine.runners.AlbumBalayageUnitRunner;
import fr.belradex.bdfserver.balayages.engine.runners.DocumentBalayageUnitRunner;
import fr.belradex.bdfserver.balayages.engine.runners.TransformationBalayageUnitRunner;
import fr.belradex.bdfserver.externalscript.ExternalScript;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.util.localisation.LocalisationLists;

/**
 * Exécute les unités d'un balayage dans leur ordre (avec un mode, seules celles qui le déclarent),
 * écrit le plan du site demandé, puis lance la commande finale si aucune erreur n'a été notée.
 */
public class BalayageEngine implements BalayageConstants {

    private final Balayage balayage;
    private final BalayageParameters balayageParameters;
    private final SiteMapBuilder siteMapBuilder;

    /**
     * Une sélection globale de fiches devient l'éligibilité transmise aux unités.
     */
    public BalayageEngine(BdfServer bdfServer, Balayage balayage, BalayageLog balayageLog, LocalisationLists localisationLists, File rootDirectory, BalayageMode balayageMode) {
        this.balayage = balayage;
        // Stays null when the definition has no global selection.
        FicheEligibility ficheEligibility = null;
        List<FicheSelectOptions> optionsList = balayage.getGlobalFicheSelectOptionsList();
        if (!optionsList.isEmpty()) {
            // The selector works with the first working language of the scan.
            FicheSelector ficheSelector = new FicheSelector(bdfServer.getBasedefiches(), localisationLists.getWorkingLangInteger(0));
            for (FicheSelectOptions ficheSelectOptions : optionsList) {
                ficheSelector.addFicheSelectOptions(ficheSelectOptions);
            }
            ficheEligibility = SelectionUtils.getAbregeFicheSortedList(ficheSelector, AbregeFicheSortedList.NONE_SORTTYPE);
        }
        this.balayageParameters = new BalayageParameters(bdfServer, balayage, balayageLog, localisationLists, ficheEligibility, rootDirectory, balayageMode);
        if (balayage.getSiteMapOption() != null) {
            siteMapBuilder = new SiteMapBuilder(balayage.getSiteMapOption());
            // Registered before any unit runs, so every file logged in rootDirectory or one of its
            // subdirectories reaches the site map with its relative path.
            balayageLog.setFileGenerationListener(siteMapBuilder, rootDirectory);
        } else {
            siteMapBuilder = null;
        }
    }

    public void run() {
        BalayageLog balayageLog = balayageParameters.getBalayageLog();
        BalayageMode balayageMode = balayageParameters.getBalayageMode();
        balayageLog.runStarted();
        int count = balayage.getBalayageUnitCount();
        for (int i = 0; i < count; i++) {
            BalayageUnit balayageUnit = balayage.getBalayageUnit(i);
            // With a mode, units not declaring its name are skipped; a null mode runs every unit.
            // The index i stays the unit's position in the definition, so log lines keep matching
            // it even when units are skipped.
            if ((balayageMode != null) && (!balayageUnit.hasMode(balayageMode.getName()))) {
                continue;
            }
            BalayageUnitRunner runner = newBalayageUnitRunner(i, balayageUnit);
            runner.run();
            runner.dispose();
        }
        if (siteMapBuilder != null) {
            try {
                File rootDirectory = balayageParameters.getBalayageRootDirectory();
                // The directory may not exist yet, for example when the mode skipped every unit.
                rootDirectory.mkdirs();
                balayageLog.addSiteMap(siteMapBuilder.writeSiteMapFile(rootDirectory));
            } catch (IOException ioe) {
                // 12 is the write error code; addCommandException also sets the error flag, so the
                // post command below does not run.
                balayageLog.addCommandException((short) 12, ioe.getMessage());
            }
        }
        String postCommand = balayage.getPostCommand();
        // hasError is set by output errors and command errors; warnings do not set it.
        if ((postCommand != null) && (!balayageLog.hasError())) {
            ExternalScript externalScript = balayageParameters.getBdfServer().getExternalScriptManager().getExternalScript(postCommand);
            if (externalScript == null) {
                // An unknown script name is logged as code 13 and nothing is executed; code 14
                // below records an execution failure.
                balayageLog.addCommandException((short) 13, "wrong script name : " + postCommand);
            } else {
                try {
                    externalScript.exec();
                    balayageLog.addCommandRun(postCommand);
                } catch (IOException ioe) {
                    balayageLog.addCommandException((short) 14, ioe.getMessage());
                }
            }
        }
        balayageLog.runEnded();
    }

    private BalayageUnitRunner newBalayageUnitRunner(int balayageIndex, BalayageUnit balayageUnit) {
        // DOCUMENT_TYPE and ALBUM_TYPE have dedicated runners; unique, corpus, fiche, thesaurus,
        // motcle and any unlisted value go to the transformation runner.
        switch (balayageUnit.getType()) {
            case DOCUMENT_TYPE:
                return new DocumentBalayageUnitRunner(balayageParameters, balayageIndex, balayageUnit);
            case ALBUM_TYPE:
                return new AlbumBalayageUnitRunner(balayageParameters, balayageIndex, balayageUnit);
            default:
                return new TransformationBalayageUnitRunner(balayageParameters, balayageIndex, balayageUnit);
        }
    }

}
