/*
 * Writes the HTML form of a fiche selection: fieldsets for corpus ids, corpora, title, redactors
 * and keyword groups, prefilled from a FicheSelectOptions. setFicheSelectOptions must be called
 * before any print method, since they all read it. setBdfUser is optional but changes how corpora
 * are filtered and how redactors are shown. Output goes through one HTMLPrinter shared with a
 * SubsetGroupingWriter (checkbox lists, tree selects) and an AppelantWriter (picker links). The
 * shared attribute objects, textAttributes above all, are changed on each call, and addRadios
 * opens a detail div that its caller must close.
 */
package fr.belradex.bdfserver.servlets.util;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.ui.SubsetGrouping;
import fr.belradex.bdfserver.ui.SubsetGroupingUtils;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.sphere.Idsphere;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HTMLPrinter;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.text.StringUtils;

/**
 * Méthodes qui écrivent les différentes parties de la sélection FicheSelect
 *
 *
 */
public class FicheSelectWriter {

    /**
     * CSS class of the divs that the all/selection radios show or hide.
     */
    public final static String DETAIL_CLASS = "FS_Detail";
    /**
     * CSS class of the div holding the and/or radios and a picker link.
     */
    public final static String ANDOR_CLASS = "FS_AndOr";


    private HTMLPrinter hp;
    private FicheSelectOptions ficheSelectOptions;
    private Basedefiches basedefiches;
    private BdfServer bdfServer;
    private int workingLangInteger;
    /**
     * Reused for every checkbox and radio label.
     */
    private HTMLAttributes labelAttributes;
    private HTMLAttributes col3Attributes;
    /**
     * Shared by every text input. addInput overwrites its name and value, and callers set and then
     * clear its id.
     */
    private HTMLAttributes textAttributes;
    private BdfUser bdfUser;
    private SubsetGroupingWriter stw;
    /**
     * Style for the group titles and group divs of the corpus checkbox list.
     */
    private HTMLAttributes groupTitleAttributes;
    private HTMLAttributes groupDivAttributes;
    private AppelantWriter appelantWriter;


    /**
     * Both helper writers share this printer and language, so everything they emit is interleaved
     * with this writer's own output.
     */
    public FicheSelectWriter(BdfServer bdfServer, HTMLPrinter hp, int workingLangInteger) {
        this.hp = hp;
        this.basedefiches = bdfServer.getBasedefiches();
        this.workingLangInteger = workingLangInteger;
        this.bdfServer = bdfServer;
        labelAttributes = new HTMLAttributes();
        labelAttributes.setClassName("FS_Label");
        col3Attributes = new HTMLAttributes();
        col3Attributes.setClassName("FS_Col3");
        textAttributes = new HTMLAttributes();
        textAttributes.setClassName("FS_Input");
        groupTitleAttributes = new HTMLAttributes();
        groupTitleAttributes.setClassName("FS_GroupTitle");
        groupDivAttributes = new HTMLAttributes();
        groupDivAttributes.setClassName("FS_GroupDiv");
        stw = new SubsetGroupingWriter(basedefiches, hp, workingLangInteger);
        appelantWriter = new AppelantWriter(basedefiches, hp, workingLangInteger);
    }


