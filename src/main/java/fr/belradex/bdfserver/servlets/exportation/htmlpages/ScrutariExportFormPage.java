/*
 * Renders the full editing form of one Scrutari export, posted to the change command. After the
 * toolbar it writes the general options (base name, icon, fiche and motcle patterns, UI
 * languages). It then writes one table block per corpus and per thesaurus of the Basedefiches,
 * followed by the selection fieldsets from FicheSelectWriter. Corpus and thesaurus inputs are
 * named by the subset key string plus a suffix such as "|datekey", so one form carries settings
 * for every subset. A subset without an export definition gets a fresh default one, so every
 * subset is listed.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.ScrutariExportChangeCommand;
import fr.belradex.bdfserver.servlets.util.FicheSelectWriter;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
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
import net.ixsavex.util.text.AccoladePattern;

public class ScrutariExportFormPage extends ExportationHtmlPage {

    public ScrutariExportFormPage(ExportationResponseParameters parameters) {
        super(parameters);
        addJavascript("selectform_utils.js, selectform_core.js, selectform_pioche.js");
        addJavascript("selectform_fiche.js");
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        initResponse(response);
        start();
        printScrutariTitre();
        startForm(scrutariExport, ScrutariExportChangeCommand.getCommandString());
        printFixedSubmit("exportation_submit_scrutariexportchange");
        appendH2("exportation_title_generaloptions");
        printBaseName();
        printBaseIcon();
        printPattern("ficheglobalpattern", scrutariExport.getFicheGlobalPattern());
        printPattern("motcleglobalpattern", scrutariExport.getMotcleGlobalPattern());
        // The languages become one ';'-separated string, empty when the export has none.
        String langUiString = getArray(scrutariExport.getLangUiArray());
        startP();
        printLib("exportation_lib_langsui");
        appendSmallInput("langsui", langUiString);
        endP();
        appendH2("exportation_title_corpusoptions");
        startTable("100%");
        int corpusCount = basedefiches.getCorpusCount();
        // Corpora come before thesauri, each in the Basedefiches index order.
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            printCorpus(corpus);
        }
        endTable();
        appendH2("exportation_title_thesaurusoptions");
        startTable("100%");
        int thesaurusCount = basedefiches.getThesaurusCount();
        for (int i = 0; i < thesaurusCount; i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            printThesaurus(thesaurus);
        }
        endTable();
        appendH2("exportation_title_selectionoptions");
        // The selection fieldsets are written inside the same form, preset from the export's
        // current fiche selection options.
        FicheSelectWriter ficheSelectWriter = new FicheSelectWriter(bdfServer, this, workingLangInteger);
        ficheSelectWriter.setFicheSelectOptions(scrutariExport.getFicheSelectOptions());
        ficheSelectWriter.printFieldSets();
        endForm("exportation_submit_scrutariexportchange");
        end();
    }

    /**
     * Two radio buttons share the name basenameactivation. Value 0 is checked when the export has
     * no base name and shows the Basedefiches name as the default. Value 1 is checked otherwise
     * and comes with the basenamevalue field, which holds the current name or "".
     */
    void printBaseName() {
        String basename = scrutariExport.getBaseName();
        startP();
        appendRadioInput("basenameactivation", "0", (basename == null), null);
        localize("exportation_lib_basename_default", scrutariExport.getBasedefiches().getBasedefichesMetadata().getBasedefichesName());
        endP();
        startP();
        appendRadioInput("basenameactivation", "1", (basename != null), "exportation_lib_basename_activation");
        space();
        appendSmallInput("basenamevalue", ((basename != null) ? basename : ""));
        endP();
    }

    void printBaseIcon() {
        String iconString = scrutariExport.getBaseIcon();
        startP();
        printLib("configuration_title_icon");
        append(" : ");
        appendLargeInput("baseicon", iconString);
        endP();
    }

    /**
     * paramName is both the input name and the label key suffix, so "ficheglobalpattern" takes its
     * label from exportation_lib_ficheglobalpattern. A null pattern gives an empty field.
     */
    void printPattern(String paramName, AccoladePattern accoladePattern) {
        String patternString = (accoladePattern != null) ? accoladePattern.toString() : "";
        startP();
        printLib("exportation_lib_" + paramName);
        appendLargeInput(paramName, patternString);
        endP();
    }

    /**
     * Writes two three-column rows: a heading with the selection checkbox and the thesaurus title
     * in the working language, then the libelle pattern field.
     */
    void printThesaurus(Thesaurus thesaurus) {
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        ThesaurusExportDef thesaurusExportDef = scrutariExport.getThesaurusExportDef(thesaurusKey);
        // A thesaurus absent from the export still gets a default definition, so its inputs are
        // written from that default.
        if (thesaurusExportDef == null) {
            thesaurusExportDef = new ThesaurusExportDef(thesaurusKey);
        }
        AccoladePattern pattern = thesaurusExportDef.getLibellePattern();
        String patternString = (pattern != null) ? pattern.toString() : "";
        startRow();
        startCell(3, 0);
        startH3();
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
     * Writes three rows per corpus. The first holds the title, the second the complement key
     * textarea beside a reference list of usable keys, and the third the date key selector.
     */
    void printCorpus(Corpus corpus) {
        SubsetKey corpusKey = corpus.getSubsetKey();
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        CorpusUI corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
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
        startTextArea(corpus.getSubsetKey().toString() + "|complementkeylist", 30, 3);
        for (Object fieldKey : corpusExportDef.getComplementKeyList()) {
            append(fieldKey.toString());
            append("\n");
        }
        endTextArea();
        endCell();
        startCellWithTopAlign();
        startP();
        startCode();
        // The reference list runs propriete fields, REDACTEURS, information fields, then include
        // keys, separated by double spaces. Spacing comes after each propriete field and before
        // each later key, so no trailing space is written.
        int fieldCount = corpusMetadata.getProprieteFieldCount();
        for (int i = 0; i < fieldCount; i++) {
            CorpusField field = corpusMetadata.getProprieteField(i);
            append(field.getFieldKey().toString());
            doublespace();
        }
        append(FieldKey.REDACTEURS.toString());
        fieldCount = corpusMetadata.getInformationFieldCount();
        for (int i = 0; i < fieldCount; i++) {
            CorpusField field = corpusMetadata.getInformationField(i);
            doublespace();
            append(field.getFieldKey().toString());
        }
        // keys of the corpus's include components
        Iterator iterator = corpusUI.getOrderedComponentUIList(4).iterator();
        while (iterator.hasNext()) {
            doublespace();
            // Each element of this list is cast to IncludeUI, so the list must hold only IncludeUI
            // entries.
            IncludeUI includeUI = (IncludeUI) iterator.next();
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
        // The current date key preselects one option, and it must be non-null because printOption
        // calls equals on it.
        Object dateKey = corpusExportDef.getDateKey();
        startSelect(corpus.getSubsetKey().toString() + "|datekey");
        // Creation and modification dates are always offered first, before the corpus fields.
        printOption(IncludeKey.DATE_CREATION, dateKey);
        printOption(IncludeKey.DATE_MODIFICATION, dateKey);
        // fields of item type 5 are offered as date keys too
        for (CorpusField field : CorpusMetadataUtils.getCorpusFieldListByFicheItemType(corpusMetadata, (short) 5)) {
            printOption(field.getFieldKey(), dateKey);
        }
        endSelect();
        endP();
        endCell();
        endRow();
    }

    /**
     * Marks the option selected when selectedKey equals fieldKey; both the value and the visible
     * text are fieldKey.toString().
     */
    private void printOption(Object fieldKey, Object selectedKey) {
        startOption(fieldKey.toString(), selectedKey.equals(fieldKey));
        append(fieldKey.toString());
        endOption();
    }

    /**
     * Joins the language integers with ';', writing each one through LangInteger.appendString. A
     * null array yields "", and so does an empty one. Three values give three codes separated by
     * two semicolons.
     */
    private String getArray(int[] intArray) {
        if (intArray == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < intArray.length; i++) {
            if (i > 0) {
                buf.append(';');
            }
            LangInteger.appendString(buf, intArray[i]);
        }
        return buf.toString();
    }

    /**
     * Replaces the base class theme, exportation.css, for this page only.
     */
    public String getCssThemeFile() {
        return "exportation_scrutari.css";
    }

}
