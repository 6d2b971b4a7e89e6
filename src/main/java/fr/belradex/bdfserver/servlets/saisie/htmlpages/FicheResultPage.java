package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;

/**
 * Page 3: the fiche after its creation or its update.
 */
public class FicheResultPage extends AbstractProducerPage {

    public FicheResultPage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    String getPageName(SaisieResponseParameters responseParameters) {
        return "fiche-result";
    }

}
