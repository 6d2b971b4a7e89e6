package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassIndexationFicheCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * First step of the mass indexation of fiches: the thesaurus of the motcles, how the indexation
 * is updated, the couple separator and the merging of duplicates, then the pasted text.
 */
public class MassIndexationFicheFormPage extends ImportationHtmlPage {

    public MassIndexationFicheFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massindexationfiche");
        printMessage();
        startParseCorpusForm(MassIndexationFicheCommand.getCommandString());
        printThesaurusDestinationSelectRow();
        printCroisementUpdateSelectRow();
        printCoupleSeparateurSelectRow();
        printFusionDoublonCheckBoxRow();
        printTextArea();
        endParseForm();
        end();
    }

}
