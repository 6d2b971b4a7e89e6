/*
 * Renders the first step of a mass removal: the message, then a parse form posted to
 * MassMotcleRemoveCommand with the identifier-type radios and the text area. Unlike the move and
 * merge forms, it asks for no destination and no couple separator.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassMotcleRemoveCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * First step of the removal of motcles: how the motcles are identified, then the pasted list.
 */
public class MassMotcleRemoveFormPage extends ImportationHtmlPage {

    public MassMotcleRemoveFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massmotcleremove");
        printMessage();
        startParseThesaurusForm(MassMotcleRemoveCommand.getCommandString());
        printTypeIdRadiosRow();
        printTextArea();
        endParseForm();
        end();
    }

}
