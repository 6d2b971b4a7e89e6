/*
 * Renders a confirmation step for cleaning the current thesaurus: it shows any pending message,
 * then a form naming the thesaurus in the working language, submitted through a confirm button.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.CleaningCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class CleaningConfirmationPage extends ThesaurusHtmlPage {

    public CleaningConfirmationPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        startThesaurusForm(CleaningCommand.getCommandString(), false);
        startP();
        // The thesaurus title, in the working language, is passed as the argument of the localized
        // confirmation text.
        localize("thesaurus_info_cleaningconfirmation", ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
        endP();
        endFormWithConfirm("thesaurus_submit_cleaningconfirmation");
        end();
    }

}
