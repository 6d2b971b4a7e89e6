/*
 * Builds the advanced-actions HTML page for the current motcle, writing up to four forms in a
 * fixed order between start() and end(): move, merge, removal and idalpha sort. The move and merge
 * destination lists both come from the base's thesaurus list. Their preselected entry is the
 * preferred thesaurus key, unless the user has a stored last-used value for that form. The move
 * form appears only when the current thesaurus is not idalpha-typed and at least one destination
 * qualifies. The merge form is always written, while removal and sort depend on the base, the
 * thesaurus policy and the motcle's children.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.servlets.thesaurus.IdalphaSortCommand;
import fr.belradex.bdfserver.servlets.thesaurus.MergeCommand;
import fr.belradex.bdfserver.servlets.thesaurus.MotcleRemoveCommand;
import fr.belradex.bdfserver.servlets.thesaurus.MoveCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.util.AppelantWriter;
import fr.belradex.bdfserver.servlets.util.PiocheParameters;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HTMLUtils;

public class AdvancedPage extends ThesaurusHtmlPage {

    public AdvancedPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void printResponse(HttpServletResponse response) throws IOException {

        initResponse(response);
        // Read once and walked twice: first for the filtered move options, then for the unfiltered
        // merge select.
        List thesaurusList = bdfServer.getBasedefiches().getThesaurusList();
        PolicyManager policyManager = bdfServer.getPolicyManager();
        ThesaurusPolicy thesaurusPolicy = policyManager.getThesaurusPolicy(thesaurus.getSubsetKey());
        SubsetKey moveSelectedKey, mergeSelectedKey;
        // Both forms start from the same preferred key; each stored user value then overrides only
        // its own form. For example, if only "thesaurus.merge.last" is set, the move list still
        // preselects the preferred thesaurus.
        moveSelectedKey = getPreferredThesaurusKey();
        mergeSelectedKey = moveSelectedKey;
        String lastmove = bdfUser.getParameterValue("thesaurus.move.last");
        if (lastmove != null) {
            moveSelectedKey = SubsetKey.getThesaurusSubsetKey(lastmove);
        }
        String lastmerge = bdfUser.getParameterValue("thesaurus.merge.last");
        if (lastmerge != null) {
            mergeSelectedKey = SubsetKey.getThesaurusSubsetKey(lastmerge);
        }
        start();
        printTitre();
        // Moving is not offered from an idalpha-typed thesaurus, so this whole block, including
        // the option loop, is skipped for one.
        if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
            // Options are collected in a buffer before any form markup is written, so the form can
            // be left out entirely when no destination passes the filters.
            StringBuffer bufoptions = new StringBuffer();
            for (int i = 0; i < thesaurusList.size(); i++) {
                Thesaurus ths = (Thesaurus) thesaurusList.get(i);
                // A destination must be a different thesaurus, must not be idalpha-typed, and must
                // be editable under its own policy; all three checks must pass.
                if (!ths.equals(thesaurus)) {
                    ThesaurusPolicy thsPolicy = policyManager.getThesaurusPolicy(ths.getSubsetKey());
                    if (!ThesaurusUtils.isIdalphaType(ths)) {
                        if (thsPolicy.isEditable()) {
                            SubsetKey thsKey = ths.getSubsetKey();
                            bufoptions.append("<OPTION value=\"");
                            bufoptions.append(thsKey.getSubId());
                            bufoptions.append("\"");
                            // At most the option whose key equals the chosen key gets SELECTED; if
                            // the remembered thesaurus is no longer eligible, none is marked and
                            // the browser shows the first option.
                            if (thsKey.equals(moveSelectedKey)) {
                                bufoptions.append(" SELECTED");
                            }
                            bufoptions.append(">");
                            // The title is appended through HTMLUtils.appendHTML, unlike the raw
                            // value attribute, which is the subset id.
                            HTMLUtils.appendHTML(bufoptions, ThesaurusUtils.getThesaurusIntitule(ths, workingLangInteger));
                            bufoptions.append("</OPTION>");
                        }
                    }
                }
            }
            String choptions = bufoptions.toString();
            // An empty buffer means every other thesaurus is idalpha-typed or not editable, and
            // then no move form is printed.
            if (choptions.length() > 0) {
                startThesaurusForm(MoveCommand.getCommandString());
                addStepParameter("1");
                appendP(null, "thesaurus_frm_titredeplacement");
                startP();
                printLib("thesaurus_frm_titrethesaurusdeplacement");
                startSelect("destinationthesaurus");
                pw.print(choptions);
                endSelect();
                endP();
                endForm("thesaurus_submit_move");
            }
        }
        // fusion
        startThesaurusForm(MergeCommand.getCommandString());
        HTMLUtils.printTag(pw, servletsBundle, "thesaurus_frm_titrefusion", "p");
        addStepParameter("1");
        startP();
        printLib("thesaurus_frm_titreidentifiantfusion");
        // This id ties the text field to the picker written below, which targets the field through
        // setAppelantId.
        String appelantId = "inputfusion";
        HTMLAttributes txtAtt = new HTMLAttributes();
        txtAtt.setName("destinationidmtcl");
        txtAtt.setSize("30");
        txtAtt.setId(appelantId);
        appendTextInput(txtAtt);
        AppelantWriter appelantWriter = new AppelantWriter(bdfServer.getBasedefiches(), this, workingLangInteger);
        PiocheParameters piocheParameters = new PiocheParameters();
        piocheParameters.setAppelantId(appelantId);
        piocheParameters.setJavascriptFunction("piocheFusion");
        // The picker limit of 1 matches the single destination identifier field.
        piocheParameters.setLimite(1);
        piocheParameters.setCategory((short) 2);
        piocheParameters.setParam("Idths");
        appelantWriter.printPiocheur(piocheParameters);
        endP();
        startP();
        printLib("thesaurus_frm_titrethesaurusfusion");
        HTMLAttributes fusionAtt = new HTMLAttributes();
        fusionAtt.setName("destinationthesaurus");
        fusionAtt.setId("thsfusion");
        startSelect(fusionAtt);
        // Unlike the move list, this select has no filter: it includes the current thesaurus and
        // idalpha-typed ones too.
        for (int i = 0; i < thesaurusList.size(); i++) {
            Thesaurus ths = (Thesaurus) thesaurusList.get(i);
            SubsetKey thsKey = ths.getSubsetKey();
            startOption(thsKey.getSubId(), thsKey.equals(mergeSelectedKey));
            escape(ThesaurusUtils.getThesaurusIntitule(ths, workingLangInteger));
            endOption();
        }
        endSelect();
        endP();
        endForm("thesaurus_frm_fusion");
        // suppression
        if ((bdfServer.getBasedefiches().isRemoveable(motcle)) || (ThesaurusPolicy.isLaxPolicy(thesaurusPolicy.getAjoutPolicy()))) {
            startThesaurusForm(MotcleRemoveCommand.getCommandString());
            appendP(null, "thesaurus_frm_titresuppression");
            endFormWithConfirm("thesaurus_frm_suppression");
        }
        // Sorting only applies to an idalpha-typed thesaurus whose motcle has at least one child.
        // The four checkboxes match those on IdalphaSortPage, are all unchecked, and send "1" when
        // ticked.
        if ((ThesaurusUtils.isIdalphaType(thesaurus)) && (motcle.getChildren().size() > 0)) {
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
        end();
    }

    @Override
    public String[] getJsUrls() {
        String[] result = {"js/thesaurus_advanced.js"};
        return result;
    }

}
