/*
 * Renders the form for creating a thesaurus: a heading, any command message, a text field named
 * "newthesaurus", and one "thesaurustype" radio button for each of types 1, 2 and 3, all posted to
 * ThesaurusCreationCommand.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusCreationCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class ThesaurusCreationFormPage extends ThesaurusHtmlPage {

    public ThesaurusCreationFormPage(ThesaurusResponseParameters pageParam) {
        super(pageParam);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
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
        // Type 1 is checked by default. Each radio's value is the type's string form as returned
        // by ThesaurusUtils.
        printRadio(ThesaurusUtils.thesaurusTypeToString((short) 1), true);
        printRadio(ThesaurusUtils.thesaurusTypeToString((short) 2), false);
        printRadio(ThesaurusUtils.thesaurusTypeToString((short) 3), false);
        endForm("thesaurus_submit_thesauruscreation");
        end();
    }

    private void printRadio(String thesaurustype, boolean checked) {
        startP();
        // The label key is built from the value, "thesaurus_thesaurustype_" plus the type string,
        // so each type string needs a matching message.
        appendRadioInput("thesaurustype", thesaurustype, checked, "thesaurus_thesaurustype_" + thesaurustype);
        endP();
    }
}
