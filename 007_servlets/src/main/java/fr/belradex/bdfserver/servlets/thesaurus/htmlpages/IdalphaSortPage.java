/*
 * Renders a standalone form for the idalpha sort command. It shows a heading and any pending
 * message, then four unchecked option checkboxes that each submit "1" when ticked: recursive,
 * descending, ignore case and ignore punctuation.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.IdalphaSortCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class IdalphaSortPage extends ThesaurusHtmlPage {


    public IdalphaSortPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("thesaurus_title_idalphasort");
        printMessage();
        // The form is opened with false as the second argument, the same variant used by the
        // cleaning and indexation pages.
        startThesaurusForm(IdalphaSortCommand.getCommandString(), false);
        startP();
        appendCheckInput(IdalphaSortCommand.RECURSIVE_PARAMNAME, "1", false, "thesaurus_lib_recursive");
        endP();
        startP();
        appendCheckInput(IdalphaSortCommand.DESCENDING_PARAMNAME, "1", false, "thesaurus_lib_descending");
        endP();
        startP();
        appendCheckInput(IdalphaSortCommand.IGNORECASE_PARAMNAME, "1", false, "thesaurus_lib_ignorecase");
        endP();
        startP();
        appendCheckInput(IdalphaSortCommand.IGNOREPUNCTUATION_PARAMNAME, "1", false, "thesaurus_lib_ignorepunctuation");
        endP();
        endForm("thesaurus_submit_idalphasort");
        end();
    }



}
