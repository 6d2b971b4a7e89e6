package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;

/**
 * Page 1: the form of the fiche, or of a new fiche of the corpus (of the master item that the
 * request's idcorpus names).
 */
public class FicheFormPage extends AbstractProducerPage {

    public FicheFormPage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    String getPageName(SaisieResponseParameters responseParameters) {
        if ((responseParameters.getAbregeFiche() != null) || (responseParameters.getMasterSubsetItem() != null)) {
            return "fiche-modif";
        }
        return "fiche-creation";
    }

}
