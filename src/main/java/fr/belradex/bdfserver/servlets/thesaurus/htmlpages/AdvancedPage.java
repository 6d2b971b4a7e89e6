/*
 * Renders the advanced tools page for the current thesaurus and motcle, with up to four forms:
 * move, merge, motcle removal and idalpha sort. handleResponse first reads the thesaurus list, the
 * policy manager and the user's last move and merge destinations. It then writes the forms in a
 * fixed order between start() and end(). Only the merge form is always written; the other three
 * appear only when their conditions hold.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.thesaurus.IdalphaSortCommand;
import fr.belradex.bdfserver.servlets.thesaurus.MergeCommand;
import fr.belradex.bdfserver.servlets.thesaurus.MotcleRemoveCommand;
import fr.belradex.bdfserver.servlets.thesaurus.MoveCommand;
import fr.belradex.bdfserver.servlets.util.AppelantWriter;
import fr.belradex.bdfserver.servlets.util.PiocheParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HTMLUtils;

/**
 * Page grouping the move, merge, motcle removal and idalpha sort forms for the current thesaurus
 * and motcle.
 */
public class AdvancedPage extends ThesaurusHtmlPage {

    public AdvancedPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        addJavascript("thesaurus_advanced.js");
    }

    @Override
    public void handleResponse(HttpServletResponse response)
            throws IOException {
        // initResponse is called before start() writes any markup.
        initResponse(response);
        Basedefiches bdf = bdfServer.getBasedefiches();
        // The count is read once and bounds both thesaurus loops, the move options and the merge
        // options.
        int ThesaurusCount = bdf.getThesaurusCount();
        PolicyManager policyManager = bdfServer.getPolicyManager();
        // The current thesaurus's policy is used only further down, to decide whether the motcle
        // removal form is offered.
        ThesaurusPolicy thesaurusPolicy = policyManager.getThesaurusPolicy(thesaurus.getSubsetKey());
        // The move destination defaults to the user's last move, then to the preferred thesaurus
        // key. The merge destination falls back to that move default.
        SubsetKey lastMoveKey = (SubsetKey) bdfUser.getParameterValue("thesaurus.move.last");
        if (lastMoveKey == null) {
            lastMoveKey = getPreferredThesaurusKey();
        }
        SubsetKey lastMergeKey = (SubsetKey) bdfUser.getParameterValue("thesaurus.merge.last");
        if (lastMergeKey == null) {
            lastMergeKey = lastMoveKey;
        }
        start();
        printTitre();
        /**
         * Déplacement de thesaurus
         */

        if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
            // The options are built in a buffer rather than printed directly, so the page can test
            // whether any exist before it opens the move form.
            StringBuffer thesaurusOptionBuf = new StringBuffer();
            for (int i = 0; i < ThesaurusCount; i++) {
                Thesaurus ths = bdf.getThesaurus(i);
                // The current thesaurus is skipped. A destination must also be non-idalpha and
                // have an editable policy of its own.
                if (!ths.equals(thesaurus)) {
                    ThesaurusPolicy otherThesaurusPolicy = policyManager.getThesaurusPolicy(ths.getSubsetKey());
                    if ((!ThesaurusUtils.isIdalphaType(ths)) && (otherThesaurusPolicy.isEditable())) {
                        SubsetKey key = ths.getSubsetKey();
                        // The submitted value is the subset name; the visible text is the intitule
                        // in the working language.
                        thesaurusOptionBuf.append("<OPTION value=\"");
                        thesaurusOptionBuf.append(key.getSubsetName());
                        thesaurusOptionBuf.append("\"");
                        // Only an option whose key equals the move default is preselected; if no
                        // option matches, the browser shows its first option.
                        if (key.equals(lastMoveKey)) {
                            thesaurusOptionBuf.append(" SELECTED");
                        }
                        thesaurusOptionBuf.append(">");
                        HTMLUtils.appendHTML(thesaurusOptionBuf, ThesaurusUtils.getThesaurusIntitule(ths, workingLangInteger));
                        thesaurusOptionBuf.append("</OPTION>");
                    }
                }
            }
            String thesaurusOptions = thesaurusOptionBuf.toString();
            // When no thesaurus qualifies as a destination, the whole move form is left out.
            if (thesaurusOptions.length() > 0) {
                // The form carries step parameter "1", which is passed to MoveCommand.
                startThesaurusForm(MoveCommand.getCommandString());
                addStepParameter("1");
                appendP(null, "thesaurus_frm_titredeplacement");
                startP();
                printLib("thesaurus_frm_titrethesaurusdeplacement");
                startSelect("destinationthesaurus");
                pw.print(thesaurusOptions);
                endSelect();
                endP();
                endForm("thesaurus_submit_move");
            }
        }
        /**
         * Fusion des thesaurus
         */
        startThesaurusForm(MergeCommand.getCommandString());
        startP();
        localize("thesaurus_frm_titrefusion");
        endP();
        addStepParameter("1");
        startP();
        printLib("thesaurus_frm_titreidentifiantfusion");
        String inputId = "inputfusion";
        HTMLAttributes attrs = new HTMLAttributes();
        attrs.setName("destinationidmtcl");
        attrs.setSize("30");
        attrs.setId(inputId);
        appendTextInput(attrs);
        // The picker is added only when jQuery is in use; without it the destination id is typed
        // into the field. It is limited to one pick because the field takes a single id.
        if (isWithJQuery()) {
            // The pioche writer prints its picker next to the merge field, using inputId as the
            // appelant id to attach to.
            AppelantWriter appelantWriter = new AppelantWriter(bdfServer.getBasedefiches(), this, workingLangInteger);
            PiocheParameters piocheParameters = new PiocheParameters();
            piocheParameters.setAppelantId(inputId);
            piocheParameters.setJavascriptFunction("piocheFusion");
            piocheParameters.setLimite(1);
            // Category 2 and the "Idths" parameter are passed to the picker as they stand.
            piocheParameters.setCategory((short) 2);
            piocheParameters.setParam("Idths");
            appelantWriter.printPiocheur(piocheParameters);
        }
        endP();
        startP();
        printLib("thesaurus_frm_titrethesaurusfusion");
        HTMLAttributes select = new HTMLAttributes();
        select.setName("destinationthesaurus");
        select.setId("thsfusion");
        startSelect(select);
        // Unlike the move list, this loop keeps every thesaurus, including the current one and
        // idalpha thesauri.
        for (int i = 0; i < ThesaurusCount; i++) {
            Thesaurus ths = bdf.getThesaurus(i);
            SubsetKey key = ths.getSubsetKey();
            // The second argument marks the option SELECTED when its key equals the merge default.
            startOption(key.getSubsetName(), key.equals(lastMergeKey));
            escape(ThesaurusUtils.getThesaurusIntitule(ths, workingLangInteger));
            endOption();
        }
        endSelect();
        endP();
        // The merge form is closed with the thesaurus_frm_fusion label, whatever options were
        // listed.
        endForm("thesaurus_frm_fusion");
        /**
         * Suppression de motcles
         */

        if ((bdfServer.getBasedefiches().isRemoveable(motcle)) || (ThesaurusPolicy.isLaxPolicy(thesaurusPolicy.getAjoutPolicy()))) {
            startThesaurusForm(MotcleRemoveCommand.getCommandString());
            appendP(null, "thesaurus_frm_titresuppression");
            printConfirmPassword();
            // endFormWithConfirm is used here instead of endForm, so this submission goes through
            // a confirmation step.
            endFormWithConfirm("thesaurus_frm_suppression");
        }
        /**
         * tri idalpha
         */

        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            // A motcle with no children has nothing to sort, so the sort form is written only when
            // the count is at least one.
            if (motcle.getChildList().getMotcleCount() > 0) {

                startThesaurusForm(IdalphaSortCommand.getCommandString());
                appendP(null, "thesaurus_title_idalphasort");
                startP();
                // Each option is a checkbox that sends "1" when ticked; all four start unticked.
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
            }
        }

        // end() closes the page after all of the optional forms, whichever of them were written.
        end();
    }

}
