/*
 * Static helpers that write recurring HTML fragments for the server's pages through an HtmlPrinter
 * or a BdfHtmlProducer: keyword and role labels, forms with hidden parameters, subset selects,
 * per-language input rows, icons, collapsible blocks, command links and file sizes. The
 * add*Parameter methods fill a map of hidden values that startForm writes out, so the map must be
 * complete before startForm runs, and endForm closes the form with a submit paragraph.
 * printDeployTitle and the deploy-block methods are tied by a shared key that forms the
 * "DEPLOYICON_" and "DEPLOYBLOCK_" ids. Several methods change their output depending on whether
 * the producer uses jQuery.
 */
package fr.belradex.bdfserver.html;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.html.catalogs.GlobalCatalog;
import fr.belradex.bdfserver.html.utils.SubsetGroupListPrinter;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.ui.SubsetGroupList;
import fr.belradex.bdfserver.ui.SubsetKeyTree;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.FileLength;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.html.HtmlPrinterUtils;
import net.ixsavex.util.html.SubmitParameters;
import net.ixsavex.util.html.UtilHtmlPrinter;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.ResourceItem;

public class BdfHtmlUtils implements GlobalCatalog {

    /**
     * Private constructor, so the class is never instantiated and its members are used statically.
     */
    private BdfHtmlUtils() {
    }

    public static void printTiret(HtmlPrinter hp) {
        hp.append(" – ");
    }

    public static void printLibColon(HtmlPrinter hp, String locKey) {
        hp.localize(locKey);
        hp.append("&nbsp;: ");
    }

    /**
     * Resolves the rank for the producer's working language against the languages the keyword's
     * thesaurus offers, then delegates to the rank-based overload.
     */
    public static void printMotcleLibelle(BdfHtmlProducer bhp, Motcle motcle) {
        int rankInteger = ThesaurusUtils.checkLangIntegerDisponibility(motcle.getThesaurus(), bhp.getWorkingLangInteger());
        printMotcleLibelle(bhp, motcle, rankInteger);
    }

    /**
     * Example: idalpha "A12" with label "Eau" prints "A12 – Eau". With no idalpha it prints "Eau
     * (idths=42)", with the id in small text. A missing label prints "?". The label is escaped but
     * the idalpha is appended raw.
     */
    public static void printMotcleLibelle(HtmlPrinter hp, Motcle motcle, int rankInteger) {
        String idalpha = motcle.getIdalpha();
        if (idalpha != null) {
            hp.append(idalpha);
            hp.append(" – ");
        }
        // The babelien flag of the thesaurus is passed so the label lookup follows that thesaurus
        // type.
        String libelle = motcle.getLibelleString(rankInteger, ThesaurusUtils.isBabelienType(motcle.getThesaurus()));
        if (libelle == null) {
            hp.append("?");
        } else {
            hp.escape(libelle);
        }
        if (idalpha == null) {
            hp.startSmall();
            hp.append(" (idths=");
            hp.append(String.valueOf(motcle.getIdths()));
            hp.append(")");
            hp.endSmall();
        }
    }

    public static void printRoleIntitule(BdfHtmlProducer bhp, Role role) {
        printRoleIntitule(bhp, role, bhp.getBdfServer(), bhp.getWorkingLangInteger());
    }

    /**
     * The default role is shown as localized emphasized text, and any other role as its name in
     * brackets inside code. Both are followed by a dash and the escaped role label for the given
     * rank.
     */
    public static void printRoleIntitule(HtmlPrinter hp, Role role, BdfServer bdfServer, int rankInteger) {
        if (bdfServer.getPermissionManager().isDefaultRole(role)) {
            hp.startEm();
            hp.localize("admin_lib_defaultrole");
            hp.endEm();
        } else {
            hp.startCode();
            hp.append("[");
            hp.append(role.getName());
            hp.append("]");
            hp.endCode();
        }
        printTiret(hp);
        hp.escape(role.getRoleLibelleHolder().getLibelleString(rankInteger, true));
    }

