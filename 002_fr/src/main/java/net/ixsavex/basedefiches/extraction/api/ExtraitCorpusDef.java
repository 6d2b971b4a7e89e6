package net.ixsavex.basedefiches.extraction.api;

import net.ixsavex.basedefiches.selection.FicheSelectOptionsList;

/**
 * Fiches à inclure dans les extraits
 *
 */
public interface ExtraitCorpusDef {

    public String getExtraitName(); // Nom de l'extrait (cad reprendre le nom de l'extrait)

    public String getTagName(); // Nom du type d'extrait

    public GroupClause getGroupClause();

    public PackClause getPackClause();

    public IntituleClause getIntituleClause();

    /**
     * FicheFilter is itself a FilterUnitList, read by index through getFilterUnit.
     */
    public FicheFilter getFicheFilter();

    public FicheSelectOptionsList getFicheSelectOptionsList();

}
