/*
 * Renders the final confirmation for CompleteTransferCommand, which moves the current thesaurus's
 * content into a destination thesaurus. The constructor requires the destination in the
 * "destinationthesaurus" parameter. The form posts step 2 and the destination name back, so the
 * command receives both again when the user confirms.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.thesaurus.CompleteTransferCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class CompleteTransferConfirmationPage extends ThesaurusHtmlPage {

    Thesaurus destination;

    public CompleteTransferConfirmationPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        destination = (Thesaurus) responseParameters.getParameter("destinationthesaurus");
        if (destination == null) {
            // Failing here, at construction, stops a confirmation page from being rendered without
            // a destination.
            throw new IllegalArgumentException("destinationthesaurus parameter is not defined");
        }
    }

    @Override
    public void handleResponse(HttpServletResponse response)
            throws IOException {
        initResponse(response);
        start();
        printMessage();
        startThesaurusForm(CompleteTransferCommand.getCommandString());
        // Resubmitting as step 2, together with the destination's subset name, lets the command
        // know which stage to run and which thesaurus receives the transfer.
        appendHiddenInput("step", "2");
        appendHiddenInput("destinationthesaurus", destination.getSubsetKey().getSubsetName());
        // The message takes two arguments: index 0 is the source title and index 1 is the
        // destination title, both in the working language.
        Object[] args = new Object[2];
        args[0] = ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger);
        args[1] = ThesaurusUtils.getThesaurusIntitule(destination, workingLangInteger);
        startP();
        localize("thesaurus_msg_transferttotal", args);
        endP();
        endFormWithConfirm("thesaurus_frm_confirmertransferttotal");
        end();
    }
}
