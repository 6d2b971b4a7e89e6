package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;

/**
 * Page 2: the indexation form of the fiche, for the thesaurus of the request if it names one.
 */
public class IndexationFormPage extends AbstractProducerPage {

    public IndexationFormPage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    String getPageName(SaisieResponseParameters responseParameters) {
        return "fiche-indexation";
    }

}
