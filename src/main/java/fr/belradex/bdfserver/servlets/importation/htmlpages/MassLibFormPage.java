package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassLibCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * First step of the relabelling of motcles: the language of the new labels, how the motcles are
 * identified and the couple separator, then the pasted text.
 */
public class MassLibFormPage extends ImportationHtmlPage {

    public MassLibFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_masslib");
        printMessage();
        startParseThesaurusForm(MassLibCommand.getCommandString());
        printLangSelectRow();
        printTypeIdRadiosRow();
        printCoupleSeparateurSelectRow();
        printTextArea();
        endParseForm();
        end();
    }

}
