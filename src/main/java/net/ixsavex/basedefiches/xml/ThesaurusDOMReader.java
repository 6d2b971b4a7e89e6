/*
 * Fills a ThesaurusEditor from a DOM thesaurus element and reports problems to a
 * ThesaurusXmlErrorHandler instead of stopping. fillThesaurus walks the top-level children: the
 * first metadata element sets the authorized languages and intitules, and each motcle element goes
 * to addMotcle, which recurses into nested motcle elements with the new motcle as parent.
 * setThesaurusEditor must be called first, because fillMetadata and addMotcle both use the editors
 * it stores. An element that fails validation is skipped together with everything nested inside
 * it, and reading continues with its next sibling.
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
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.xml.TagUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThesaurusDOMReader extends BasedefichesDOMReader {

    private ThesaurusEditor thesaurusEditor;
    private ThesaurusMetadataEditor thesaurusMetadataEditor;
    /**
     * Kept with its narrower type so the thesaurus-specific callbacks can be reached; the
     * superclass receives the same object.
     */
    private ThesaurusXmlErrorHandler errorHandler;

    public ThesaurusDOMReader(ThesaurusXmlErrorHandler errorHandler) {
        super(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void setThesaurusEditor(ThesaurusEditor thesaurusEditor) {
        this.thesaurusEditor = thesaurusEditor;
        this.thesaurusMetadataEditor = thesaurusEditor.getThesaurusMetadataEditor();
    }

    /**
     * Needs no instance: it only converts the thesaurus-type attribute through ThesaurusUtils.
     */
    public static short getThesaurusType(Element thesaurusElement) {
        String typeAttribute = thesaurusElement.getAttribute("thesaurus-type");
        return ThesaurusUtils.thesaurusTypeToShort(typeAttribute);
    }

    public void fillThesaurus(Element thesaurusElement) {

        boolean metadataFound = false;
        NodeList nodeList = thesaurusElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagelement = element.getTagName();
                // Only the first metadata element is read. A second one falls through to the
                // unknown-tag warning, like any other unexpected tag. Metadata does not have to
                // come before the motcle elements.
                if ((!metadataFound) && (tagelement.equals("metadata"))) {
                    metadataFound = true;
                    fillMetadata(element);
                } else if (tagelement.equals("motcle")) {
                    addMotcle(element, null);
                } else {
                    errorHandler.unknownTagWarning(tagelement);
                }
            }
        }

    }

    private void fillMetadata(Element metadataElement) {

        // The type comes from the metadata the editor already holds, not from this element. For
        // every type other than 3, thesaurus-langs is required and must give at least one
        // language; otherwise an error is reported and the authorized languages stay unchanged.
        if (((ThesaurusMetadata) thesaurusMetadataEditor.getMetadata()).getThesaurusType() != 3) {
            /* langues autorisees */
            String langsAttributeValue = metadataElement.getAttribute("thesaurus-langs");
            if (langsAttributeValue.length() == 0) {
                errorHandler.emptyAttributeError(metadataElement.getTagName(), "thesaurus-langs");
            } else {
                int[] langIntegers = LangIntegerUtils.toCleanLangIntegerArray(langsAttributeValue);
                if (langIntegers.length > 0) {
                    thesaurusMetadataEditor.setAuthorizedLangIntegerArray(langIntegers);
                } else {
                    errorHandler.wrongLangArrayError(langsAttributeValue);
                }
            }
        }
        /* metadata/intitule */
        NodeList nodeList = metadataElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagelement = element.getTagName();
                if (tagelement.equals("intitule")) {
                    addIntitule(element, thesaurusMetadataEditor);
                } else {
                    errorHandler.unknownTagWarning(tagelement);
                }
            }
        }
    }

    private void addMotcle(Element motcleElement, Motcle parent) {

        // idths must be present and a valid int. On failure the error is reported and the element
        // is skipped, children included.
        String idthsAttributeValue = motcleElement.getAttribute("idths");
        if (idthsAttributeValue.length() == 0) {
            errorHandler.emptyAttributeError(motcleElement.getTagName(), "idths");
            return;
        }
        int idths;
        try {
            idths = Integer.parseInt(idthsAttributeValue);
        } catch (NumberFormatException nfe) {
            errorHandler.wrongIntegerAttributeError(motcleElement.getTagName(), "idths", idthsAttributeValue);
            return;
        }
        String idalphaValue = null;
        // idalpha is read and required only when the thesaurus is of an idalpha type; otherwise
        // null is passed to createMotcle.
        if (ThesaurusUtils.isIdalphaType(thesaurusEditor.getThesaurus())) {
            idalphaValue = motcleElement.getAttribute("idalpha");
            if (idalphaValue.length() == 0) {
                errorHandler.emptyAttributeError(motcleElement.getTagName(), "idalpha");
                return;
            }
        }
        Motcle motcle = null;
        try {
            motcle = thesaurusEditor.createMotcle(idths, idalphaValue);
        } catch (ExistingIdException eie) {
            errorHandler.motcleDoublonError(idths, idalphaValue);
            return;
        } catch (ParseException pe) {
            errorHandler.idalphaParseError(idalphaValue);
            return;
        }
        if (parent != null) {
            // The motcle was created just above and has no children attached yet, so a recursivity
            // failure here is rethrown as an ImplementationException rather than reported.
            try {
                thesaurusEditor.setParent(motcle, parent);
            } catch (ParentRecursivityException pre) {
                throw new ImplementationException(pre);
            }
        }
        NodeList nodeList = motcleElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagelement = element.getTagName();
                if (tagelement.equals("lib")) {
                    try {
                        // A lib with a bad xml:lang is reported and skipped; the other children of
                        // the motcle are still read.
                        Libelle libelle = TagUtils.getLibelle(element);
                        thesaurusEditor.setLibelle(motcle, libelle.getLibelleString(), libelle.getLangInteger());
                    } catch (LangIntegerException lie) {
                        errorHandler.wrongLangAttributeError("lib", element.getAttribute("xml:lang"));
                    }
                } else if (tagelement.equals("commentaire")) {
                    try {
                        int langInteger = LangInteger.parse(element.getAttribute("xml:lang"));
                        // A new FicheDOMReader parses the commentaire body into a block list,
                        // which is stored under that language.
                        thesaurusEditor.setCommentaire(motcle, langInteger, new FicheDOMReader().readFicheBlockList(element));
                    } catch (LangIntegerException lie) {
                        errorHandler.wrongLangAttributeError("commentaire", element.getAttribute("xml:lang"));
                    }
                } else if (tagelement.equals("motcle")) {
                    // XML nesting gives the hierarchy: the current motcle becomes the parent of
                    // each child motcle element.
                    addMotcle(element, motcle);
                } else {
                    errorHandler.unknownTagWarning(tagelement);
                }
            }
        }
    }

}
