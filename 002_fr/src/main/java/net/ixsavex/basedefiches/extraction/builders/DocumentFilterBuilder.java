/*
 * Builds DocumentFilter objects: one shared filter fixed to the document tag, and a per-builder
 * filter whose tag name is set by parsing.
 */
package net.ixsavex.basedefiches.extraction.builders;

import net.ixsavex.basedefiches.extraction.api.DocumentFilter;
import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;

public class DocumentFilterBuilder implements ExtractionConstants {

    /**
     * Shared filter whose tag name is always the document default; the association addenda
     * definition returns it.
     */
    public final static DocumentFilter FICHE_DOCUMENTFILTER = new FicheDocumentFilter();
    private InternaDocumentFilter internalDocumentFilter = new InternaDocumentFilter();



    public DocumentFilterBuilder() {
    }

    /**
     * Stores what BuilderUtils.testTagName returns for the caller's default, which need not be the
     * document one.
     */
    public void parseDocumentTagName(String tagName, String defaultTagName) {
        String testedTagName = BuilderUtils.testTagName(tagName, defaultTagName);
        internalDocumentFilter.tagName = testedTagName;
    }

    /**
     * Returns the same instance on each call, so a later parse also changes filters already handed
     * out.
     */
    public DocumentFilter toDocumentFilter() {
        return internalDocumentFilter;
    }


    private static class FicheDocumentFilter implements DocumentFilter {

        @Override
        public String getTagName() {
            return DOCUMENT_DEFAULT_TAGNAME;
        }
        
    }

    private static class InternaDocumentFilter implements DocumentFilter {

        private String tagName = DOCUMENT_DEFAULT_TAGNAME;



        @Override
        public String getTagName() {
            return tagName;
        }

    }

}
