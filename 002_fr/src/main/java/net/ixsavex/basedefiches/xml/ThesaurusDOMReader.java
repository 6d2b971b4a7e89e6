/*
 * Builds a thesaurus from a DOM element by feeding its children to a ThesaurusEditor and to the
 * metadata editor taken from it. fillThesaurus walks the top-level children, sending the first
 * metadata element to fillMetadata and each motcle element to addMotcle. addMotcle recurses into
 * nested motcle elements, so XML nesting becomes the parent hierarchy. setThesaurusEditor must be
 * called before fillThesaurus, because both editors are used throughout. Input problems go to the
 * error handler and only skip the offending element rather than stopping the read.
 */
package net.ixsavex.basedefiches.xml;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThesaurusDOMReader extends BasedefichesDOMReader {

    private ThesaurusEditor thesaurusEditor;
    private ThesaurusMetadataEditor thesaurusMetadataEditor;
    /**
     * Kept alongside the handler given to the superclass because its ThesaurusXmlErrorHandler type
     * offers the thesaurus-specific reports used below, such as motcleDoublonError and
     * idalphaParseError.
     */
    private ThesaurusXmlErrorHandler errorHandler;

    public ThesaurusDOMReader(ThesaurusXmlErrorHandler corpusXmlErrorHandler) {
        super(corpusXmlErrorHandler);
        this.errorHandler = corpusXmlErrorHandler;
    }

    public void setThesaurusEditor(ThesaurusEditor thesaurusEditor) {
        this.thesaurusEditor = thesaurusEditor;
        // The metadata editor is always taken from the current thesaurus editor, so setting a new
        // editor also replaces the metadata target.
        this.thesaurusMetadataEditor = thesaurusEditor.getThesaurusMetadataEditor();
    }

    public static short getThesaurusType(Element thesaurusElement) {
        // DOM returns an empty string for a missing attribute, so an absent thesaurus-type still
        // reaches the conversion.
        String thesaurusTypeString = thesaurusElement.getAttribute("thesaurus-type");
        return ThesaurusUtils.thesaurusTypeToShort(thesaurusTypeString);
    }

    public void fillThesaurus(Element thesaurusElement) {
        boolean metadataRead = false;
        NodeList nodeList = thesaurusElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                // Only the first metadata element is read; a later one fails both tests and is
                // reported as an unknown tag.
                if ((!metadataRead) && (tagName.equals("metadata"))) {
                    metadataRead = true;
                    fillMetadata(element);
                } else if (tagName.equals("motcle")) {
                    // Top-level motcle elements are created with no parent.
                    addMotcle(element, null);
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

    private void fillMetadata(Element metadataElement) {
        // The language list is required and read only when the thesaurus type is not 3; for that
        // type the attribute is ignored.
        if (((ThesaurusMetadata) thesaurusMetadataEditor.getMetadata()).getThesaurusType() != 3) {
            String langlist = metadataElement.getAttribute("thesaurus-langs");
            if (langlist.length() == 0) {
                errorHandler.emptyAttributeError(metadataElement.getTagName(), "thesaurus-langs");
            } else {
                int[] authorizedLangs = LangIntegerUtils.toCleanLangIntegerArray(langlist);
                // A non-empty attribute can still yield no usable languages after cleaning, and
                // that case gets its own report, distinct from the empty-attribute error.
                if (authorizedLangs.length > 0) {
                    thesaurusMetadataEditor.setAuthorizedLangIntegerArray(authorizedLangs);
                } else {
                    errorHandler.wrongLangArrayError(langlist);
                }
            }
        }
        NodeList nodeList = metadataElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                if (tagName.equals("intitule")) {
                    addIntitule(element, thesaurusMetadataEditor);
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

    /**
     * Any missing or malformed id makes this return early, which also drops every nested motcle
     * under that element.
     */
    private void addMotcle(Element motcleElement, Motcle parentMotcle) {
        String idthsString = motcleElement.getAttribute("idths");
        if (idthsString.length() == 0) {
            errorHandler.emptyAttributeError(motcleElement.getTagName(), "idths");
            return;
        }
        int idths;
        try {
            idths = Integer.parseInt(idthsString);
        } catch (NumberFormatException e) {
            errorHandler.wrongIntegerAttributeError(motcleElement.getTagName(), "idths", idthsString);
            return;
        }
        // idalpha stays null unless ThesaurusUtils reports the thesaurus as an idalpha type, in
        // which case the attribute becomes mandatory.
        String idalpha = null;
        if (ThesaurusUtils.isIdalphaType(thesaurusEditor.getThesaurus())) {
            idalpha = motcleElement.getAttribute("idalpha");
            if (idalpha.length() == 0) {
                errorHandler.emptyAttributeError(motcleElement.getTagName(), "idalpha");
                return;
            }
        }
        Motcle motcle = null;
        try {
            // An id already in use is reported as a duplicate with both values, and an idalpha
            // rejected by createMotcle is reported as a parse error.
            motcle = thesaurusEditor.createMotcle(idths, idalpha);
        } catch (ExistingIdException eie) {
            errorHandler.motcleDoublonError(idths, idalpha);
            return;
        } catch (ParseException pe) {
            errorHandler.idalphaParseError(idalpha);
            return;
        }
        // The parent link is set before the children are read, so nested motcles are attached
        // below a node already placed in the hierarchy.
        if (parentMotcle != null) {
            try {
                thesaurusEditor.setParent(motcle, parentMotcle);
            } catch (ParentRecursivityException pre) {
                // A recursivity failure here is treated as an internal error rather than reported
                // as bad input.
                throw new ImplementationException(pre);
            }
        }
        NodeList nodeList = motcleElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                if (tagName.equals("lib")) {
                    try {
                        Libelle libelle = LibelleUtils.readLib(element);
                        // readLib may return null, in which case nothing is stored for that lib
                        // element.
                        if (libelle != null) {
                            thesaurusEditor.putLibelle(motcle, libelle);
                        }
                    } catch (LangIntegerException e) {
                        // The report quotes the raw xml:lang value that could not be read.
                        errorHandler.wrongLangAttributeError("lib", element.getAttribute("xml:lang"));
                    }
                } else if (tagName.equals("motcle")) {
                    // The current motcle becomes the parent of the nested one.
                    addMotcle(element, motcle);
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

}
