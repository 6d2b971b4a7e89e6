/*
 * Renders the editing form for one Scrutari export, prefilled from the inherited scrutariExport.
 * printResponse builds the whole page in document order. It writes the general options first: base
 * name, icon, two global patterns and interface languages. Then comes one table block per corpus
 * through printCorpus, one per thesaurus through printThesaurus, and finally the fiche selection
 * fieldsets from FicheSelectWriter. Per-subset inputs are named by the subset key followed by "|"
 * and a suffix, so each corpus and thesaurus gets its own distinct field names within the single
 * form.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.ScrutariExportChangeCommand;
import fr.belradex.bdfserver.servlets.util.FicheSelectWriter;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUIUtils;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.scrutariexport.CorpusExportDef;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusExportDef;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.Pattern;

public class ScrutariExportFormPage extends ExportationHtmlPage {

    public ScrutariExportFormPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printScrutariTitre();
        // The form is bound to the current export and the change command string; every input
        // written between here and endForm belongs to this one submission.
        startForm(scrutariExport, ScrutariExportChangeCommand.getCommandString());
        printFixedSubmit("exportation_submit_scrutariexportchange");
        appendH2("exportation_title_generaloptions");
        printBaseName();
        printBaseIcon();
        printPattern("ficheglobalpattern", scrutariExport.getFicheGlobalPattern());
        printPattern("motcleglobalpattern", scrutariExport.getMotcleGlobalPattern());
        // The interface languages are edited as one text field holding the entries joined by
        // semicolons, as built by getArray.
        String langsUi = getArray(scrutariExport.getLangUiArray());
        startP();
        printLib("exportation_lib_langsui");
        appendSmallInput("langsui", langsUi);
        endP();
        appendH2("exportation_title_corpusoptions");
        startTable("100%");
        // Every corpus of the base is listed, not only those already in the export; printCorpus
        // falls back to a default definition for those without one.
        List corpusList = bdfServer.getBasedefiches().getCorpusList();
        Iterator corpusIterator = corpusList.iterator();
        while (corpusIterator.hasNext()) {
            Corpus corpus = (Corpus) corpusIterator.next();
            printCorpus(corpus);
        }
        endTable();
        appendH2("exportation_title_thesaurusoptions");
        startTable("100%");
        // Every thesaurus of the base is listed in the same way, with a default definition for
        // those the export does not yet hold.
        List thesaurusList = bdfServer.getBasedefiches().getThesaurusList();
        Iterator thesaurusIterator = thesaurusList.iterator();
        while (thesaurusIterator.hasNext()) {
            Thesaurus thesaurus = (Thesaurus) thesaurusIterator.next();
            printThesaurus(thesaurus);
        }
        endTable();
        appendH2("exportation_title_selectionoptions");
        // The writer is given this page object, so its fieldsets are written into the same form
        // before endForm closes it.
        FicheSelectWriter selectionFormWriter = new FicheSelectWriter(bdfServer, this, workingLangInteger);
        selectionFormWriter.setFicheSelectOptions(scrutariExport.getFicheSelectOptions());
        selectionFormWriter.printFieldSets();
        endForm("exportation_submit_scrutariexportchange");
        end();
    }

    /**
     * Offers a choice between the base's own name and a custom one through two radio buttons
     * sharing the name basenameactivation. Value 0 is checked when the export's base name is null
     * and value 1 when it is set. The text field is always written, empty when the name is null.
     */
    void printBaseName() {
        String baseName = scrutariExport.getBaseName();
        startP();
        appendRadioInput("basenameactivation", "0", (baseName == null), null);
        // The default choice displays the name taken from the base metadata.
        localize("exportation_lib_basename_default", scrutariExport.getBasedefiches().getBasedefichesMetadata().getBasedefichesName());
        endP();
        startP();
        appendRadioInput("basenameactivation", "1", (baseName != null), "exportation_lib_basename_activation");
        space();
        appendSmallInput("basenamevalue", ((baseName != null) ? baseName : ""));
        endP();
    }

    void printBaseIcon() {
        String baseIcon = scrutariExport.getBaseIcon();
        startP();
        printLib("configuration_title_icon");
        append(" : ");
        appendLargeInput("baseicon", baseIcon);
        endP();
    }

    /**
     * Writes one labelled text input whose label key is derived from the parameter name, e.g.
     * ficheglobalpattern gives exportation_lib_ficheglobalpattern; a null pattern yields an empty
     * field.
     */
    void printPattern(String paramName, Pattern pattern) {
        String value;
        if (pattern != null) {
            value = pattern.toString();
        } else {
            value = "";
        }
        startP();
        printLib("exportation_lib_" + paramName);
        appendLargeInput(paramName, value);
        endP();
    }

    /**
     * Writes two table rows for one thesaurus: a heading with a selection checkbox and the
     * thesaurus title in the working language, then a text input for its libelle pattern. When the
     * export has no definition for this thesaurus, a new ThesaurusExportDef is built only to
     * supply default values; it stays local and is not added to the export.
     */
    void printThesaurus(Thesaurus thesaurus) {
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        ThesaurusExportDef thesaurusExportDef = scrutariExport.getThesaurusExportDef(thesaurusKey);
        if (thesaurusExportDef == null) {
            thesaurusExportDef = new ThesaurusExportDef(thesaurusKey);
        }
        Pattern libellePattern = thesaurusExportDef.getLibellePattern();
        String patternString;
        if (libellePattern != null) {
            patternString = libellePattern.toString();
        } else {
            patternString = "";
        }
        startRow();
        startCell(3, 0);
        startH3();
        // The checkbox name is the thesaurus key plus |selected, and its value is 1.
        appendCheckInput(thesaurusKey.toString() + "|selected", "1", thesaurusExportDef.isSelected(), null);
        space();
        append(ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
        endH3();
        endCell();
        endRow();
        startRow();
        startCell(3, 0);
        startP();
        startSmall();
        appendMediumInput(thesaurusKey.toString() + "|libellepattern", patternString);
        endSmall();
        endP();
        endCell();
        endRow();
    }

    /**
     * Writes three table rows for one corpus. The first holds the corpus title. The second has a
     * textarea of complement keys next to a code block listing the keys available in this corpus.
     * The third has a select for the date key. As in printThesaurus, a missing CorpusExportDef is
     * replaced by a local default instance.
     */
    void printCorpus(Corpus corpus) {
        SubsetKey corpusKey = corpus.getSubsetKey();
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        CorpusUI corpusUI = CorpusUIUtils.getCorpusUI(bdfServer.getUIManager(), corpusMetadata);
        CorpusExportDef corpusExportDef = scrutariExport.getCorpusExportDef(corpusKey);
        if (corpusExportDef == null) {
            corpusExportDef = new CorpusExportDef(corpusKey);
        }
        startRow();
        startCell(3, 0);
        startH3();
        append(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endH3();
        endCell();
        endRow();
        startRow();
        startCellWithTopAlign();
        startP();
        startSmall();
        localize("exportation_lib_complementfieldlist");
        endSmall();
        endP();
        endCell();
        startCell();
        // One complement key per line, each followed by a newline, so an empty list gives an empty
        // textarea.
        startTextArea(corpus.getSubsetKey().toString() + "|complementkeylist", 30, 3);
        List list = corpusExportDef.getComplementKeyList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            append(key.toString());
            append("\n");
        }
        endTextArea();
        endCell();
        startCellWithTopAlign();
        startP();
        startCode();
        // Available keys are written in a fixed order: propriete fields, then REDACTEURS, then
        // information fields, then include keys from the corpus UI. Separators fall only between
        // entries, because propriete keys are followed by one and later keys are preceded by one.
        // With propriete fields a and b and information field c, the text reads a, b, REDACTEURS,
        // c with a doublespace between each pair.
        List proprieteList = corpusMetadata.getProprieteFieldList();
        Iterator proprieteIterator = proprieteList.iterator();
        while (proprieteIterator.hasNext()) {
            CorpusField corpusField = (CorpusField) proprieteIterator.next();
            append(corpusField.getFieldKey().toString());
            doublespace();
        }
        append(FieldKey.REDACTEURS.toString());
        List informationList = corpusMetadata.getInformationFieldList();
        Iterator informationIterator = informationList.iterator();
        while (informationIterator.hasNext()) {
            doublespace();
            CorpusField corpusField = (CorpusField) informationIterator.next();
            append(corpusField.getFieldKey().toString());
        }
        List liageList = corpusUI.getOrderedComponentUIList(4);
        Iterator liageIterator = liageList.iterator();
        while (liageIterator.hasNext()) {
            doublespace();
            IncludeUI includeUI = (IncludeUI) liageIterator.next();
            append(includeUI.getFiteredIncludeKey().toString());
        }
        endCode();
        endP();
        endCell();
        endRow();
        startRow();
        startCell();
        startP();
        startSmall();
        printLib("exportation_lib_datekey");
        endSmall();
        endP();
        endCell();
        startCell(2, 0);
        startP();
        // The select offers the creation and modification dates first, then every field returned
        // for item type 5; the option equal to the export's current date key is preselected.
        Object dateKey = corpusExportDef.getDateKey();
        startSelect(corpus.getSubsetKey().toString() + "|datekey");
        printOption(IncludeKey.DATE_CREATION, dateKey);
        printOption(IncludeKey.DATE_MODIFICATION, dateKey);
        List fieldList = CorpusMetadataUtils.getCorpusFieldListByFicheItemType(corpusMetadata, (short) 5);
        Iterator fieldIterator = fieldList.iterator();
        while (fieldIterator.hasNext()) {
            CorpusField corpusField = (CorpusField) fieldIterator.next();
            printOption(corpusField.getFieldKey(), dateKey);
        }
        endSelect();
        endP();
        endCell();
        endRow();
    }

    /**
     * Uses the key's string form both as option value and visible text; selection depends on
     * current.equals(key), so current must be non-null.
     */
    private void printOption(Object key, Object current) {
        startOption(key.toString(), current.equals(key));
        append(key.toString());
        endOption();
    }

    /**
     * Joins the language integers with ';', writing each through LangInteger.appendString; a null
     * array gives an empty string and a single entry gives no separator.
     */
    private String getArray(int[] array) {
        if (array == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                buf.append(';');
            }
            LangInteger.appendString(buf, array[i]);
        }
        return buf.toString();
    }

    /**
     * Script paths this page declares; a new array is built on each call.
     */
    public String[] getJsUrls() {
        String[] js = {"js/_ficheselect.js", "js/_appelant_pioche.js"};
        return js;
    }

    /**
     * Stylesheet path this page declares for the Scrutari export form.
     */
    public String getCssUrl() {
        return "theme/css/exportation_scrutari.css";
    }

}
