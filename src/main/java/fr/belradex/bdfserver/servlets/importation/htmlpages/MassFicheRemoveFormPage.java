/*
 * Renders the input page for mass fiche removal: title, message, then a parse form aimed at the
 * removal command that holds only the text area, with no field help and no parse-type radios.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassFicheRemoveCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class MassFicheRemoveFormPage extends ImportationHtmlPage {

    public MassFicheRemoveFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massficheremove");
        printMessage();
        startParseCorpusForm(MassFicheRemoveCommand.getCommandString());
        printTextArea();
        endParseForm();
        end();
    }
    
}
