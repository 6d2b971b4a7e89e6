package net.ixsavex.basedefiches.extraction.api;

/**
 * Motcles à inclure dans les extraits
 *
 */
public interface ExtraitThesaurusDefList {

    /**
     * Valid indexes for getExtraitThesaurusDef run from 0 to this count minus one.
     */
    public int getExtraitThesaurusDefCount();

    public ExtraitThesaurusDef getExtraitThesaurusDef(int index);

}
