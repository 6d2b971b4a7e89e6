package fr.belradex.bdfserver.externalscript;

public interface ExternalScriptManager {

    /**
     * Retourne null si le nom n'est pas un nom technique ou si aucun script ne porte ce nom.
     */
    ExternalScript getExternalScript(String name);

}
