/*
 * Base for selection HTML pages: the constructor adds the two selection scripts and keeps the
 * response parameters, and the static getInstance picks the handler from the response code. Every
 * page built on it shares the fixed form action, title and stylesheet below.
 */
package fr.belradex.bdfserver.servlets.selection.htmlpages;

import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.SelectionConstants;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.affichage.htmlpages.AffichageHtmlPage;

import net.ixsavex.util.servlets.ResponseHandler;

public abstract class SelectionHtmlPage extends BdfHtmlPage implements SelectionConstants {

    /**
     * Package-private copy of what super also receives, so code in this package can read it
     * without going through BdfHtmlPage.
     */
    BdfResponseParameters responseParameters;

    public SelectionHtmlPage(BdfResponseParameters responseParameters) {
        super(responseParameters);
        // Added in the constructor, so every page built on this class loads both scripts.
        addJavascript("selectform_fiche.js");
        addJavascript("_appelant_pioche.js");
        this.responseParameters = responseParameters;
    }


    /**
     * 1151 builds the form page. 1152, set by ChangeCommand, is relabelled 1051 and handed to
     * AffichageHtmlPage. Any other code gives null.
     */
    public static ResponseHandler getInstance(BdfResponseParameters responseParameters) {
        switch (responseParameters.getResponseCode()) {
            case 1151:
                return new SelectionFormPage(responseParameters);
            case 1152:
                responseParameters.setHtmlPageCode((short) 1051);
                return AffichageHtmlPage.getInstance(responseParameters);
            default:
                return null;
        }
    }

    /**
     * Forms on these pages post back to the Selection action.
     */
    public String getFormAction() {
        return "Selection";
    }

    public String getTitle() {
        return "Selection";
    }

    public String getCssThemeFile() {
        return "selection.css";
    }

}
