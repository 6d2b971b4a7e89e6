package net.ixsavex.basedefiches.extraction.api;

import net.ixsavex.basedefiches.selection.DocumentSelectOptionsList;

/**
 * Documents à inclure dans les extraits
 *
 */
public interface ExtraitAddendaDef {

    /**
     * Can be null: the builder stores an empty name as null, and the association def returns null.
     */
    public String getExtraitName(); // Nom de l'extrait (cad reprendre le nom de l'extrait)

    public String getTagName(); // Nom du type d'extrait

    public DocumentFilter getDocumentFilter();

    public DocumentSelectOptionsList getDocumentSelectOptionsList();

}
