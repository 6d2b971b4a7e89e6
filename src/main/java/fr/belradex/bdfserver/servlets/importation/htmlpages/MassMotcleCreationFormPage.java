package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassMotcleCreationCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * First step of the creation of motcles from a table: the table format and its columns, then
 * the pasted table.
 */
public class MassMotcleCreationFormPage extends ImportationHtmlPage {

    public MassMotcleCreationFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massmotclecreation");
        printMessage();
        startParseThesaurusForm(MassMotcleCreationCommand.getCommandString());
        printParseTypeRadiosRow();
        printFields();
        printTextArea();
        endParseForm();
        end();
    }

    /**
     * Lists the column keys that the command accepts for this thesaurus, each followed by "; ".
     */
    @Override
    protected void printPotentialFields() {
        String[] fieldsArray = MassMotcleCreationCommand.getValidFieldsArray(thesaurus);
        for (int i = 0; i < fieldsArray.length; i++) {
            append(fieldsArray[i]);
            append("; ");
        }
    }

}
