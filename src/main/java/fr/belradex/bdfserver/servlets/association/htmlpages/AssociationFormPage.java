/*
 * Renders the association page of one record (abregeFiche). It lists the documents already
 * associated with the record, each with links to change the document or remove the association. It
 * also offers an upload form that creates a new association and a form that adds an existing
 * document by basename. handleResponse prints these sections in a fixed order. printCurrent finds
 * the associated documents through the croisement between the record's corpus and the document
 * subset.
 */
package fr.belradex.bdfserver.servlets.association.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.servlets.association.AssociationAddCommand;
import fr.belradex.bdfserver.servlets.association.AssociationCreationCommand;
import fr.belradex.bdfserver.response.AssociationResponseParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.util.html.HTMLUtils;

public class AssociationFormPage extends AssociationHtmlPage {


    public AssociationFormPage(AssociationResponseParameters responseParameters) {
        super(responseParameters);
    }


    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("association_title_associationform");
        startP("SubTitle");
        // The record's label is escaped before output.
        escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
        endP();
        // Any done or error message appears above the sections.
        printMessage();
        printCurrent();
        printCreation();
        printAdd();
        end();
    }


    private void printCurrent() {
        appendHr();
        // Used only to turn the croisement's tickets back into Document objects.
        DocumentSubset documentSubset = (DocumentSubset) bdfServer.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET);
        SubsetKey corpusKey = abregeFiche.getCorpus().getSubsetKey();
        // The croisement links the record's corpus to the document subset. Its item for the
        // record's ticket holds the tickets of the associated documents.
        Croisement croisement = bdfServer.getBasedefiches().getCroisement(corpusKey, SubsetKey.DOCUMENT_SUBSET);
        CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, abregeFiche.getTicket());
        int length = croisementItem.getCount();
        // A count of zero shows an info paragraph instead of an empty list.
        if (length == 0) {
            appendP(null, "association_info_noassociation");
        } else {
            appendH2("association_title_currentassociation");
            startUl();
            for (int i = 0; i < length; i++) {
                int ticket = croisementItem.getTicket(i);
                // The cast relies on the document subset holding Document items.
                Document document = (Document) documentSubset.getSubsetItemByTicket(ticket);
                printCurrentDocument(document);
            }
            endUl();
        }
    }


    private void printCreation() {
        appendHr();
        appendH2("association_title_associationcreation");
        // A multipart form is needed so the browser can send the file.
        startMultiPartForm(document, AssociationCreationCommand.getCommandString(), abregeFiche);
        appendP(null, "association_lib_upload");
        startP();
        // The file input is named "file" and is 75 characters wide.
        HTMLUtils.printFileInput(pw, "file", "", 75);
        endP();
        endForm("association_submit_upload");
    }


    /**
     * Each list item shows the basename and the document description on one line. A second line
     * holds the change link and the remove link, both carrying the record and document parameters.
     */
    private void printCurrentDocument(Document document) {
        // "&amp;" is used because the string ends up inside an href attribute.
        String parameters = RequestUtils.toParameterString(abregeFiche) + "&amp;" + RequestUtils.toParameterString(document);
        startLi();
        startP();
        append(document.getBasename());
        space();
        RequestUtils.printDocument(pw, document, formatLocale, true);
        endP();
        startP();
        startSpan("SmallLinks");
        // No page value is given, so DefaultCommand chooses the page from the parameters alone.
        printLink("association_link_documentchange", parameters, null, document.getBasename());
        printTiret();
        // This page value equals DefaultCommand.ASSOCIATIONREMOVE_PAGE_PARAMVALUE, which yields
        // page type 4 with both the record and the document loaded.
        printLink("association_link_associationremove", parameters, "associationremove", document.getBasename());
        endSpan();
        endP();
        endLi();
    }


    /**
     * Puts the optional page value first. For example, page "associationremove" with parameters
     * "x=1" gives "Association?page=associationremove&amp;x=1". With a null page, it gives
     * "Association?x=1". The text is the key's localisation with the basename.
     */
    private void printLink(String key, String parameters, String page, String basename) {
        StringBuffer buf = new StringBuffer();
        buf.append("Association?");
        if (page != null) {
            buf.append("page=");
            buf.append(page);
            buf.append("&amp;");
        }
        buf.append(parameters);
        startA(buf.toString());
        // The link text is the key's localisation with the basename as its argument.
        localize(key, basename);
        endA();
    }


    private void printAdd() {
        appendHr();
        appendH2("association_title_associationadd");
        // An inline form that posts the record to AssociationAddCommand, with the basename typed
        // into a field named "basename".
        startInLineForm(abregeFiche, AssociationAddCommand.getCommandString());
        printLib("association_lib_associationadd");
        appendMediumInput("basename", "");
        endInLineForm("association_submit_associationadd");
    }


}
