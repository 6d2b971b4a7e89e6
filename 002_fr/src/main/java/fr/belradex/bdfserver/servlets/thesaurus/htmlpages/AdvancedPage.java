/*
 * Builds the advanced HTML page for the current motcle of a thesaurus, made of forms that post to
 * the move, merge, remove and idalpha-sort commands. handleResponse first reads the user's last
 * move and merge destinations to decide which thesaurus each select preselects. It then writes the
 * forms in a fixed order between start() and end(). The merge form is written unconditionally,
 * while the move, removal and sort forms each depend on the thesaurus type, policies or the
 * motcle's children.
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

public class AdvancedPage extends ThesaurusHtmlPage {

    public AdvancedPage(ThesaurusResponseParameters thesaurusResponseParameters) {
        super(thesaurusResponseParameters);
        addJavascript("thesaurus_advanced.js");
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        int thesaurusCount = basedefiches.getThesaurusCount();
        PolicyManager policyManager = bdfServer.getPolicyManager();
        ThesaurusPolicy currentThesaurusPolicy = policyManager.getThesaurusPolicy(thesaurus.getSubsetKey());
        // The stored value is cast to SubsetKey. When the user has none, the preferred thesaurus
        // key is used, and the merge default in turn falls back to the move default, so on a first
        // visit both selects preselect the same thesaurus.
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
        if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
            // Options are collected in a buffer first so the whole move form can be skipped when
            // no target qualifies. For example, if every other thesaurus is idalpha or not
            // editable, the buffer stays empty and no move form is printed.
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < thesaurusCount; i++) {
                Thesaurus otherThesaurus = basedefiches.getThesaurus(i);
                // The current thesaurus is never offered as a move destination.
                if (!otherThesaurus.equals(thesaurus)) {
                    ThesaurusPolicy otherThesaurusPolicy = policyManager.getThesaurusPolicy(otherThesaurus.getSubsetKey());
                    // Only editable, non-idalpha thesauri are listed, matching the check that the
                    // current thesaurus is itself non-idalpha.
                    if (!(ThesaurusUtils.isIdalphaType(otherThesaurus)) && (otherThesaurusPolicy.isEditable())) {
                        SubsetKey thesaurusKey = otherThesaurus.getSubsetKey();
                        buf.append("<OPTION value=\"");
                        buf.append(thesaurusKey.getSubsetName());
                        buf.append("\"");
                        if (thesaurusKey.equals(lastMoveKey)) {
                            buf.append(" SELECTED");
                        }
                        buf.append(">");
                        // The visible label is the thesaurus title in the working language,
                        // appended HTML-escaped.
                        HTMLUtils.appendHTML(buf, ThesaurusUtils.getThesaurusIntitule(otherThesaurus, workingLangInteger));
                        buf.append("</OPTION>");
                    }
                }
            }
            String optionString = buf.toString();
            if (optionString.length() > 0) {
                startThesaurusForm(MoveCommand.getCommandString());
                // Each form sends step "1" to the command it posts to.
                addStepParameter("1");
                appendP(null, "thesaurus_frm_titredeplacement");
                startP();
                printLib("thesaurus_frm_titrethesaurusdeplacement");
                startSelect("destinationthesaurus");
                pw.print(optionString);
                endSelect();
                endP();
                endForm("thesaurus_submit_move");
            }
        }
        startThesaurusForm(MergeCommand.getCommandString());
        startP();
        localize("thesaurus_frm_titrefusion");
        endP();
        addStepParameter("1");
        startP();
        printLib("thesaurus_frm_titreidentifiantfusion");
        String inputId = "inputfusion";
        HTMLAttributes atts = new HTMLAttributes();
        atts.setName("destinationidmtcl");
        atts.setSize("30");
        atts.setId(inputId);
        appendTextInput(atts);
        // The picker link is written only when jQuery is enabled and targets the inputfusion text
        // field. With limit 1 a single motcle can be picked, and "Idths" is passed as the extra
        // argument to piocheFusion. Without it, the user types the identifier by hand.
        if (isWithJQuery()) {
            AppelantWriter appelantWriter = new AppelantWriter(bdfServer.getBasedefiches(), this, workingLangInteger);
            PiocheParameters piocheParameters = new PiocheParameters();
            piocheParameters.setAppelantId(inputId);
            piocheParameters.setJavascriptFunction("piocheFusion");
            piocheParameters.setLimite(1);
            piocheParameters.setParam("Idths");
            appelantWriter.printPiocheur(piocheParameters);
        }

        endP();
        startP();
        printLib("thesaurus_frm_titrethesaurusfusion");
        HTMLAttributes seltAtt = new HTMLAttributes();
        seltAtt.setName("destinationthesaurus");
        seltAtt.setId("thsfusion");
        startSelect(seltAtt);
        // Unlike the move list, this select holds every thesaurus, including the current one and
        // idalpha ones, with no editability check.
        for (int i = 0; i < thesaurusCount; i++) {
            Thesaurus otherThesaurus = basedefiches.getThesaurus(i);
            SubsetKey thesaurusKey = otherThesaurus.getSubsetKey();
            startOption(thesaurusKey.getSubsetName(), (thesaurusKey.equals(lastMergeKey)));
            escape(ThesaurusUtils.getThesaurusIntitule(otherThesaurus, workingLangInteger));
            endOption();
        }
        endSelect();
        endP();
        endForm("thesaurus_frm_fusion");
        // The removal form appears when the base reports the motcle as removable, or when the
        // current thesaurus's add policy is lax.
        if ((bdfServer.getBasedefiches().isRemoveable(motcle)) || (ThesaurusPolicy.isLaxPolicy(currentThesaurusPolicy.getAjoutPolicy()))) {
            startThesaurusForm(MotcleRemoveCommand.getCommandString());
            appendP(null, "thesaurus_frm_titresuppression");
            endFormWithConfirm("thesaurus_frm_suppression");
        }
        // Sorting is offered only for an idalpha thesaurus whose motcle has at least one child.
        // Each checkbox starts unchecked and posts "1" when ticked.
        if ((ThesaurusUtils.isIdalphaType(thesaurus)) && (motcle.getChildList().getMotcleCount() > 0)) {
            startThesaurusForm(IdalphaSortCommand.getCommandString());
            appendP(null, "thesaurus_title_idalphasort");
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
        }
        // Closes the page opened by start() after all forms have been written.
        end();
    }

}
