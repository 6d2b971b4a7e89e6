package fr.belradex.bdfserver.servlets.pioche.htmlpages;

import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.MessagePage;
import fr.belradex.bdfserver.servlets.pioche.PiocheResponseParameters;

import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Base for the pioche pages. It keeps the parameters under their pioche type so subclasses reach
 * getAppelant, getLimite and the other pioche getters.
 */
public abstract class PiocheHtmlPage extends BdfHtmlPage {

    PiocheResponseParameters piocheResponseParameters;

    public PiocheHtmlPage(PiocheResponseParameters piocheResponseParameters) {
        super(piocheResponseParameters);
        this.piocheResponseParameters = piocheResponseParameters;
    }

    /**
     * Maps the page type to its printer. The -1 and 101 cases give a MessagePage, which is not a
     * PiocheHtmlPage, hence the ResponseHandler return type. Any unlisted type returns null, which
     * callers must handle.
     */
    public static ResponseHandler getInstance(PiocheResponseParameters responseParameters) {
        switch (responseParameters.getResponseCode()) {
            case -1:
            case 101:
                return new MessagePage(responseParameters);
            case 1:
                return new MotclePiochePage(responseParameters);
            case 2:
                return new FichePiochePage(responseParameters);
            case 3:
                return new RedacteurPiochePage(responseParameters);
            case 4:
                return new LanguePiochePage(responseParameters);
            case 5:
                return new PaysPiochePage(responseParameters);
            case 6:
                return new GeocodagePiochePage(responseParameters);
            default:
                return null;
        }
    }

    /**
     * None of these pages supplies a title, form action or script list through these hooks; each
     * returns null. The stylesheet is the theme's pioche.css.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getFormAction() {
        return null;
    }

    @Override
    public String getCssThemeFile() {
        return "pioche.css";
    }

    public String[] getJsUrls() {
        return null;
    }

    /**
     * For example, a limit of 5 gives "5" and a limit of 0 gives "0"; only 1 is changed.
     */
    public String getSelectSize() {
        int limite = piocheResponseParameters.getLimite();
        // a limit of 1 still gets a list size of 2
        if (limite == 1) {
            return "2";
        } else {
            return String.valueOf(limite);
        }
    }

}
