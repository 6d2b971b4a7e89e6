/*
 * Renders the settings page of one thesaurus. The constructor reads the working languages and the
 * thesaurus's policy once. handleResponse then writes, in order: the title with the thesaurus
 * type, a form for the intitulés in each working language, and links to special commands. Next
 * come a form for the authorized language list, unless the thesaurus is of babelien type, and the
 * policy form chosen by thesaurus type. Last, when the thesaurus is removeable, it writes a
 * removal form that asks for password confirmation. Each form posts to its own command class.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.BdfHtmlUtils;
import fr.belradex.bdfserver.servlets.thesaurus.LangArrayCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusIntituleCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusPolicyCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusRemoveCommand;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.langinteger.LangIntegerUtils;

public class ThesaurusFormPage extends ThesaurusHtmlPage {

    /**
     * Languages for the intitulé table, with one input row per entry.
     */
    int[] workingArray;
    /**
     * Read once in the constructor. It supplies the current ajout policy and the transfer and
     * verif keys that are preselected in the policy form.
     */
    ThesaurusPolicy thesaurusPolicy;

    public ThesaurusFormPage(ThesaurusResponseParameters pageParam) {
        super(pageParam);
        addJavascript("_bdf.js");
        workingArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        thesaurusPolicy = bdfServer.getPolicyManager().getThesaurusPolicy(thesaurus.getSubsetKey());
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        startPostForm(thesaurus, ThesaurusIntituleCommand.getCommandString());
        printThesaurusIntituleTable("thesaurus");
        endForm("thesaurus_submit_intitules");
        appendH2("thesaurus_title_special");
        startUl();
        printSpecialCommandLi("cleaning", "thesaurus_title_cleaning");
        // The idalphasort link appears only for thesauri of idalpha type, while the cleaning link
        // appears for every thesaurus.
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            printSpecialCommandLi("idalphasort", "thesaurus_title_idalphasort");
        }
        endUl();
        if (!ThesaurusUtils.isBabelienType(thesaurus)) {
            appendH2("thesaurus_title_langlist");
            startPostForm(thesaurus, LangArrayCommand.getCommandString());
            startP();
            printLib("thesaurus_lib_langlist");
            // The current authorized languages are shown joined by ';' and are edited as one text
            // field.
            appendSmallInput("langarray", LangIntegerUtils.toString(thesaurusMetadata.getAuthorizedLangIntegerArray(), ';'));
            endP();
            endForm("thesaurus_submit_langlist");
        }
        printPolicy();
        if (BasedefichesUtils.isRemoveable(thesaurus)) {
            appendHr();
            startPostForm(thesaurus, ThesaurusRemoveCommand.getCommandString());
            appendH2("thesaurus_title_thesaurusremove");
            printConfirmPassword();
            endFormWithConfirm("thesaurus_submit_thesaurusremove");
        }
        end();
    }

    @Override
    protected void printTitre() {
        startH1();
        startCode();
        append("[");
        append(thesaurus.getSubsetKey().toString());
        append("]");
        endCode();
        // The subset change select is printed only when isWithJQuery() is true; otherwise the
        // title holds just the bracketed key.
        if (isWithJQuery()) {
            printTiret();
            BdfHtmlUtils.printChangeSubsetSelect(this, this.thesaurus, "form");
        }
        endH1();
        String thesaurustype = ThesaurusUtils.thesaurusTypeToString(thesaurusMetadata.getThesaurusType());
        // Subtitle message key, "thesaurus_thesaurustype_" plus the string form of the metadata's
        // thesaurus type.
        appendP("SubTitle", "thesaurus_thesaurustype_" + thesaurustype);
        printMessage();
    }

    /**
     * task names the intitulé read from the metadata and also forms part of each field name.
     */
    private void printThesaurusIntituleTable(String task) {
        appendP(null, "thesaurus_thesaurusintitule_" + task);
        startTable();
        // One row per working language, even when the intitulé or its label is missing. The field
        // name is "intitule_" plus the task and "/", e.g. "intitule_thesaurus/", then the language,
        // as ThesaurusIntituleCommand reads it.
        for (int i = 0; i < workingArray.length; i++) {
            int langInteger = workingArray[i];
            String libelle = getLibelleString(thesaurusMetadata.getIntituleByName(task), langInteger);
            BdfHtmlUtils.printLangFieldRow(this, "intitule_" + task + "/", langInteger, libelle);
        }
        endTable();
    }

    /**
     * Turns a missing intitulé, or a missing label in that language, into "", so the field is
     * filled with an empty value rather than null.
     */
    private String getLibelleString(Intitule intitule, int lang) {
        if (intitule == null) {
            return "";
        }
        String libelle = intitule.getLibelleString(lang, false);
        if (libelle == null) {
            return "";
        } else {
            return libelle;
        }
    }

    private void printSpecialCommandLi(String urlCommand, String titleMessageKey) {
        // Gives e.g. "Thesaurus?<thesaurus parameters>&amp;page=cleaning".
        String thesaurusUrl = "Thesaurus?" + RequestUtils.toParameterString(thesaurus) + "&amp;page=" + urlCommand;
        startLi();
        startP();
        appendA(thesaurusUrl, titleMessageKey);
        endP();
        endLi();
    }

    private void printPolicy() {
        short thesaurustype = thesaurus.getThesaurusMetadata().getThesaurusType();
        // Type 2 gets no policy form, and types 1 and 3 each get their own. Any other value also
        // prints nothing.
        if (thesaurustype == 2) {
            return;
        }
        if (thesaurustype == 1) {
            printMultiPolicy();
        } else if (thesaurustype == 3) {
            printBabelienPolicy();
        }
    }

    private void printMultiPolicy() {
        List babelienThesaurusList = ThesaurusUtils.getBabelienThesaurusList(bdfServer.getBasedefiches());
        // With no babelien thesaurus there is no transfer target, so the whole policy section is
        // left out.
        if (babelienThesaurusList.size() == 0) {
            return;
        }
        appendH2("thesaurus_title_policy");
        startPostForm(thesaurus, ThesaurusPolicyCommand.getCommandString());
        // Only policies 0 and 2 are offered here, while printBabelienPolicy also offers 1 and 3.
        printPolicyRadio((short) 0, thesaurusPolicy.getAjoutPolicy());
        printTransferRadio(thesaurusPolicy.getTransferThesaurusKey(), babelienThesaurusList);
        endForm("thesaurus_submit_policy");
    }

    private void printBabelienPolicy() {
        List babelienThesaurusList = ThesaurusUtils.getBabelienThesaurusList(bdfServer.getBasedefiches());
        // The list from getNoIdalphaThesaurusList feeds the multiple select of policy 3.
        List idalphaThesaurusList = ThesaurusUtils.getNoIdalphaThesaurusList(bdfServer.getBasedefiches());
        appendH2("thesaurus_title_policy");
        startPostForm(thesaurus, ThesaurusPolicyCommand.getCommandString());
        short currentPolicy = thesaurusPolicy.getAjoutPolicy();
        printPolicyRadio((short) 0, currentPolicy);
        if (babelienThesaurusList.size() >= 0) {
            printTransferRadio(thesaurusPolicy.getTransferThesaurusKey(), babelienThesaurusList);
        }
        printPolicyRadio((short) 1, currentPolicy);
        if (idalphaThesaurusList.size() >= 0) {
            printVerifRadio(thesaurusPolicy.getVerifThesaurusKeyList(), idalphaThesaurusList);
        }
        endForm("thesaurus_submit_policy");
    }

    /**
     * The radio is checked when policy equals the stored policy. Its value and label key both come
     * from ajoutPolicyToString.
     */
    private void printPolicyRadio(short policy, short currentPolicy) {
        String paramValue = ThesaurusPolicy.ajoutPolicyToString(policy);
        startP();
        appendRadioInput("policy", paramValue, (policy == currentPolicy), "thesaurus_policy_" + paramValue);
        endP();
    }

    private void printTransferRadio(SubsetKey current, List<SubsetKey> thesaurusList) {
        String paramValue = ThesaurusPolicy.ajoutPolicyToString((short) 2);
        startP();
        // Checked whenever a transfer key is stored, whatever the stored ajout policy is. The
        // option whose SubsetKey equals that key is selected.
        appendRadioInput("policy", paramValue, (current != null), "thesaurus_policy_" + paramValue);
        space();
        startSelect("transferkey");
        for (SubsetKey subsetKey : thesaurusList) {
            startOption(subsetKey.getSubsetName(), ((current != null) && (subsetKey.equals(current))));
            append(subsetKey.toString());
            endOption();
        }
        endSelect();
        endP();
    }

    private void printVerifRadio(List currentList, List<SubsetKey> thesaurusList) {
        String paramValue = ThesaurusPolicy.ajoutPolicyToString((short) 3);
        startP();
        // Follows the transfer radio: it is checked when a verif list is stored, and every key in
        // that list is selected in a five-row multiple select named "verifkeylist".
        appendRadioInput("policy", paramValue, (currentList != null), "thesaurus_policy_" + paramValue);
        space();
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setName("verifkeylist");
        attributes.setSize("5");
        attributes.setMultiple(true);
        startSelect(attributes);
        for (SubsetKey subsetKey : thesaurusList) {
            startOption(subsetKey.getSubsetName(), ((currentList != null) && (currentList.contains(subsetKey))));
            append(subsetKey.toString());
            endOption();
        }
        endSelect();
        endP();
    }
}
