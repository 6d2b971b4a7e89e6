/*
 * Builds album definitions that pair an illustration filter with illustration selection options,
 * an extract name and a tag name. Each setter writes into one inner definition, which
 * toExtraitAlbumDef returns only after an illustration filter has been set. Names and options are
 * normalised as they arrive, in the same way as in the addenda builder.
 */
package net.ixsavex.basedefiches.extraction.builders;

import java.util.List;

import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.ExtraitAlbumDef;
import net.ixsavex.basedefiches.extraction.api.IllustrationFilter;
import net.ixsavex.basedefiches.selection.IllustrationSelectOptions;
import net.ixsavex.basedefiches.selection.IllustrationSelectOptionsList;
import net.ixsavex.basedefiches.selection.SelectionUtils;

public class ExtraitAlbumDefBuilder implements ExtractionConstants {

    private InternalExtraitAlbumDef internalExtraitAlbumDef = new InternalExtraitAlbumDef();




    public ExtraitAlbumDefBuilder() {

    }

    /**
     * Throws IllegalStateException while no illustration filter is set; otherwise returns the same
     * live object, so later setter calls still change it.
     */
    public ExtraitAlbumDef toExtraitAlbumDef() {
        if (internalExtraitAlbumDef.illustrationFilter == null) {
            throw new IllegalStateException("illustrationFilter cannot be null");
        }
        return internalExtraitAlbumDef;
    }

    public void setIllustrationFilter(IllustrationFilter illustrationFilter) {
        internalExtraitAlbumDef.illustrationFilter = illustrationFilter;
    }

    /**
     * Stores what BuilderUtils.testTagName returns when given the album default as its fallback
     * argument.
     */
    public void setTagName(String tagName) {
        internalExtraitAlbumDef.tagName = BuilderUtils.testTagName(tagName, EXTRAITALBUM_DEFAULT_TAGNAME);
    }

    /**
     * The empty string becomes null: after setExtraitName(""), getExtraitName() returns null.
     */
    public void setExtraitName(String extraitName) {
        if ((extraitName != null) && (extraitName.length() == 0)) {
            extraitName = null;
        }
        internalExtraitAlbumDef.extraitName = extraitName;
    }

    /**
     * Conversion from a list or from a single option is left to SelectionUtils.
     */
    public void setIllustrationSelectOptionsList(List<IllustrationSelectOptions> options) {
        internalExtraitAlbumDef.illustrationSelectOptionsList = SelectionUtils.toIllustrationSelectOptionsList(options);
    }

    public void setIllustrationSelectOptionsList(IllustrationSelectOptions options) {
        internalExtraitAlbumDef.illustrationSelectOptionsList = SelectionUtils.toIllustrationSelectOptionsList(options);
    }

    /**
     * A null list is replaced by the shared empty list, so this overload never stores null.
     */
    public void setIllustrationSelectOptionsList(IllustrationSelectOptionsList illustrationSelectOptionsList) {
        if (illustrationSelectOptionsList == null) {
            illustrationSelectOptionsList = SelectionUtils.EMPTY_ILLUSTRATIONSELECTOPTIONSLIST;
        }
        internalExtraitAlbumDef.illustrationSelectOptionsList = illustrationSelectOptionsList;
    }




    /**
     * Starts with a null name, the album tag default and empty options; the illustration filter
     * has no default.
     */
    private static class InternalExtraitAlbumDef implements ExtraitAlbumDef {

        private String extraitName = null;
        private String tagName = EXTRAITALBUM_DEFAULT_TAGNAME;
        private IllustrationFilter illustrationFilter;
        private IllustrationSelectOptionsList illustrationSelectOptionsList = SelectionUtils.EMPTY_ILLUSTRATIONSELECTOPTIONSLIST;

        public InternalExtraitAlbumDef() {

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
        public IllustrationFilter getIllustrationFilter() {
            return illustrationFilter;
        }

        @Override
        public IllustrationSelectOptionsList getIllustrationSelectOptionsList() {
            return illustrationSelectOptionsList;
        }

    }

}
