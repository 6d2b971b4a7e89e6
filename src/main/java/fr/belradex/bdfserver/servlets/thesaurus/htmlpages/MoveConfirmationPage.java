/*
 * Asks the user to confirm moving the current motcle to another thesaurus. The page shows the
 * motcle's libelle and the destination's intitulé, requests a password and posts to the move
 * command. The destination must be supplied under "destinationthesaurus", or construction fails.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.MoveCommand;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class MoveConfirmationPage extends ThesaurusHtmlPage {

    /**
     * Set once in the constructor and never null afterwards.
     */
    Thesaurus destination;

    public MoveConfirmationPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        destination = (Thesaurus) responseParameters.getParameter("destinationthesaurus");
        // A missing destination throws IllegalArgumentException, so the page cannot be built
        // without a target.
        if (destination == null) {
            throw new IllegalArgumentException("destinationthesaurus parameter is not defined");
        }
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        startThesaurusForm(MoveCommand.getCommandString());
        // The submitted form carries step 2 and the destination's subset name back to the move command.
        appendHiddenInput("step", "2");
        appendHiddenInput("destinationthesaurus", destination.getSubsetKey().getSubsetName());
        startP();
        localize("thesaurus_frm_deplacementde");
        endP();
        pw.print("<p class=\"mtcl_libelle\">");
        // The libelle uses thesaurusLangInteger, while the destination intitulé below uses
        // workingLangInteger.
        printMotcleLibelle(motcle, thesaurusLangInteger);
        endP();
        pw.print("<hr>");
        startP();
        localize("thesaurus_frm_deplacementvers", ThesaurusUtils.getThesaurusIntitule(destination, workingLangInteger));
        endP();
        // The password prompt is written before the confirming submit button closes the form.
        printConfirmPassword();
        endFormWithConfirm("thesaurus_submit_move");
        end();
    }

}
