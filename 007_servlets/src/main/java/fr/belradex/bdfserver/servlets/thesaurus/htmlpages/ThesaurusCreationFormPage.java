/*
 * Prints the creation form for a new thesaurus: a heading, any message, a text field
 * "newthesaurus" and a "thesaurustype" radio group with one button for each of three type codes,
 * posted to ThesaurusCreationCommand.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusCreationCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class ThesaurusCreationFormPage extends ThesaurusHtmlPage {

    public ThesaurusCreationFormPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }
    
    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("thesaurus_title_thesauruscreation");
        printMessage();
        startPostForm(ThesaurusCreationCommand.getCommandString());
        startP();
        printLib("thesaurus_lib_thesauruscreation");
        appendMediumInput("newthesaurus", "");
        endP();
        appendP(null, "thesaurus_title_thesaurustype");
        // The first type code is preselected, so the form always submits a type.
        printRadio(ThesaurusUtils.thesaurusTypeToString((short) 1), true);
        printRadio(ThesaurusUtils.thesaurusTypeToString((short) 2), false);
        printRadio(ThesaurusUtils.thesaurusTypeToString((short) 3), false);
        endForm("thesaurus_submit_thesauruscreation");
        end();
    }
    
    /**
     * The radio value is the type's string form and its label key is "thesaurus_thesaurustype_"
     * plus that value, so a localization key must exist for each string.
     */
    private void printRadio(String value, boolean checked) {
        startP();
        appendRadioInput("thesaurustype", value, checked, new StringBuffer().append("thesaurus_thesaurustype_").append(value).toString());
        endP();
    }

}
