package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassMotcleMergeCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * First step of the merge of motcles: how the motcles are identified and the couple separator,
 * then the pasted couples (motcle, target).
 */
public class MassMotcleMergeFormPage extends ImportationHtmlPage {

    public MassMotcleMergeFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massmotclemerge");
        printMessage();
        startParseThesaurusForm(MassMotcleMergeCommand.getCommandString());
        printTypeIdRadiosRow();
        printCoupleSeparateurSelectRow();
        printTextArea();
        endParseForm();
        end();
    }

}
