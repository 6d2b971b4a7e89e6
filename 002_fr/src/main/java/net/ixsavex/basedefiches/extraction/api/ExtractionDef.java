/*
 * Definition of one extraction: a dynamic corpus and thesaurus extract, plus static extract lists
 * grouped under their own tag name.
 */
package net.ixsavex.basedefiches.extraction.api;

public interface ExtractionDef {

    public ExtraitCorpusDef getDynamicExtraitCorpusDef();

    public ExtraitThesaurusDef getDynamicExtraitThesaurusDef();

    public String getTagName();

    public ExtraitCorpusDefList getStaticExtraitCorpusDefList();
    
    public ExtraitThesaurusDefList getStaticExtraitThesaurusDefList();
    
    public String getStaticTagName();

}
