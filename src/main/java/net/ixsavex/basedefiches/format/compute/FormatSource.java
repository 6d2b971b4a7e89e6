package net.ixsavex.basedefiches.format.compute;

import net.ixsavex.basedefiches.include.IncludeSummaryMap;
import net.ixsavex.basedefiches.pointeurs.SubsetItemPointeur;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Source des valeurs d'un formatage : le pointeur sur l'élément courant, le résumé des inclusions
 * (peut être null) et la localisation (peut être null).
 */
public interface FormatSource {

    public SubsetItemPointeur getSubsetItemPointeur();

    public IncludeSummaryMap getIncludeSummaryMap();

    public LocalisationInfo getLocalisationInfo();

}
