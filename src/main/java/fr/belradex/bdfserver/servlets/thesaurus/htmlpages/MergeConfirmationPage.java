/*
 * Renders the confirmation step of merging the current motcle into a destination motcle. The
 * destination must be provided at construction. Hidden fields carry step "2" and the destination's
 * thesaurus name and idths. The page shows both labels, asks for password confirmation, and ends
 * with a confirm button.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.MergeCommand;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class MergeConfirmationPage extends ThesaurusHtmlPage {

    Motcle destinationMotcle;

    public MergeConfirmationPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        // Construction fails when the destination is absent, so handleResponse never runs without
        // one.
        destinationMotcle = (Motcle) responseParameters.getParameter("destinationidmtcl");
        if (destinationMotcle == null) {
            throw new IllegalArgumentException("destinationidmtcl parameter is not defined");
        }
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        startThesaurusForm(MergeCommand.getCommandString());
        // These hidden values let the command rebuild the destination on the second step without
        // the user re-entering it.
        appendHiddenInput("step", "2");
        appendHiddenInput("destinationthesaurus", destinationMotcle.getThesaurus().getSubsetKey().getSubsetName());
        appendHiddenInput("destinationidmtcl", String.valueOf(destinationMotcle.getIdths()));
        pw.print("<p>");
        localize("thesaurus_frm_fusionde");
        pw.println("</p>");
        pw.print("<p class=\"mtcl_libelle\">");
        // The source label uses the thesaurus language, while the destination label below uses the
        // working language.
        printMotcleLibelle(motcle, thesaurusLangInteger);
        pw.print("</p>");
        pw.print("<hr>");
        pw.print("<p>");
        localize("thesaurus_frm_deplacementvers", ThesaurusUtils.getThesaurusIntitule(destinationMotcle.getThesaurus(), workingLangInteger));
        pw.println("</p>");
        pw.print("<p class=\"mtcl_libelle\">");
        printMotcleLibelle(destinationMotcle, workingLangInteger);
        pw.println("</p>");
        pw.println("<hr>");
        // Password confirmation is printed inside the form, just before the confirm submit.
        printConfirmPassword();
        endFormWithConfirm("thesaurus_frm_fusion2");
        end();

    }

}
