package net.ixsavex.basedefiches.extraction.api;

import net.ixsavex.basedefiches.selection.MotcleSelectOptionsList;

/**
 * Motcles à inclure dans les extraits
 *
 */
public interface ExtraitThesaurusDef {

    public String getExtraitName(); // Nom de l'extrait

    public String getTagName(); // Nom du tag qui représente le type d'extrait

    /**
     * ThesaurusExtractor reads this filter on every add and stores it in each motcle entry.
     */
    public MotcleFilter getMotcleFilter();

    public MotcleSelectOptionsList getMotcleSelectOptionsList();

}
