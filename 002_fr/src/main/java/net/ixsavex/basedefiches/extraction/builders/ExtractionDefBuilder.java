/*
 * Assembles an ExtractionDef by writing setter values straight into one inner definition object,
 * which toExtractionDef then returns. Tag names start at the extraction and static defaults and
 * the static lists at the empty lists from BuilderUtils, while the two dynamic definitions start
 * null. No setter checks its argument, so passing null replaces a default with null.
 */
package net.ixsavex.basedefiches.extraction.builders;

import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.ExtractionDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitCorpusDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitCorpusDefList;
import net.ixsavex.basedefiches.extraction.api.ExtraitThesaurusDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitThesaurusDefList;

public class ExtractionDefBuilder implements ExtractionConstants {

    private InternalExtractionDef internalExtractionDef = new InternalExtractionDef();

    public ExtractionDefBuilder() {

    }

    /**
     * Returns the live definition rather than a copy: setters called afterwards still change it,
     * and it is returned even while both dynamic definitions are still null.
     */
    public ExtractionDef toExtractionDef() {
        return internalExtractionDef;
    }

    public void setDynamicExtraitCorpusDef(ExtraitCorpusDef extraitCorpusDef) {
        internalExtractionDef.dynamicExtraitCorpusDef = extraitCorpusDef;
    }

    public void setDynamicExtraitThesaurusDef(ExtraitThesaurusDef extraitThesaurusDef) {
        internalExtractionDef.dynamicExtraitThesaurusDef = extraitThesaurusDef;
    }

    /**
     * Stored as given, unlike the extract builders, which pass tag names through
     * BuilderUtils.testTagName.
     */
    public void setTagName(String tagName) {
        internalExtractionDef.tagName = tagName;
    }

    public void setStaticTagName(String staticTagName) {
        internalExtractionDef.staticTagName = staticTagName;
    }

    /**
     * A null list is kept as null, replacing the empty default.
     */
    public void setStaticExtraitCorpusDefList(ExtraitCorpusDefList staticExtraitCorpusList) {
        internalExtractionDef.staticExtraitCorpusDefList = staticExtraitCorpusList;
    }

    public void setStaticExtraitThesaurusDefList(ExtraitThesaurusDefList staticExtraitThesaurusList) {
        internalExtractionDef.staticExtraitThesaurusDefList = staticExtraitThesaurusList;
    }






    /**
     * Holds the definition state; each field keeps its default until a builder setter overwrites
     * it.
     */
    private static class InternalExtractionDef implements ExtractionDef {

        private ExtraitCorpusDef dynamicExtraitCorpusDef;
        private ExtraitThesaurusDef dynamicExtraitThesaurusDef;
        private String tagName = EXTRACTION_DEFAULT_TAGNAME;
        private String staticTagName = STATIC_DEFAULT_TAGNAME;
        private ExtraitCorpusDefList staticExtraitCorpusDefList = BuilderUtils.EMPTY_EXTRAITCORPUSDEFLIST;
        private ExtraitThesaurusDefList staticExtraitThesaurusDefList = BuilderUtils.EMPTY_EXTRAITTHESAURUSDEFLIST;

        @Override
        public ExtraitCorpusDef getDynamicExtraitCorpusDef() {
            return dynamicExtraitCorpusDef;
        }

        @Override
        public ExtraitThesaurusDef getDynamicExtraitThesaurusDef() {
            return dynamicExtraitThesaurusDef;
        }

        @Override
        public String getTagName() {
            return tagName;
        }

        @Override
        public ExtraitCorpusDefList getStaticExtraitCorpusDefList() {
            return staticExtraitCorpusDefList;
        }

        @Override
        public ExtraitThesaurusDefList getStaticExtraitThesaurusDefList() {
            return staticExtraitThesaurusDefList;
        }

        @Override
        public String getStaticTagName() {
            return staticTagName;
        }

    }

}
