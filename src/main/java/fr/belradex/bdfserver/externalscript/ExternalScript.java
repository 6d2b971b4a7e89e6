package fr.belradex.bdfserver.externalscript;

import java.io.IOException;

/**
 * Script du répertoire des scripts externes, lancé après une exportation.
 */
public interface ExternalScript {

    /**
     * Lance le script et attend sa fin.
     */
    void exec() throws IOException;

}
