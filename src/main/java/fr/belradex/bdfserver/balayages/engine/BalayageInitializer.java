/*
 * Checks a scan definition and resolves the output directory and languages in its constructor,
 * leaving any error in errorKey and errorValue. Callers check hasError, optionally set a mode,
 * then ask for the engine. On error, rootDirectory and localisationLists stay null, so
 * getBalayageEngine is only meaningful when hasError is false.
 */
package fr.belradex.bdfserver.balayages.engine;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.BalayageMode;

import java.io.File;

import net.ixsavex.util.localisation.LocalisationLists;

/**
 * Vérifie un balayage et prépare son exécution. Les fichiers vont dans le répertoire de sortie
 * output.balayages/&lt;racine ou nom du balayage&gt;, complété du chemin de la définition ; un
 * chemin qui remonte (« .. ») est une erreur.
 */
public class BalayageInitializer {

    private final BdfServer bdfServer;
    private final Balayage balayage;
    private File rootDirectory;
    private LocalisationLists localisationLists;
    private BalayageMode balayageMode = null;
    private String errorKey = null;
    private String errorValue = null;

    public BalayageInitializer(BdfServer bdfServer, Balayage balayage) {
        this.bdfServer = bdfServer;
        this.balayage = balayage;
        String rootName = balayage.getRootName();
        if (rootName == null) {
            rootName = balayage.getName();
        }
        String path = balayage.getPath();
        // A plain substring test: any rootName or path containing "..", even "a..b", is rejected,
        // and the rootName is reported when both contain it.
        if ((rootName.contains("..")) || ((path != null) && (path.contains("..")))) {
            errorKey = "global_err_parameter";
            errorValue = (rootName.contains("..")) ? rootName : path;
            return;
        }
        // Example: rootName "site" and path "fr/agenda" give the configured output directory for
        // "output.balayages/site" with fr/agenda appended.
        rootDirectory = bdfServer.getConfigurationManager().getOutputDirectory("output.balayages/" + rootName);
        if (path != null) {
            rootDirectory = new File(rootDirectory, path);
        }
        localisationLists = balayage.getLocalisationLists();
        // Without languages in the definition, the configured working languages are used.
        if (localisationLists == null) {
            localisationLists = LocalisationLists.newInstance(bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray());
        }
    }

    public boolean hasError() {
        return (errorKey != null);
    }

    public String getErrorKey() {
        return errorKey;
    }

    public String getErrorValue() {
        return errorValue;
    }

    /**
     * Must precede getBalayageEngine, which hands the mode to the engine at construction; a null
     * mode runs every unit.
     */
    public void setBalayageMode(BalayageMode balayageMode) {
        this.balayageMode = balayageMode;
    }

    public BalayageEngine getBalayageEngine(BalayageLog balayageLog) {
        return new BalayageEngine(bdfServer, balayage, balayageLog, localisationLists, rootDirectory, balayageMode);
    }

}