    /**
     * Défini les FicheSelectOptions contenant les paramètres
     *
     */
    public void setFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
        this.ficheSelectOptions = ficheSelectOptions;
    }


    /**
     * Utilisateur bdf utilisant le formulaire
     */
    public void setBdfUser(BdfUser bdfUser) {
        this.bdfUser = bdfUser;
    }

    /**
     * Ecriture des fieldset dans leur ordre d'apparition dans FicheSelect
     * Insertion des div
     */
    public void printFieldSets() {
        // Lays out three FS_Col3 columns: ids and corpora, then title and redactors, then
        // keywords.
        hp.startDiv(col3Attributes);
        printIdcorpusFieldSet();
        printCorpusFieldSet();
        hp.endDiv();
        hp.startDiv(col3Attributes);
        printTitreFieldSet();
        printRedacteursFieldSet();
        hp.endDiv();
        hp.startDiv(col3Attributes);
        printMotsclesFieldSet();
        hp.endDiv();
    }


    /**
     * idcorpus
     */
    public void printIdcorpusFieldSet() {
        // The id ranges are turned into text by RangeUtils.positiveRangetoString. Without a range
        // list the input stays empty.
        String idcorpusValue = "";
        RangeList rangeList = ficheSelectOptions.getRangeList();
        if (rangeList != null) {
            idcorpusValue = RangeUtils.positiveRangetoString(rangeList);
        }
        HTMLAttributes att = new HTMLAttributes();
        att.setClassName("FS_ParIdcorpus");
        hp.startFieldset(att);
        hp.appendLegend("selection_lib_idcorpus");
        addInput("identifiants", idcorpusValue);
        hp.endFieldset();
    }


    /**
     * titre
     *
     */
    public void printTitreFieldSet() {
        String titreValue = "";
        // A null title condition leaves the input empty. Otherwise the input holds the condition
        // group in text form.
        ConditionGroup titreConditionGroup = ficheSelectOptions.getTitreConditionGroup();
        if (titreConditionGroup != null) {
            titreValue = Conditions.conditionGroupToString(titreConditionGroup);
        }
        HTMLAttributes att = new HTMLAttributes();
        att.setClassName("FS_ParTitre");
        hp.startFieldset(att);
        hp.appendLegend("selection_lib_titre");
        addInput("titre", titreValue);
        hp.endFieldset();
    }



    public void printSeparator() {
        HTMLAttributes att = new HTMLAttributes();
        att.setClassName("FS_Separator");
        hp.appendHr(att);
    }


    /**
     * corpus
     *
     */
    public void printCorpusFieldSet() {
        SubsetKey[] corpusKeyArray = ficheSelectOptions.getCorpusKeyArray();
        List corpusList = basedefiches.getCorpusList();
        int corpusCount = corpusList.size();
        boolean empty;
        String detailId;
        // A null key array means no restriction, so the "all" radio is checked and the detail div
        // is hidden. A non-null array, even an empty one, selects "selection".
        if (corpusKeyArray == null) {
            empty = true;
        } else {
            empty = false;
        }
        detailId = "corpusList";
        HTMLAttributes att = new HTMLAttributes();
        att.setClassName("FS_ParCorpus");
        hp.startFieldset(att);
        hp.appendLegend("selection_lib_corpus");
        addRadios("corpus_all", detailId, empty);
        // The keys go into a HashSet so that the checkbox writer can mark matches by SubsetKey
        // equality.
        HashSet selectedSet = new HashSet();
        if (!empty) {
            for (int j = 0; j < corpusKeyArray.length; j++) {
                selectedSet.add(corpusKeyArray[j]);
            }
        }
        // The corpus tree is filtered for the current user by checkCorpusTree. With a null user,
        // the result depends on that method.
        SubsetGrouping subsetGrouping = SubsetGroupingUtils.checkCorpusTree(bdfUser, bdfServer.getUIManager().getCorpusSubsetKeyTree());
        stw.setSubsetGrouping(subsetGrouping);
        stw.setSelectedSet(selectedSet);
        // stw is also used by the keyword fieldsets, which set a disabled set. Clearing it here
        // keeps those disabled entries out of the corpus list.
        stw.setDisabledSet(null);
        stw.setOnlySubIdValues(true);
        stw.setSubsetStringPrint(false);
        HTMLAttributes checkAtt = new HTMLAttributes();
        checkAtt.setName("corpus_selection");
        stw.printCheckBoxList(checkAtt, labelAttributes, groupTitleAttributes, groupDivAttributes);
        // Closes the detail div opened by addRadios.
        hp.endDiv();
        hp.endFieldset();
    }





    /**
     * Redacteurs
     *
     */
    public void printRedacteursFieldSet() {
        // Category 3 gives the fixed pioche_redacteur icon. limite -1 is passed through unchanged
        // into the JS call.
        PiocheParameters piocheParameters = new PiocheParameters();
        String appelantId = "appelantRedacteurs";
        piocheParameters.setAppelantId(appelantId);
        piocheParameters.setLimite(-1);
        piocheParameters.setCategory((short) 3);
        if (bdfUser != null) {
            // The user's own sphere key becomes the picker's optional last argument.
            piocheParameters.setParam(bdfUser.getRedacteurKey().getSphereKey());
        }
        RedacteurKey[] redacteurKeyArray = ficheSelectOptions.getRedacteurKeyArray();
        String detailId = "redacteursList";
        boolean empty;
        if (redacteurKeyArray == null) {
            empty = true;
        } else {
            empty = false;
        }
        HTMLAttributes att = new HTMLAttributes();
        att.setClassName("FS_ParRedacteurs");
        hp.startFieldset(att);
        hp.appendLegend("selection_lib_redacteurs");
        addRadios("redacteurs_all", detailId, empty);
        // The input's id equals the appelant id passed to the picker, so the JS call names this
        // input. The id is reset afterwards so that later inputs do not reuse it.
        textAttributes.setId(appelantId);
        addInput("redacteurs_selection", getRedacteursString());
        textAttributes.setId(null);
        HTMLAttributes divAtt = new HTMLAttributes();
        divAtt.setClassName("FS_AndOr");
        hp.startDiv(divAtt);
        appelantWriter.printPiocheur(piocheParameters);
        hp.endDiv();
        // The first endDiv closes the FS_AndOr div, and the second closes the detail div from
        // addRadios.
        hp.endDiv();
        hp.endFieldset();
    }





    /**
     * Linear scan using equals. A null array returns false.
     */
    private boolean containsKey(SubsetKey subsetKey, SubsetKey[] array) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(subsetKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redactors in the user's own sphere are written as their idsphere alone, and others in the
     * (short) 2 form of RedacteurKey. Every entry, including the last, is followed by "; ". With
     * user sphere S, keys (S,12) and (T,5) give Idsphere text for 12, "; ", the form-2 text of
     * (T,5), "; ".
     */
    private String getRedacteursString() {
        RedacteurKey[] redacteurKeyArray = ficheSelectOptions.getRedacteurKeyArray();
        if (redacteurKeyArray == null) {
            return "";
        }
        SubsetKey defaultSphereKey = null;
        if (bdfUser != null) {
            defaultSphereKey = bdfUser.getRedacteurKey().getSphereKey();
        }
        StringBuffer bufredacs = new StringBuffer();
        for (int i = 0; i < redacteurKeyArray.length; i++) {
            RedacteurKey redacteurKey = redacteurKeyArray[i];
            if ((defaultSphereKey != null) && (defaultSphereKey.equals(redacteurKey.getSphereKey()))) {
                bufredacs.append(Idsphere.toString(redacteurKey.getIdsphere()));
            } else {
                bufredacs.append(redacteurKey.toString((short) 2));
            }
            bufredacs.append("; ");
        }
        return bufredacs.toString();
    }


    /**
     * mots-clés
     *
     */
    public void printMotsclesFieldSet() {

        // The script block declares JS variables holding localized messages for the keyword
        // pickers.
        HTMLAttributes scriptAtt = new HTMLAttributes();
        scriptAtt.setType("text/javascript");
        hp.startDiv("FS_motsclesFieldSets");
        hp.startScript(scriptAtt);
        hp.append("\n");
        //Libellés localisés mis à disposition du javascript sous forme de variables
        appendLocVar("global_link_pioche_motcle_all");
        appendLocVar("global_link_pioche_motcle_selection");
        appendLocVar("global_err_motcle_selection");

        hp.endScript();
        short mode = ficheSelectOptions.getMotcleSelectMode();

        MotcleSelectOptions[] array = ficheSelectOptions.getMotcleSelectOptionsArray();
        int size = 0;
        // With no keyword groups, one empty fieldset numbered "1" is printed and size stays 0.
        // Otherwise the fieldsets are numbered 1 to n.
        if ((array == null) || (array.length == 0)) {
            printMotcleConditionGroupFieldSet(null, "1");
        } else {
            size = array.length;
            for (int i = 0; i < size; i++) {
                printMotcleConditionGroupFieldSet(array[i], String.valueOf(i + 1));
            }
        }
        //Fieldset caché qui sert de modèle pour les ajouts en javascript
        printMotcleConditionGroupFieldSet(null, "nnn");
        // The and/or choice between groups is hidden when there are fewer than two groups. The
        // empty case counts as 0.
        printMotcleMode(mode, size);
        hp.startSpan("FS_ScriptLink");
        hp.startA("javascript:addNewSelection()");
        hp.localize("selection_link_motsclesadd");
        hp.endA();
        hp.endSpan();
        hp.endDiv(); //FS_motsclesFieldSets
    }

    /**
     * Emits, for example, var global_err_motcle_selection="…"; with the localized text. Double
     * quotes are escaped so the text cannot end the JS string early.
     */
    private void appendLocVar(String key) {
        hp.append("var ");
        hp.append(key);
        hp.append("=\"");
        hp.append(StringUtils.escapeDoubleQuote(hp.getLocalization(key)));
        hp.append("\";\n");
    }


    private void printMotcleMode(short mode, int size) {
        HTMLAttributes att = new HTMLAttributes();
        att.setClassName("FS_ScriptLink");
        att.setId("FS_motsclesMode");
        // With 0 or 1 groups the span is still written, but with display: none.
        if (size < 2) {
            att.setStyle("display: none;");
        }
        hp.startSpan(att);
        hp.localize("selection_lib_motscles_mode");
        hp.appendBr();
        printAndOr("motcle_mode", mode);
        hp.endSpan();
    }


    public void printMotcleConditionGroupFieldSet(MotcleSelectOptions motcleSelectOptions, String suffix) {
        // Defaults to mode 1 ("and") when there are no options or no source condition.
        short typeMode = 1;
        ConditionGroup motcleConditionGroup = null;
        boolean thesaurusSelection = false;
        SubsetKey[] thesaurusKeyArray = null;
        List subsetList = null;
        if (motcleSelectOptions != null) {
            motcleConditionGroup = motcleSelectOptions.getSourceConditionGroup();
            if (motcleConditionGroup != null) {
                typeMode = motcleConditionGroup.getMode();
            }
            thesaurusKeyArray = motcleSelectOptions.getThesaurusKeyArray();
            if (thesaurusKeyArray != null) {
                thesaurusSelection = true;
                subsetList = new ArrayList();
                for (int i = 0; i < thesaurusKeyArray.length; i++) {
                    SubsetKey thesaurusKey = thesaurusKeyArray[i];
                    // Unknown keys come back null and are skipped, so only the thesauri that
                    // resolve are listed.
                    Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(thesaurusKey);
                    if (thesaurus != null) {
                        subsetList.add(thesaurus);
                    }
                }
                // If no key resolved, the fieldset falls back to the "all thesauri" state, as if
                // no selection had been given.
                if (subsetList.size() == 0) {
                    subsetList = null;
                    thesaurusSelection = false;
                }
            }
        }
        String detailId = "thesaurusList_" + suffix;
        HTMLAttributes att = new HTMLAttributes();
        att.setId("FS_parMotcle_" + suffix);
        att.setClassName("FS_ParThesaurus");
        // The "nnn" fieldset is the hidden template, and every id inside it carries that suffix.
        if (suffix.equals("nnn")) {
            att.setStyle("display: none");
        }
        hp.startFieldset(att);
        hp.startLegend(null);
        // The suffix is passed as an argument to the localized legend, so the legend carries the
        // group number.
        hp.localize("selection_lib_motscles", suffix);
        hp.endLegend();
        String value;
        if (motcleConditionGroup != null) {
            value = Conditions.conditionGroupToString(motcleConditionGroup);
        } else {
            value = "";
        }

        // The input's id and name are both motcle_input_<suffix>, which printAndORDiv also uses as
        // the picker's appelant id.
        textAttributes.setId("motcle_input_" + suffix);
        addInput("motcle_input_" + suffix, value);
        textAttributes.setId(null);

        printAndORDiv(suffix, typeMode, subsetList);
        hp.startSpan("FS_Lib");
        hp.localize("selection_lib_thesaurus");
        hp.endSpan();
        // The JS key passed is "_motscles" rather than detailId. The detail div itself gets the id
        // FS_thesaurusList_<suffix>.
        addRadios("motcle_all_" + suffix, detailId, !thesaurusSelection, "_motscles");
        // Each thesaurus already shown as a checked checkbox is added here, so the tree select
        // below disables it. Checkboxes and select share the name motcle_selection_<suffix>.
        HashSet disabledSet = new HashSet();
        if (thesaurusSelection) {
            HTMLAttributes checkAtt = new HTMLAttributes();
            checkAtt.setName("motcle_selection_" + suffix);
            checkAtt.setChecked(true);
            checkAtt.setOnClick("checkPiocheurSelection(this);");
            for (int i = 0; i < subsetList.size(); i++) {
                Thesaurus thesaurus = (Thesaurus) subsetList.get(i);
                SubsetKey thesaurusKey = thesaurus.getSubsetKey();
                checkAtt.setValue(thesaurusKey.getSubId());
                hp.addCheck(checkAtt, ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger), labelAttributes);
                disabledSet.add(thesaurusKey);
            }
        }
        // The link displayThesaurusSelect('<suffix>') is offered only when there are checkboxes,
        // because the select is hidden in that case.
        if (thesaurusSelection) {
            HTMLAttributes linkAtt = new HTMLAttributes();
            linkAtt.setClassName("FS_ScriptLink");
            linkAtt.setId("FS_thesaurusSelectLink_" + suffix);
            linkAtt.setHref("javascript:displayThesaurusSelect('" + suffix + "');");
            hp.startA(linkAtt);
            hp.localize("selection_link_thesaurusselect");
            hp.endA();
        }
        HTMLAttributes selAtt = new HTMLAttributes();
        selAtt.setOnChange("checkPiocheurSelection(this);");
        selAtt.setMultiple(true);
        selAtt.setSize("10");
        selAtt.setName("motcle_selection_" + suffix);
        selAtt.setClassName("FS_ThesaurusSelect");
        selAtt.setId("FS_thesaurusSelect_" + suffix);
        if (thesaurusSelection) {
            selAtt.setStyle("display: none");
        }
        // Unlike the corpus list, the thesaurus tree is not filtered by user.
        stw.setSubsetGrouping(bdfServer.getUIManager().getThesaurusSubsetKeyTree());
        stw.setOnlySubIdValues(true);
        stw.setDisabledSet(disabledSet);
        stw.printTreeSelect(selAtt);
        // Closes the detail div opened by addRadios.
        hp.endDiv();
        hp.endFieldset();
    }

    /**
     * Overwrites the shared attributes' name and value. The id is whatever the caller last set.
     */
    private void addInput(String name, String value) {
        textAttributes.setName(name);
        textAttributes.setValue(value);
        hp.appendTextInput(textAttributes);
    }

    private void addRadios(String name, String detailId, boolean empty) {
        addRadios(name, detailId, empty, detailId);
    }

    /**
     * Writes an "all" radio with value 1 and a "selection" radio with value 0, the second with id
     * equal to name. It then opens the FS_<detailId> div, visible only for a selection, which the
     * caller must close. For example, corpus_all with empty true checks "all" and hides
     * FS_corpusList.
     */
    private void addRadios(String name, String detailId, boolean empty, String scriptKey) {
        HTMLAttributes radioAtt = new HTMLAttributes();
        radioAtt.setName(name);
        radioAtt.setChecked(empty);
        radioAtt.setValue("1");
        radioAtt.setOnClick("displayDetailDivFS(this,'" + scriptKey + "')");
        hp.addRadio(radioAtt, "selection_lib_list_all", labelAttributes);
        radioAtt.setChecked(!empty);
        radioAtt.setValue("0");
        radioAtt.setId(name);
        hp.addRadio(radioAtt, "selection_lib_list_selection", labelAttributes);
        HTMLAttributes divAtt = new HTMLAttributes();
        divAtt.setId("FS_" + detailId);
        divAtt.setStyle(empty ? "display: none;" : "display: block;");
        divAtt.setClassName(DETAIL_CLASS);
        hp.startDiv(divAtt);
    }


    /**
     * Category 2, together with the group's thesaurus list, picks the all, one or selection
     * keyword icon. The link id FS_motclePiocheur_<suffix> makes each group's picker addressable.
     */
    private void printAndORDiv(String suffix, short mode, List subsetList) {
        String appelantId = "motcle_input_" + suffix;
        PiocheParameters piocheParameters = new PiocheParameters();
        piocheParameters.setAppelantId(appelantId);
        piocheParameters.setLimite(-1);
        piocheParameters.setCategory((short) 2);
        piocheParameters.setJavascriptFunction("piocheMotcle");
        //Ce sera le nom de fonction en javascript, cet appel de fonction sera mis
        //sur le lien de la pioche liée à cette interface
        piocheParameters.setSubsetList(subsetList);
        piocheParameters.setLinkId("FS_motclePiocheur_" + suffix);
        HTMLAttributes divAtt = new HTMLAttributes();
        divAtt.setClassName(ANDOR_CLASS);
        hp.startDiv(divAtt);
        printAndOr("motcle_mode_" + suffix, mode);
        hp.space();
        appelantWriter.printPiocheur(piocheParameters);
        hp.endDiv();
    }

    /**
     * Mode 1 checks "and", mode 2 checks "or", and any other value leaves both unchecked. Both
     * radios share one name, so only one value is submitted.
     */
    private void printAndOr(String name, short mode) {
        HTMLAttributes radioAtt = new HTMLAttributes();
        radioAtt.setChecked(mode == 1);
        radioAtt.setValue("and");
        radioAtt.setName(name);
        hp.addRadio(radioAtt, "global_lib_and", null);
        hp.space();
        radioAtt.setChecked(mode == 2);
        radioAtt.setValue("or");
        hp.addRadio(radioAtt, "global_lib_or", null);
    }

}
