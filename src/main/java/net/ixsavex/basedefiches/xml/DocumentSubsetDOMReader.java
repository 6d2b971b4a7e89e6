/*
 * Applies an addenda element to documents that already exist: each document child names a document
 * by numeric id and gives it a basename through the editor. Problems go to the error handler and
 * the loop moves on to the next element: unknown tags, ids that are not numbers or match no
 * document, and invalid or duplicate basenames. No document is created here.
 */
package net.ixsavex.basedefiches.xml;

import java.text.ParseException;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.association.ExistingBasenameException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 * Reads what AddendaXMLWriter writes: gives each already created document its basename.
 */
public class DocumentSubsetDOMReader {

    /**
     * Gives access to the document subset for the id lookup and sets each basename.
     */
    private DocumentSubsetEditor documentSubsetEditor;
    private DocumentSubsetXmlErrorHandler errorHandler;

    public DocumentSubsetDOMReader(DocumentSubsetEditor documentSubsetEditor, DocumentSubsetXmlErrorHandler errorHandler) {
        this.documentSubsetEditor = documentSubsetEditor;
        this.errorHandler = errorHandler;
    }

    /**
     * A document element with an unknown id is reported and skipped.
     */
    public void fillDocumentSubset(Element rootElement) {
        NodeList nodeList = rootElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element) node;
            if (!element.getTagName().equals("document")) {
                errorHandler.unknownTagWarning(element.getTagName());
                continue;
            }
            // An id that is not an integer is caught and leaves document null, so it is reported
            // exactly like an id with no document.
            String idString = element.getAttribute("id");
            Document document = null;
            try {
                document = (Document) documentSubsetEditor.getDocumentSubset().getSubsetItemById(Integer.parseInt(idString));
            } catch (NumberFormatException nfe) {
            }
            if (document == null) {
                errorHandler.wrongIdsubetError(idString);
                continue;
            }
            // A missing basename attribute reads as an empty string, and the element is skipped
            // without a report.
            String basename = element.getAttribute("basename");
            if (basename.length() == 0) {
                continue;
            }
            // Either failure is reported, and the following elements are still read.
            try {
                documentSubsetEditor.setBasename(document, basename);
            } catch (ParseException pe) {
                errorHandler.wrongBasenameError(basename);
            } catch (ExistingBasenameException ebe) {
                errorHandler.basenameDoublonError(basename);
            }
        }
    }

}
