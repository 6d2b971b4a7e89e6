package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassLiageCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * First step of the mass linking of fiches: the corpus of the linked fiches, how the links are
 * updated, the couple separator and the merging of duplicates, then the pasted text.
 */
public class MassLiageFormPage extends ImportationHtmlPage {

    public MassLiageFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massliage");
        printMessage();
        startParseCorpusForm(MassLiageCommand.getCommandString());
        printOtherCorpusSelectRow();
        printCroisementUpdateSelectRow();
        printCoupleSeparateurSelectRow();
        printFusionDoublonCheckBoxRow();
        printTextArea();
        endParseForm();
        end();
    }

}
