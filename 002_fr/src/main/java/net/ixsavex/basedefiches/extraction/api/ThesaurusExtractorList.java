/*
 * Indexed view over ThesaurusExtractor objects; containsMotcle reports whether the collection
 * holds keywords.
 */
package net.ixsavex.basedefiches.extraction.api;

import net.ixsavex.basedefiches.extraction.ThesaurusExtractor;

/**
 * Collection d'extracteurs de thesaurus.
 *
 */
public interface ThesaurusExtractorList {

    public int getThesaurusExtractorCount();

    public ThesaurusExtractor getThesaurusExtractor(int index);

    public boolean containsMotcle();

}
