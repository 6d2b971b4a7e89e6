package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassMotcleMoveCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * First step of the move of motcles into another thesaurus: how the motcles are identified and
 * the destination, then the pasted list.
 */
public class MassMotcleMoveFormPage extends ImportationHtmlPage {

    public MassMotcleMoveFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massmotclemove");
        printMessage();
        startParseThesaurusForm(MassMotcleMoveCommand.getCommandString());
        printTypeIdRadiosRow();
        printThesaurusDestinationSelectRow();
        printTextArea();
        endParseForm();
        end();
    }

}
