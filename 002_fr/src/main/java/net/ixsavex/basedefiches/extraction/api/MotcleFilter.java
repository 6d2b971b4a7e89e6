/*
 * Recursive filter: the children, parent, next and previous getters each return another
 * MotcleFilter, so each related keyword gets its own options, next to flags and corpus extracts
 * for indexation.
 */
package net.ixsavex.basedefiches.extraction.api;

/**
 * Spécifie les informations à inclure dans l'extraction motclé
 *
 */
public interface MotcleFilter {

    public boolean isNoneFiltering();

    public boolean withLevel();

    public boolean withLib();

    public MotcleFilter getChildrenFilter();

    public MotcleFilter getParentFilter();

    public MotcleFilter getNextFilter();

    public MotcleFilter getPreviousFilter();

    public boolean isWithIntituleThesaurus();

    public ExtraitCorpusDefList getIndexationExtraitCorpusDefList();

    public String getTagName();

}
