/*
 * Renders the confirmation step of a complete transfer from the current thesaurus to a destination
 * thesaurus. The destination is required at construction time. The form sends back step "2" and
 * the destination name, shows a localized message naming both thesauri, and ends with a confirm
 * button.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.CompleteTransferCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLUtils;

public class CompleteTransferConfirmationPage extends ThesaurusHtmlPage {

    Thesaurus destination;

    public CompleteTransferConfirmationPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        // Failing here means a page is never built without a destination, so printResponse can
        // dereference it freely.
        destination = (Thesaurus) responseParameters.getParameter("destinationthesaurus");
        if (destination == null) {
            throw new IllegalArgumentException("destinationthesaurus parameter is not defined");
        }
    }

    @Override
    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        startThesaurusForm(CompleteTransferCommand.getCommandString());
        // Step "2" and the destination subset name are sent as hidden fields, so the command
        // receives the confirmed choice along with the step marker.
        appendHiddenInput("step", "2");
        appendHiddenInput("destinationthesaurus", destination.getSubsetKey().getSubsetName());
        // The argument order is fixed by the message: index 0 is the source thesaurus title and
        // index 1 is the destination title, both in the working language.
        Object[] objstt = new Object[2];
        objstt[0] = ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger);
        objstt[1] = ThesaurusUtils.getThesaurusIntitule(destination, workingLangInteger);
        pw.print("<p>");
        HTMLUtils.printHTML(pw, servletsBundle, "thesaurus_msg_transferttotal", objstt);
        pw.println("</p>");
        endFormWithConfirm("thesaurus_frm_confirmertransferttotal");
        end();
    }

}
