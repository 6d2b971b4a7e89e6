package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassUICommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * First step of the mass change of the interface labels: the language and the couple separator,
 * then the pasted text.
 */
public class MassUIFormPage extends ImportationHtmlPage {

    public MassUIFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massui");
        printMessage();
        startParseForm(MassUICommand.getCommandString());
        printLangSelectRow();
        printCoupleSeparateurSelectRow();
        printTextArea();
        endParseForm();
        end();
    }

}
