/*
 * Assembles an ExtraitThesaurusDef: each setter writes into one private
 * InternalExtraitThesaurusDef, and toExtraitThesaurusDef returns that instance once a MotcleFilter
 * is present. An empty extrait name is turned into null, the tag defaults to "extraitthesaurus",
 * and the select options list starts as the shared empty list. The returned object is the
 * builder's own instance, so later setter calls still modify it.
 */
package net.ixsavex.basedefiches.extraction.builders;

import java.util.List;

import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.ExtraitThesaurusDef;
import net.ixsavex.basedefiches.extraction.api.MotcleFilter;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptionsList;
import net.ixsavex.basedefiches.selection.SelectionUtils;

public class ExtraitThesaurusDefBuilder implements ExtractionConstants {

    private InternalExtraitThesaurusDef internalExtraitThesaurusDef = new InternalExtraitThesaurusDef();

    public ExtraitThesaurusDefBuilder() {

    }

    /**
     * Throws IllegalStateException when no motcle filter is stored, either because setMotcleFilter
     * was never called or because it was called with null.
     */
    public ExtraitThesaurusDef toExtraitThesaurusDef() {
        if (internalExtraitThesaurusDef.motcleFilter == null) {
            throw new IllegalStateException("motcleFilter cannot be null");
        }
        return internalExtraitThesaurusDef;
    }

    /**
     * Null is stored as given here; a missing filter only comes to light later, in
     * toExtraitThesaurusDef.
     */
    public void setMotcleFilter(MotcleFilter motcleFilter) {
        internalExtraitThesaurusDef.motcleFilter = motcleFilter;
    }

    public void setTagName(String tagName) {
        internalExtraitThesaurusDef.tagName = BuilderUtils.testTagName(tagName, "extraitthesaurus");
    }

    /**
     * An empty string becomes null, so the stored name is either null or non-empty.
     */
    public void setExtraitName(String s) {
        if (s != null) {
            if (s.length() == 0) {
                s = null;
            }
        }
        internalExtraitThesaurusDef.extraitName = s;
    }

    public void setMotcleSelectOptionsList(List<MotcleSelectOptions> list) {
        internalExtraitThesaurusDef.motcleSelectOptionsList = SelectionUtils.toMotcleSelectOptionsList(list);
    }

    public void setMotcleSelectOptionsList(MotcleSelectOptions option) {
        internalExtraitThesaurusDef.motcleSelectOptionsList = SelectionUtils.toMotcleSelectOptionsList(option);
    }

    public void setMotcleSelectOptionsList(MotcleSelectOptionsList motcleSelectOptionsList) {
        // Null falls back to the shared empty list, so this overload never stores null.
        if (motcleSelectOptionsList == null) {
            motcleSelectOptionsList = SelectionUtils.EMPTY_MOTCLESELECTOPTIONSLIST;
        }
        internalExtraitThesaurusDef.motcleSelectOptionsList = motcleSelectOptionsList;
    }


    private static class InternalExtraitThesaurusDef implements ExtraitThesaurusDef {

        private String extraitName = null;
        private String tagName = "extraitthesaurus";
        /**
         * Required: it remains null until setMotcleFilter gives it a non-null value.
         */
        private MotcleFilter motcleFilter;
        private MotcleSelectOptionsList motcleSelectOptionsList = SelectionUtils.EMPTY_MOTCLESELECTOPTIONSLIST;

        InternalExtraitThesaurusDef() {

        }

        @Override
        public String getTagName() {
            return tagName;
        }

        @Override
        public String getExtraitName() {
            return extraitName;
        }

        @Override
        public MotcleFilter getMotcleFilter() {
            return motcleFilter;
        }

        @Override
        public MotcleSelectOptionsList getMotcleSelectOptionsList() {
            return motcleSelectOptionsList;
        }

    }

}