    /**
     * Hidden inputs appear in the map's iteration order. The form is left open for the caller to
     * fill and close with endForm.
     */
    public static void startForm(HtmlPrinter hp, HTMLAttributes formAtts, Map<String, String> hiddenValues) {
        hp.startForm(formAtts);
        for (Map.Entry<String, String> entry : hiddenValues.entrySet()) {
            hp.appendHiddenInput(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Closes a form opened by startForm, adding a paragraph with a submit input whose label is the
     * localized text of submitMessageKey.
     */
    public static void endForm(HtmlPrinter hp, String submitMessageKey) {
        hp.startP();
        HTMLAttributes formElementAttr = new HTMLAttributes();
        formElementAttr.setType("submit");
        formElementAttr.setValue(hp.getLocalization(submitMessageKey));
        hp.appendInput(formElementAttr);
        hp.endP();
        hp.endForm();
    }

    public static void addSubsetParameter(Map<String, String> hiddenValues, Subset subset) {
        addSubsetParameter(hiddenValues, subset.getSubsetKey());
    }

    /**
     * The parameter name is the category string and the value is the subset name. A second subset
     * of the same category replaces the first, because the map key is the same.
     */
    public static void addSubsetParameter(Map<String, String> hiddenValues, SubsetKey subsetKey) {
        hiddenValues.put(SubsetKey.categoryToString(subsetKey.getCategory()), subsetKey.getSubsetName());
    }

    public static void addSubsetItemParameter(Map<String, String> hiddenValues, SubsetItem subsetItem) {
        addSubsetItemParameter(hiddenValues, subsetItem.getSubset().getSubsetKey().getCategory(), subsetItem.getIdsubset());
    }

    /**
     * Example: category 2 with id 7 stores "idths" = "7". An unknown category throws
     * SwitchException from getDefaultIdsubsetParamName.
     */
    public static void addSubsetItemParameter(Map<String, String> hiddenValues, short subsetCategory, int idsubset) {
        hiddenValues.put(getDefaultIdsubsetParamName(subsetCategory), String.valueOf(idsubset));
    }

    /**
     * This and the next three helpers use the fixed names "page", "redirect", "page-err" and
     * "cmd". Calling one again overwrites the earlier value.
     */
    public static void addPageParameter(Map<String, String> hiddenValues, String pageName) {
        hiddenValues.put("page", pageName);
    }

    public static void addRedirectParameter(Map<String, String> hiddenValues, String redirect) {
        hiddenValues.put("redirect", redirect);
    }

    public static void addErrorPageParameter(Map<String, String> hiddenValues, String errorPage) {
        hiddenValues.put("page-err", errorPage);
    }

    public static void addCommandParameter(Map<String, String> hiddenValues, String cmd) {
        hiddenValues.put("cmd", cmd);
    }

    /**
     * Builds a header div in which the submit button, in its own d_GLB_FIXEDSUBMIT div, is written
     * before the escaped h1 title.
     */
    public static void printFixedFormTitle(UtilHtmlPrinter uhp, String titre) {
        HTMLAttributes titleBlockAtt = new HTMLAttributes();
        titleBlockAtt.addClass("d_GLB_FORMHEADER");
        uhp.startDiv(titleBlockAtt);
        SubmitParameters buttonParameters = new SubmitParameters();
        buttonParameters.setEncloseInDiv(true);
        HTMLAttributes divAtt = new HTMLAttributes();
        divAtt.addClass("d_GLB_FIXEDSUBMIT");
        buttonParameters.setDivAttributes(divAtt);
        uhp.addSubmit(new ResourceItem("global_submit_ok"), buttonParameters);
        uhp.startH1();
        uhp.escape(titre);
        uhp.endH1();
        uhp.endDiv();
    }

    /**
     * Only category codes 1, 2, 3 and 5 have a name. Any other code, including 4, throws.
     */
    public static String getDefaultIdsubsetParamName(short subsetCategory) {
        switch (subsetCategory) {
            case 1:
                return "idcorpus";
            case 2:
                return "idths";
            case 3:
                return "idsphere";
            case 5:
                return "idalbum";
            default:
                throw new SwitchException("Unknown category : " + subsetCategory);
        }
    }

    /**
     * Prints nothing without jQuery, because the select works only through its BDF.ChangeSubset
     * onchange handler.
     */
    public static void printChangeSubsetSelect(BdfHtmlProducer bhp, Subset subset, String redirectPage) {
        if (!bhp.isWithJQuery()) {
            return;
        }
        UIManager uiManager = bhp.getBdfServer().getUIManager();
        // A null redirect becomes the empty string, so the script call receives '' instead of the
        // text null.
        if (redirectPage == null) {
            redirectPage = "";
        }
        HTMLAttributes elementAtt = new HTMLAttributes();
        elementAtt.setOnChange("BDF.ChangeSubset(this,'" + redirectPage + "');");
        String selectName = null;
        SubsetKeyTree selectContent = null;
        // For a subset that is neither corpus, thesaurus nor sphere, the name and the tree stay
        // null and are passed on as they are.
        if (subset instanceof Corpus) {
            selectName = "corpus";
            selectContent = uiManager.getCorpusSubsetKeyTree();
        } else if (subset instanceof Thesaurus) {
            selectName = "thesaurus";
            selectContent = uiManager.getThesaurusSubsetKeyTree();
        } else if (subset instanceof Sphere) {
            selectName = "sphere";
            selectContent = uiManager.getSphereSubsetKeyTree();
        }
        elementAtt.setName(selectName);
        printSubsetSelect(bhp, selectContent, elementAtt, subset.getSubsetKey());
    }

    /**
     * The printer renders in the producer's working language and limits option values to sub ids.
     * The given key is marked as selected.
     */
    public static void printSubsetSelect(BdfHtmlProducer bhp, SubsetGroupList subsetGroupList, HTMLAttributes elementAtt, SubsetKey selectedSubsetKey) {
        SubsetGroupListPrinter subsetListPrinter = new SubsetGroupListPrinter(bhp.getBdfServer().getBasedefiches(), bhp, bhp.getWorkingLangInteger());
        subsetListPrinter.setSubsetGroupList(subsetGroupList);
        subsetListPrinter.setOnlySubIdValues(true);
        subsetListPrinter.setSelectedSubsetKey(selectedSubsetKey);
        subsetListPrinter.printSelect(elementAtt);
    }

    public static void printSubsetSelect(BdfHtmlProducer bhp, SubsetGroupList subsetGroupList, String name, SubsetKey selectedSubsetKey) {
        HTMLAttributes elementAtt = new HTMLAttributes();
        elementAtt.setName(name);
        printSubsetSelect(bhp, subsetGroupList, elementAtt, selectedSubsetKey);
    }


    /**
     * Defaults to 50 columns, one row and escaping on, which yields a single-line text input.
     */
    public static void printLangFieldRow(HtmlPrinter hp, String paramNamePrefix, int langInteger, String value) {
        printLangFieldRow(hp, paramNamePrefix, langInteger, value, 50, 1, true);
    }

    /**
     * Each row holds a language label, a colon cell and the field. The field is named
     * paramNamePrefix followed by the LangInteger.toString form of the language.
     */
    public static void printLangFieldRow(HtmlPrinter hp, String paramNamePrefix, int langInteger, String value, int cols, int rows, boolean convertEscape) {
        if (convertEscape) {
            // The value goes through TextParser.escapeString before it is written, whichever
            // branch is taken.
            value = TextParser.escapeString(value);
        }
        String rankString = LangInteger.toString(langInteger);
        hp.startRow();
        // In the single-line branch the input size is fixed at "50", whatever cols holds.
        if (rows == 1) {
            hp.startCell();
            hp.append(rankString);
            hp.endCell();
            hp.startCell();
            hp.append("&nbsp;:&nbsp;");
            hp.endCell();
            hp.startCell();
            HTMLAttributes textAtt = new HTMLAttributes();
            textAtt.setType("text");
            textAtt.setSize("50");
            textAtt.setName(paramNamePrefix + rankString);
            textAtt.setValue(value);
            hp.appendInput(textAtt);
            hp.endCell();
        } else {
            // With several rows the label cells are top-aligned so they line up with the first
            // line of the text area. The value is escaped into the text area body.
            hp.startCellWithTopAlign();
            hp.append(rankString);
            hp.endCell();
            hp.startCellWithTopAlign();
            hp.append("&nbsp;:&nbsp;");
            hp.endCell();
            hp.startCell();
            HTMLAttributes textAreaAtt = new HTMLAttributes();
            textAreaAtt.setCols(cols);
            textAreaAtt.setRows(rows);
            textAreaAtt.setName(paramNamePrefix + rankString);
            hp.startTextArea(textAreaAtt);
            hp.escape(value, true);
            hp.endTextArea();
            hp.endCell();
        }
        hp.endRow();
    }

    /**
     * Example: baseName "edit" and relativePath ".." give "../theme/icons/16x16/edit.png". An
     * empty path leaves the src relative to the current page. The alt text is empty.
     */
    public static void print16pxStaticIcon(HtmlPrinter htmlPrinter, String baseName, String relativePath) {
        HTMLAttributes imgAtt = new HTMLAttributes();
        String src = "theme/icons/16x16/" + baseName + ".png";
        if (relativePath.length() > 0) {
            src = relativePath + "/" + src;
        }
        imgAtt.setSrc(src);
        imgAtt.setWidth("16");
        imgAtt.setHeight("16");
        imgAtt.setAlt("");
        htmlPrinter.appendImg(imgAtt);
    }

    /**
     * Writes "(ods)" with the word linked to baseName plus ".ods".
     */
    public static void printOds(HtmlPrinter hp, String baseName) {
        HTMLAttributes aAtt = new HTMLAttributes();
        aAtt.setHref(baseName + ".ods");
        hp.append("(");
        hp.startA(aAtt);
        hp.append("ods");
        hp.endA();
        hp.append(")");
    }

    /**
     * Registers the jQuery form extension and the _test.js script on the producer.
     */
    public static void addTestJavascript(BdfHtmlProducer bhp) {
        bhp.addJqueryExtensions("form");
        bhp.addJavascriptFiles("_test.js");
    }

    /**
     * Writes a localized label in emphasis, then a password input named "confirmpassword" with
     * size 20.
     */
    public static void printConfirmPassword(HtmlPrinter hp) {
        hp.startP();
        hp.startEm();
        HtmlPrinterUtils.printLibColon(hp, "global_lib_confirmpassword");
        hp.endEm();
        hp.appendPasswordInput("confirmpassword", 20);
        hp.endP();
    }

    /**
     * Only written with jQuery. The link calls BDF.deploy(key), and the "+" span carries the id
     * "DEPLOYICON_" plus key. The toggled element is the one built with the same key by
     * startDeployBlock or printThesaurusLinksDeployBlock.
     */
    public static void printDeployTitle(BdfHtmlProducer bhp, String key, String locKey) {
        if (!bhp.isWithJQuery()) {
            return;
        }
        String id = "DEPLOYICON_" + key;
        HTMLAttributes divAtt = new HTMLAttributes();
        divAtt.addClass("d_GLB_DEPLOYTITLE");
        bhp.startDiv(divAtt);
        String javascript = "javascript:BDF.deploy('" + key + "');";
        bhp.startA(javascript);
        HTMLAttributes spanAtt = new HTMLAttributes();
        spanAtt.addClass("s_GLB_DEPLOYICON");
        spanAtt.setId(id);
        bhp.startSpan(spanAtt);
        bhp.append("+");
        bhp.endSpan();
        bhp.append(" ");
        bhp.localize(locKey);
        bhp.endA();
        bhp.endDiv();
    }

    /**
     * The block is hidden with "Invisible" only when jQuery is used. Without jQuery no toggle
     * title is printed, so the block stays visible. The div is left open for the caller to close.
     */
    public static void startDeployBlock(BdfHtmlProducer bhp, String key) {
        HTMLAttributes blockAtt = new HTMLAttributes();
        blockAtt.addClass("d_GLB_DEPLOYBLOCK");
        if (bhp.isWithJQuery()) {
            blockAtt.addClass("Invisible");
        }
        blockAtt.setId("DEPLOYBLOCK_" + key);
        bhp.startDiv(blockAtt);
    }

    /**
     * Here the list itself is the deploy block, with the same id scheme and visibility rule as
     * startDeployBlock, and it holds three links.
     */
    public static void printThesaurusLinksDeployBlock(BdfHtmlProducer bhp, String key, String redirectPage) {
        HTMLAttributes aAtt = new HTMLAttributes();
        HTMLAttributes ulAtt = new HTMLAttributes();
        ulAtt.setId("DEPLOYBLOCK_" + key);
        ulAtt.addClass("u_GLB_SMALLLINKLIST");
        if (bhp.isWithJQuery()) {
            ulAtt.addClass("Invisible");
        }
        bhp.startUl(ulAtt);
        printLi(bhp, key, "stats", "thesaurus_link_stats", redirectPage);
        printLi(bhp, key, "statssel", "thesaurus_link_statssel", redirectPage);
        printLi(bhp, key, "inverse", "thesaurus_link_listepermutee", redirectPage);
        bhp.endUl();
    }

    private static void printLi(BdfHtmlProducer bhp, String key, String command, String locKey, String redirectPage) {
        String thesaurusName = key;
        String suffix = command;
        // Example: redirectPage "stats/", key "geo" and command "inverse" give
        // "stats/geo-inverse.html" opened in the "Saisie" target, followed by an "(ods)" link to
        // "stats/geo-inverse.ods". A null redirectPage would be concatenated as the text "null".
        String redirectUrl = redirectPage + thesaurusName + "-" + suffix;
        HTMLAttributes aAtt = new HTMLAttributes();
        aAtt.setHref(redirectUrl + ".html");
        aAtt.setTarget("Saisie");
        bhp.startLi();
        bhp.startA(aAtt);
        bhp.localize(locKey);
        bhp.endA();
        bhp.space();
        printOds(bhp, redirectUrl);
        bhp.endLi();
    }

    /**
     * The link text comes from the command localisation, not from the general one used by
     * localize.
     */
    public static void appendCommandLink(BdfHtmlProducer htmlProducer, String href, String klocKey, String target) {
        htmlProducer.startA(href, target);
        BdfHtmlUtils.printCommandLocString(htmlProducer, klocKey);
        htmlProducer.endA();
    }

    public static void printCommandLocString(BdfHtmlProducer hp, String locKey) {
        // The text is looked up in the producer's command key localisation and escaped before it
        // is written.
        String value = hp.getCommandKeyLocalisation().toString(locKey, null);
        hp.escape(value);
    }

    /**
     * The rounded length is formatted with the NumberFormat of the format locale, then a
     * non-breaking space and a unit are added. Round type 1 selects the kibi unit, and any other
     * type selects the mebi unit. For example, rounded value 12 with type 1 prints "12", a space
     * and the localized kibi label.
     */
    public static void printDocumentVersionSize(BdfHtmlProducer htmlProducer, Version version) {
        FileLength fileLength = version.getFileLength();
        Locale formatLocale = htmlProducer.getLocalisationInfo().getFormatLocale();
        htmlProducer.escape(NumberFormat.getInstance(formatLocale).format(fileLength.getRoundedValue()));
        htmlProducer.append("&nbsp;");
        if (fileLength.getRoundType() == 1) {
            htmlProducer.escape(LocalisationUtils.getKibiOctet(formatLocale));
        } else {
            htmlProducer.escape(LocalisationUtils.getMebiOctet(formatLocale));
        }
    }

}
