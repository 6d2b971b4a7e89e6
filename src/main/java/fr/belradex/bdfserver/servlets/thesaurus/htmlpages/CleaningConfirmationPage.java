/*
 * Renders the confirmation step before CleaningCommand runs. It shows any pending message, then a
 * form aimed at that command with a paragraph naming the thesaurus in the working language, and
 * closes the form with a confirmation submit button.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.thesaurus.CleaningCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class CleaningConfirmationPage extends ThesaurusHtmlPage {

    public CleaningConfirmationPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        startThesaurusForm(CleaningCommand.getCommandString(), false);
        startP();
        // The thesaurus title in the working language fills the localized confirmation message.
        localize("thesaurus_info_cleaningconfirmation", ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
        endP();
        endFormWithConfirm("thesaurus_submit_cleaningconfirmation");
        end();
    }

}
