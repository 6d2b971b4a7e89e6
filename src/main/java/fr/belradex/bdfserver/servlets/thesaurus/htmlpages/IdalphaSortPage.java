/*
 * Renders the options form for IdalphaSortCommand. It offers four checkboxes, all unchecked by
 * default and each sending the value "1": recursive, descending, ignore case and ignore
 * punctuation. Submitting the form sends the chosen options to the command.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.thesaurus.IdalphaSortCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class IdalphaSortPage extends ThesaurusHtmlPage {

    public IdalphaSortPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response)
            throws IOException {
        initResponse(response);
        start();
        appendH1("thesaurus_title_idalphasort");
        printMessage();
        startThesaurusForm(IdalphaSortCommand.getCommandString(), false);
        startP();
        // An unchecked box sends nothing for its name, so the command sees an option only when it
        // was ticked.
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
