/*
 * Base of the display pages: it fixes their title, their CSS theme file and a null form action,
 * and maps a response code to the page object that handles it.
 */
package fr.belradex.bdfserver.servlets.affichage.htmlpages;

import fr.belradex.bdfserver.response.AffichageConstants;
import fr.belradex.bdfserver.response.BdfConstants;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.MessagePage;

import net.ixsavex.util.servlets.ResponseHandler;

public abstract class AffichageHtmlPage extends BdfHtmlPage implements BdfConstants, AffichageConstants {

    public static final String P_WARNING_CLASS = "p_AFF_WARNING";

    public AffichageHtmlPage(BdfResponseParameters bdfParameters) {
        super(bdfParameters);
    }

    /**
     * Each listed response code yields a new page bound to the given parameters. Any other code
     * returns null, so the caller must deal with having no handler.
     */
    public static ResponseHandler getInstance(BdfResponseParameters bdfParameters) {
        switch (bdfParameters.getResponseCode()) {
            case 1051:
                return new FichesPage(bdfParameters);
            case 1053:
                return new ISOPage(bdfParameters);
            case 1058:
                return new GlobalStatsPage(bdfParameters);
            case 1059:
                return new CorpusThesaurusPage(bdfParameters);
            case 1057:
                return new GeolocalisationPage(bdfParameters);
            case 1060:
                return new ThesaurusPage(bdfParameters);
            case 101:
                return new MessagePage(bdfParameters);
            default:
                return null;
        }
    }

    @Override
    public String getTitle() {
        return "Affichage";
    }

    @Override
    public String getCssThemeFile() {
        return "affichage.css";
    }

    @Override
    public String getFormAction() {
        // Display pages that do not override this have no form action.
        return null;
    }

}
