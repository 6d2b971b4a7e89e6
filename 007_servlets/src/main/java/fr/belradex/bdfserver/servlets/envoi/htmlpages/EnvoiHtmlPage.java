/*
 * Base class for the three send pages. It keeps the response parameters and reads the send type
 * once at construction, for subclasses to test. getInstance picks the concrete page from the HTML
 * page type. The class also exposes typed access to the single-record and record-set parameters,
 * and fixes the form action, title, stylesheet and (absent) scripts shared by all three pages.
 */
package fr.belradex.bdfserver.servlets.envoi.htmlpages;

import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.envoi.EnvoiResponseParameters;

import java.util.Set;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.servlets.ResponsePrinter;

public abstract class EnvoiHtmlPage extends BdfHtmlPage {

    EnvoiResponseParameters responseParameters;
    protected short typeEnvoi;

    public EnvoiHtmlPage(EnvoiResponseParameters responseParameters) {
        super(responseParameters);
        this.responseParameters = responseParameters;
        // The send type is cached here; subclasses compare it against 1, 2 and 3.
        this.typeEnvoi = responseParameters.getEnvoiType();
    }

    /**
     * Page type 1 gives the form, 2 the confirmation and 3 the failure page. Any other value
     * returns null.
     */
    public static ResponsePrinter getInstance(EnvoiResponseParameters responseParameters) {
        switch (responseParameters.getHtmlPageType()) {
            case 1:
                return new EnvoiFormPage(responseParameters);
            case 2:
                return new ConfirmationPage(responseParameters);
            case 3:
                return new EchecPage(responseParameters);
            default:
                return null;
        }
    }

    /**
     * Returns the "uniqueabregefiche" parameter, which the pages read for send type 1.
     */
    protected AbregeFiche getUniqueAbregeFiche() {
        return (AbregeFiche) responseParameters.getParameter("uniqueabregefiche");
    }
    
    /**
     * Returns the "abregeficheset" parameter, which may be null or empty; the confirmation page
     * checks for both.
     */
    protected Set getAbregeFicheSet() {
        return (Set) responseParameters.getParameter("abregeficheset");
    }
    
    public String getFormAction() {
        return "Envoi";
    }
    
    public String getTitle() {
        return "Envoi";
    }
    
    public String getCssUrl() {
        return "theme/css/envoi.css";
    }
    
    public String[] getJsUrls() {
        return null;
    }
}
