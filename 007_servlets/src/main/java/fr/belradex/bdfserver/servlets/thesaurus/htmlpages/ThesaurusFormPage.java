/*
 * Builds the settings page of one thesaurus, which the base class resolves from the response
 * parameters. printResponse writes, in order, a title with a selector to switch thesaurus, a form
 * of per-language intitules, links to special pages, a language list form unless the thesaurus is
 * babelien, the add-policy form and, when the thesaurus is removable, a remove form with
 * confirmation. The working languages and the thesaurus policy are read once in the constructor
 * and shared by the form methods; the policy's current values decide which radio buttons and
 * options start selected. The constructor dereferences the thesaurus, so this page needs one in
 * the parameters.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.servlets.thesaurus.LangArrayCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusIntituleCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusPolicyCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusRemoveCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.text.Intitule;

public class ThesaurusFormPage extends ThesaurusHtmlPage {
    
    /**
     * Working language integers from the configuration; one intitule row is printed per entry, in
     * this order.
     */
    int[] workingArray;
    /**
     * Policy of this thesaurus, read for the checked radio and the selected options of the policy
     * form.
     */
    ThesaurusPolicy thesaurusPolicy;

    public ThesaurusFormPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        workingArray = langConfig.getWorkingLangIntegerArray();
        thesaurusPolicy = bdfServer.getPolicyManager().getThesaurusPolicy(thesaurus.getSubsetKey());
    }
    
    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        startPostForm(thesaurus, ThesaurusIntituleCommand.getCommandString());
        printThesaurusIntituleTable("thesaurus");
        endForm("thesaurus_submit_intitules");
        appendH2("thesaurus_title_special");
        startUl();
        printSpecialCommandLi("cleaning", "thesaurus_title_cleaning");
        // The idalpha sort link is offered only for idalpha-type thesauri.
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            printSpecialCommandLi("idalphasort", "thesaurus_title_idalphasort");
        }
        endUl();
        if (!ThesaurusUtils.isBabelienType(thesaurus)) {
            appendH2("thesaurus_title_langlist");
            startPostForm(thesaurus, LangArrayCommand.getCommandString());
            startP();
            printLib("thesaurus_lib_langlist");
            // The authorized languages are joined with ';' into a single editable text field.
            int[] array = thesaurusMetadata.getAuthorizedLangIntegerArray();
            appendSmallInput("langarray", LangIntegerUtils.toString(array, ';'));
            endP();
            endForm("thesaurus_submit_langlist");
        }
        printPolicy();
        // The remove form comes after a rule and asks for confirmation before posting.
        if (BasedefichesUtils.isRemoveable(thesaurus)) {
            appendHr();
            startPostForm(thesaurus, ThesaurusRemoveCommand.getCommandString());
            appendH2("thesaurus_title_thesaurusremove");
            endFormWithConfirm("thesaurus_submit_thesaurusremove");
        }
        end();
    }
    
    /**
     * Replaces the base title: the subset key in brackets inside code, a dash, then a select of
     * all thesaurus keys with the current one selected, which calls selectChange(this) on change.
     * The type's localization key follows as subtitle, then any message.
     */
    protected void printTitre() {
        startH1();
        startCode();
        append("[");
        append(thesaurus.getSubsetKey().toString());
        append("]");
        endCode();
        printTiret();
        HTMLAttributes selectAtt = new HTMLAttributes();
        selectAtt.setOnChange("selectChange(this);");
        printTreeSelect(bdfServer.getUIManager().getThesaurusSubsetKeyTree(), selectAtt, thesaurus.getSubsetKey());
        endH1();
        String thesaurusType = ThesaurusUtils.thesaurusTypeToString(thesaurusMetadata.getThesaurusType());
        appendP("SubTitle", new StringBuffer().append("thesaurus_thesaurustype_").append(thesaurusType).toString());
        printMessage();
    }
    
    /**
     * Field names are "intitule_" plus name, e.g. "intitule_thesaurus"; each working language gets
     * one row prefilled with the current label in that language.
     */
    private void printThesaurusIntituleTable(String name) {
        appendP(null, new StringBuffer().append("thesaurus_thesaurusintitule_").append(name).toString());
        startTable();
        for (int i = 0; i < workingArray.length; i++) {
            int langInteger = workingArray[i];
            String intitule = getLibelleString(thesaurusMetadata.getIntituleByName(name), langInteger);
            printLangFieldRow(new StringBuffer().append("intitule_").append(name).toString(), langInteger, intitule);
        }
        endTable();
    }
    
    /**
     * Turns a missing intitule, or a missing label for the language, into "", so the input fields
     * never get null.
     */
    private String getLibelleString(Intitule sphereIntitule, int langInteger){
        if (sphereIntitule==null) return "";
        String s = sphereIntitule.getLibelleString(langInteger, false);
        if (s==null) return "";
        return s;
    }

    private void printSpecialCommandLi(String pageName, String titleKey) {
        // For "cleaning" this gives "Thesaurus?" plus the thesaurus parameters plus
        // "&amp;page=cleaning".
        String href = new StringBuffer().append("Thesaurus?").append(RequestUtils.toParameterString(thesaurus)).append("&amp;page=").append(pageName).toString();
        startLi();
        startP();
        appendA(href, titleKey);
        endP();
        endLi();
    }
    
    /**
     * Chooses the policy form by type code: 1 prints the multi form, 3 the babelien form, while 2
     * and any other code print no policy section.
     */
    private void printPolicy() {
        short thesaurusType = thesaurus.getThesaurusMetadata().getThesaurusType();
        if (thesaurusType == 2) {
            return;
        } else if (thesaurusType == 1) {
            printMultiPolicy();
        } else if (thesaurusType == 3) {
            printBabelienPolicy();
        }
    }
    
    /**
     * With no babelien thesaurus the transfer choice cannot be offered, so the whole section,
     * heading included, is skipped; otherwise it offers policy 0 and transfer.
     */
    private void printMultiPolicy() {
        List babelienList = ThesaurusUtils.getBabelienThesaurusList(bdfServer.getBasedefiches());
        if (babelienList.size() == 0) {
            return;
        }
        appendH2("thesaurus_title_policy");
        startPostForm(thesaurus, ThesaurusPolicyCommand.getCommandString());
        short currentAjoutPolicy = thesaurusPolicy.getAjoutPolicy();
        printPolicyRadio((short) 0, currentAjoutPolicy);
        printTransferRadio(thesaurusPolicy.getTransferThesaurusKey(), babelienList);
        endForm("thesaurus_submit_policy");
    }
    
    /**
     * Always prints the heading and the radios for policies 0 and 1; transfer and verification
     * choices are added only when their candidate lists are non-empty.
     */
    private void printBabelienPolicy() {
        List babelienList = ThesaurusUtils.getBabelienThesaurusList(bdfServer.getBasedefiches());
        List noIdalphaList = ThesaurusUtils.getNoIdalphaThesaurusList(bdfServer.getBasedefiches());
        appendH2("thesaurus_title_policy");
        startPostForm(thesaurus, ThesaurusPolicyCommand.getCommandString());
        short currentAjoutPolicy = thesaurusPolicy.getAjoutPolicy();
        printPolicyRadio((short) 0, currentAjoutPolicy);
        if (babelienList.size() > 0) {
            printTransferRadio(thesaurusPolicy.getTransferThesaurusKey(), babelienList);
        }
        printPolicyRadio((short) 1, currentAjoutPolicy);
        if (noIdalphaList.size() > 0) {
            printVerifRadio(thesaurusPolicy.getVerifThesaurusKeyList(), noIdalphaList);
        }
        endForm("thesaurus_submit_policy");
    }
    
    /**
     * The radio is checked when its code equals the current ajout policy; its label key is
     * "thesaurus_policy_" plus the policy's string name.
     */
    private void printPolicyRadio(short ajoutPolicy, short checkedAjoutPolicy) {
        String name = ThesaurusPolicy.ajoutPolicyToString(ajoutPolicy);
        startP();
        appendRadioInput("policy", name, ajoutPolicy == checkedAjoutPolicy, new StringBuffer().append("thesaurus_policy_").append(name).toString());
        endP();
    }
    
    /**
     * The transfer radio is checked whenever a transfer key is set, whatever the ajout policy
     * code, and the select preselects the matching key; option values are subIds while labels are
     * full key strings.
     */
    private void printTransferRadio(SubsetKey currentTransferKey, List transferList) {
        String name = ThesaurusPolicy.ajoutPolicyToString((short) 2);
        startP();
        appendRadioInput("policy", name, (currentTransferKey!=null), new StringBuffer().append("thesaurus_policy_").append(name).toString());
        space();
        startSelect("transferkey");
        Iterator it = transferList.iterator();
        while (it.hasNext()) {
            SubsetKey thesaurusKey = (SubsetKey) it.next();
            startOption(thesaurusKey.getSubId(), ((currentTransferKey != null) && (thesaurusKey.equals(currentTransferKey))));
            append(thesaurusKey.toString());
            endOption();
        }
        endSelect();
        endP();
    }
    
    /**
     * Same pattern for verification: the radio is checked when the verification key list is
     * non-null, and a five-row multiple select named "verifkeylist" preselects every available key
     * that list contains.
     */
    private void printVerifRadio(List currentList, List availableList) {
        String name = ThesaurusPolicy.ajoutPolicyToString((short) 3);
        startP();
        appendRadioInput("policy", name, (currentList!=null), new StringBuffer().append("thesaurus_policy_").append(name).toString());
        space();
        HTMLAttributes selectAtt = new HTMLAttributes();
        selectAtt.setName("verifkeylist");
        selectAtt.setSize("5");
        selectAtt.setMultiple(true);
        startSelect(selectAtt);
        Iterator it = availableList.iterator();
        while (it.hasNext()) {
            SubsetKey thesaurusKey = (SubsetKey) it.next();
            startOption(thesaurusKey.getSubId(), ((currentList != null) && (currentList.contains(thesaurusKey))));
            append(thesaurusKey.toString());
            endOption();
        }
        endSelect();
        endP();
    }

    /**
     * Adds the thesaurus script to the page, replacing the base class's null.
     */
    public String[] getJsUrls() {
        String[] array = {"js/thesaurus.js"};
        return array;
    }
}
