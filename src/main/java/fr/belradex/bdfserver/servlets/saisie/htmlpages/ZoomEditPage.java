package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;

/**
 * Page 24: the zoomed editor of the field that the request's "appelant" names.
 */
public class ZoomEditPage extends AbstractProducerPage {

    public ZoomEditPage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    String getPageName(SaisieResponseParameters responseParameters) {
        return "zoomedit";
    }

}
