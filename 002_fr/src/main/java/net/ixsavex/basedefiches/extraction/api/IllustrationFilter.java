package net.ixsavex.basedefiches.extraction.api;

/**
 * Un IllustrationFilter correspond à un élément
 */
public interface IllustrationFilter {

    /**
     * The tag name is the only property of an illustration filter.
     */
    public String getTagName(); // Tagname du filtre

}
