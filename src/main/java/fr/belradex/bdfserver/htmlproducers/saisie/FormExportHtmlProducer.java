package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.ui.ComponentUIList;

/**
 * The creation form of the corpus alone, empty, without title nor message, so that it can be saved
 * as a page of its own.
 */
public class FormExportHtmlProducer extends FicheFormHtmlProducer {

    public FormExportHtmlProducer(FicheFormParameters ficheFormParameters, ComponentUIList componentUIList) {
        super(ficheFormParameters, componentUIList, ficheFormParameters.getFichePointeur().getCorpus());
        ficheFormParameters.setNewFiche(true);
    }

    @Override
    public void printHtml() {
        start();
        printFicheForm("Saisie");
        end();
    }

}
