package fr.belradex.bdfserver.ui.corpus;

import net.ixsavex.basedefiches.include.IncludeLibelleMap;

/**
 * Libellés des inclusions d'un corpus, le libellé propre de l'inclusion (IncludeUI) passant avant
 * le libellé par défaut.
 */
public interface IncludeUILibelleMap extends IncludeLibelleMap {

    public String getLibelleString(IncludeUI includeUI, int langInteger);

}
