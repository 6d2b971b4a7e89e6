/*
 * Source data for an extraction: one dynamic object plus static corpus and thesaurus extractors.
 */
package net.ixsavex.basedefiches.extraction.api;

public interface ExtractionSource {

    public Object getDynamicObject();

    public CorpusExtractorList getStaticCorpusExtractorList();

    public ThesaurusExtractorList getStaticThesaurusExtractorList();

}
