/*
 * Base for the send pages: it keeps the response parameters and send type for subclasses, reads
 * the single fiche and the fiche set from named parameters, and sets the form action, title and
 * style sheet shared by the three pages.
 */
package fr.belradex.bdfserver.servlets.envoi.htmlpages;

import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;

import java.util.Set;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.servlets.ResponseHandler;

public abstract class EnvoiHtmlPage extends BdfHtmlPage {

    EnvoiResponseParameters responseParameters;
    protected short typeEnvoi;

    public EnvoiHtmlPage(EnvoiResponseParameters responseParameters) {
        super(responseParameters);
        this.responseParameters = responseParameters;
        // Read once here and used by each page to choose its localization keys and content.
        this.typeEnvoi = responseParameters.getEnvoiType();
    }

    /**
     * Picks the page from the response code: 1 the form, 2 the confirmation, 3 the failure page;
     * any other code gives null.
     */
    public static ResponseHandler getInstance(EnvoiResponseParameters instanceParameters) {
        switch (instanceParameters.getResponseCode()) {
            case 1:
                return new EnvoiFormPage(instanceParameters);
            case 2:
                return new ConfirmationPage(instanceParameters);
            case 3:
                return new EchecPage(instanceParameters);
            default:
                return null;
        }
    }

    protected AbregeFiche getUniqueAbregeFiche() {
        return (AbregeFiche) responseParameters.getParameter("uniqueabregefiche");
    }

    protected Set getAbregeFicheSet() {
        return (Set) responseParameters.getParameter("abregeficheset");
    }

    @Override
    public String getFormAction() {
        return "Envoi";
    }

    @Override
    public String getTitle() {
        return "Envoi";
    }

    @Override
    public String getCssThemeFile() {
        return "envoi.css";
    }

}
