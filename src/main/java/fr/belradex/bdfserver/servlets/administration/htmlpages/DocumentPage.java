/*
 * Renders the document list page: a title, the message, then output written directly by the
 * DocumentCommand passed in the parameters.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.DocumentCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page code 14: the documents with their fiches, as DocumentCommand lists them.
 */
public class DocumentPage extends AdministrationHtmlPage {

    public DocumentPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("admin_title_documents");
        printMessage();
        ((DocumentCommand) responseParameters.getParameter("documentcommand")).printDocuments(pw);
        end();
    }

}
