/*
 * Renders an index page listing every document in the document subset. handleResponse sets up the
 * response, prints the heading and any message, and walks the subset's tickets in order. It passes
 * each ticket that resolves to a document to printDocumentListItem, which writes one list item
 * with a link and the document's details.
 */
package fr.belradex.bdfserver.servlets.association.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;

public class AssociationIndexPage extends AssociationHtmlPage {


    public AssociationIndexPage(AssociationResponseParameters responseParameters) {
        super(responseParameters);
    }


    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("association_title_index");
        printMessage();
        // The list tags are printed straight to the writer, so a subset with no documents still
        // yields an empty ul element.
        pw.print("<ul>");
        DocumentSubset documentSubset = (DocumentSubset) bdfServer.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET);
        // Tickets run from 0 to getTicketLength() - 1. Tickets without a document return null and
        // are skipped.
        for (int i = 0; i < documentSubset.getTicketLength(); i++) {
            Document document = (Document) documentSubset.getSubsetItemByTicket(i);
            if (document != null) {
                printDocumentListItem(document);
            }
        }
        pw.print("</ul>");
        end();
    }


    /**
     * The link carries no page value, so it leads to the document form chosen by DefaultCommand.
     */
    void printDocumentListItem(Document document) {
        pw.print("<li>");
        pw.print("<p>");
        pw.print("<a href=\"Association?");
        pw.print(RequestUtils.toParameterString(document));
        pw.print("\">");
        pw.print(document.getBasename());
        pw.print("</a>");
        pw.print(" ");
        // Uses the same details call as the other association pages, so a document appears here as
        // it does on them.
        RequestUtils.printDocument(pw, document, formatLocale, true);
        pw.print("</p>");
        pw.print("</li>");
    }


}
