/*
 * Serves as the base of the association HTML pages. The constructor caches the response
 * parameters, the record and the document. getInstance picks the concrete page from the response
 * code. The title, form action and stylesheet are the same for every association page, and no
 * extra scripts are added.
 */
package fr.belradex.bdfserver.servlets.association.htmlpages;

import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.servlets.ResponseHandler;

public abstract class AssociationHtmlPage extends BdfHtmlPage {

    /**
     * These three fields are set once in the constructor. Either the record or the document may be
     * null, depending on what the command loaded.
     */
    AssociationResponseParameters responseParameters;
    AbregeFiche abregeFiche;
    Document document;


    public AssociationHtmlPage(AssociationResponseParameters responseParameters) {
        super(responseParameters);
        this.responseParameters = responseParameters;
        this.abregeFiche = responseParameters.getAbregeFiche();
        this.document = responseParameters.getDocument();
    }


    public static ResponseHandler getInstance(AssociationResponseParameters responseParameters) {
        // Codes 1 to 4 each map to one page. Any other code returns null, so the caller must
        // handle a missing handler.
        switch (responseParameters.getResponseCode()) {
            case 1:
                return new AssociationIndexPage(responseParameters);
            case 2:
                return new DocumentFormPage(responseParameters);
            case 3:
                return new AssociationFormPage(responseParameters);
            case 4:
                return new AssociationRemovePage(responseParameters);
        }
        return null;
    }


    public String getTitle() {
        return "Association";
    }


    public String getFormAction() {
        return "Association";
    }


    public String getCssThemeFile() {
        return "association.css";
    }


    public String[] getJsUrls() {
        return null;
    }

}
