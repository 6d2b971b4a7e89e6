/*
 * Builds addenda definitions, which pair a document filter with document selection options, an
 * extract name and a tag name. Setters write into one inner definition that toExtraitAddendaDef
 * returns once a filter has been set, and names and options are normalised on the way in.
 * ASSOCIATION_EXTRAITADDENDADEF is a separate fixed definition built on the shared document
 * filter, with no names and no options.
 */
package net.ixsavex.basedefiches.extraction.builders;

import java.util.List;

import net.ixsavex.basedefiches.extraction.api.DocumentFilter;
import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.ExtraitAddendaDef;
import net.ixsavex.basedefiches.selection.DocumentSelectOptions;
import net.ixsavex.basedefiches.selection.DocumentSelectOptionsList;
import net.ixsavex.basedefiches.selection.SelectionUtils;

public class ExtraitAddendaDefBuilder implements ExtractionConstants {

    public static ExtraitAddendaDef ASSOCIATION_EXTRAITADDENDADEF = new AssociationExtraitAddendaDef();
    private InternalExtraitAddendaDef internalExtraitAddendaDef = new InternalExtraitAddendaDef();




    public ExtraitAddendaDefBuilder() {

    }

    /**
     * The filter is the only required part: calling this before setDocumentFilter throws
     * IllegalStateException; otherwise the same live object is returned each time, so later
     * setters still change it.
     */
    public ExtraitAddendaDef toExtraitAddendaDef() {
        if (internalExtraitAddendaDef.documentFilter == null) {
            throw new IllegalStateException("DocumentFilter cannot be null");
        }
        return internalExtraitAddendaDef;
    }

    public void setDocumentFilter(DocumentFilter documentFilter) {
        internalExtraitAddendaDef.documentFilter = documentFilter;
    }

    /**
     * Stores the result of BuilderUtils.testTagName with the addenda default, not the raw
     * argument.
     */
    public void setTagName(String tagName) {
        internalExtraitAddendaDef.tagName = BuilderUtils.testTagName(tagName, EXTRAITADDENDA_DEFAULT_TAGNAME);
    }

    /**
     * An empty name is stored as null, so readers only need a null test: "" becomes null, while
     * "notes" is kept.
     */
    public void setExtraitName(String extraitName) {
        if ((extraitName != null) && (extraitName.length() == 0)) {
            extraitName = null;
        }
        internalExtraitAddendaDef.extraitName = extraitName;
    }

    /**
     * The list and single-option overloads hand the conversion to SelectionUtils.
     */
    public void setDocumentSelectOptionsList(List<DocumentSelectOptions> options) {
        internalExtraitAddendaDef.documentSelectOptionsList = SelectionUtils.toDocumentSelectOptionsList(options);
    }

    public void setDocumentSelectOptionsList(DocumentSelectOptions options) {
        internalExtraitAddendaDef.documentSelectOptionsList = SelectionUtils.toDocumentSelectOptionsList(options);
    }

    /**
     * A null argument is replaced by the shared empty list, so this overload never stores null.
     */
    public void setDocumentSelectOptionsList(DocumentSelectOptionsList documentSelectOptionsList) {
        if (documentSelectOptionsList == null) {
            documentSelectOptionsList = SelectionUtils.EMPTY_DOCUMENTSELECTOPTIONSLIST;
        }
        internalExtraitAddendaDef.documentSelectOptionsList = documentSelectOptionsList;
    }




    /**
     * Returns null for both names, unlike the builder's definition, whose tag defaults to the
     * addenda tag.
     */
    private static class AssociationExtraitAddendaDef implements ExtraitAddendaDef {

        @Override
        public String getTagName() {
            return null;
        }

        @Override
        public String getExtraitName() {
            return null;
        }

        @Override
        public DocumentFilter getDocumentFilter() {
            return DocumentFilterBuilder.FICHE_DOCUMENTFILTER;
        }

        @Override
        public DocumentSelectOptionsList getDocumentSelectOptionsList() {
            return SelectionUtils.EMPTY_DOCUMENTSELECTOPTIONSLIST;
        }

    }


    /**
     * documentFilter starts null and is the field toExtraitAddendaDef checks before returning this
     * object.
     */
    private static class InternalExtraitAddendaDef implements ExtraitAddendaDef {

        private String extraitName = null;
        private String tagName = EXTRAITADDENDA_DEFAULT_TAGNAME;
        private DocumentFilter documentFilter;
        private DocumentSelectOptionsList documentSelectOptionsList = SelectionUtils.EMPTY_DOCUMENTSELECTOPTIONSLIST;

        public InternalExtraitAddendaDef() {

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
        public DocumentFilter getDocumentFilter() {
            return documentFilter;
        }

        @Override
        public DocumentSelectOptionsList getDocumentSelectOptionsList() {
            return documentSelectOptionsList;
        }

    }

}
