/*
 * Supplies IllustrationFilter objects, which carry only a tag name. FICHE_ILLUSTRATIONFILTER is a
 * shared instance fixed to "illustration", while a builder yields a filter whose tag can be
 * changed through parseIllustrationTagName.
 */
package net.ixsavex.basedefiches.extraction.builders;

import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.IllustrationFilter;

public class IllustrationFilterBuilder implements ExtractionConstants {

    public final static IllustrationFilter FICHE_ILLUSTRATIONFILTER = new FicheIllustrationFilter();
    private InternaIllustrationFilter internalIllustrationFilter = new InternaIllustrationFilter();

    public IllustrationFilterBuilder() {

    }

    /**
     * The caller chooses the fallback tag; the result of BuilderUtils.testTagName is stored on the
     * instance that toIllustrationFilter returns.
     */
    public void parseIllustrationTagName(String tagName, String defaultTagName) {
        tagName = BuilderUtils.testTagName(tagName, defaultTagName);
        internalIllustrationFilter.tagName = tagName;
    }

    /**
     * Returns the builder's own instance, so a later parseIllustrationTagName call still changes
     * it; without that call the tag stays "illustration".
     */
    public IllustrationFilter toIllustrationFilter() {
        return internalIllustrationFilter;
    }


    private static class FicheIllustrationFilter implements IllustrationFilter {

        FicheIllustrationFilter() {

        }

        @Override
        public String getTagName() {
            return "illustration";
        }

    }


    private static class InternaIllustrationFilter implements IllustrationFilter {

        private String tagName = "illustration";

        InternaIllustrationFilter() {

        }

        @Override
        public String getTagName() {
            return tagName;
        }

    }

}
