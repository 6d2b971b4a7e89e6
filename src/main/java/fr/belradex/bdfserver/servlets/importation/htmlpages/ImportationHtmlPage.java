/*
 * Renders the HTML pages of the mass importation tool. A static factory picks a concrete page from
 * the response code, and the constructor reads the request state once so every helper can use it:
 * parse result, corpus, thesaurus, language, other corpus and other thesaurus. Subclasses build
 * forms from row helpers that show earlier user choices as the selected options, radios and
 * checkboxes, with defaults when a parameter is absent. A parse form is opened by a startParse
 * method, filled with rows, closed as a table by printTextArea and submitted by endParseForm.
 * printReturn posts the collected choices back as hidden inputs, and printMessage adds the parse
 * and base error lists after the usual message.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.BdfHtmlUtils;
import fr.belradex.bdfserver.servlets.MessagePage;
import fr.belradex.bdfserver.servlets.importation.AbstractMassCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;
import fr.belradex.bdfserver.ui.SubsetKeyTree;

import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.coupleparser.CoupleParser;
import net.ixsavex.util.text.tableparser.CsvParameters;
import net.ixsavex.util.text.tableparser.MysqlParameters;
import net.ixsavex.util.text.tableparser.OOCopyParameters;
import net.ixsavex.util.text.tableparser.TableParser;

/**
 * Base of every mass importation page; the fields below are set once in the constructor and read
 * by the row helpers and by printReturn, so they reflect the request that produced this page.
 */
public abstract class ImportationHtmlPage extends BdfHtmlPage {

    /**
     * Errors from the last parse step, or null when nothing was parsed; printMessage prints its
     * lists only when it is set.
     */
    protected ParseResult parseResult;
    ImportationResponseParameters responseParameters;
    Corpus corpus;
    Thesaurus thesaurus;
    Basedefiches basedefiches;
    LangConfig langConfig;
    /**
     * Language chosen on the form, as its integer code, or null when the request carried none;
     * printLangRow and addLangParameter both skip their output on null.
     */
    Integer langInteger;
    /**
     * Destination corpus and thesaurus picked in a select row; null when the request did not name
     * one, in which case the select rows fall back to the current corpus or thesaurus.
     */
    Corpus otherCorpus;
    Thesaurus otherThesaurus;

    public ImportationHtmlPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
        // The casts assume each named parameter holds the matching type; a value of another type
        // would make construction fail with a ClassCastException.
        this.parseResult = (ParseResult) responseParameters.getParameter("ParseResult");
        this.responseParameters = responseParameters;
        this.corpus = responseParameters.getCorpus();
        this.thesaurus = responseParameters.getThesaurus();
        this.basedefiches = bdfServer.getBasedefiches();
        this.langConfig = bdfServer.getConfigurationManager().getLangConfig();
        this.langInteger = (Integer) responseParameters.getParameter("lang");
        this.otherCorpus = (Corpus) responseParameters.getParameter("othercorpus");
        this.otherThesaurus = (Thesaurus) responseParameters.getParameter("otherthesaurus");
    }

    /**
     * Maps a response code to the page that renders it, each code having its own form or confirm
     * page, with 101 giving the generic message page; codes not listed here, such as 20, 21 or 24,
     * return null.
     */
    public static ResponseHandler getInstance(ImportationResponseParameters responseParameters) {
        switch (responseParameters.getResponseCode()) {
            case 7:
                return new MassIndexPage(responseParameters);
            case 8:
                return new MassFieldFormPage(responseParameters);
            case 9:
                return new MassFieldConfirmPage(responseParameters);
            case 10:
                return new MassLibFormPage(responseParameters);
            case 11:
                return new MassLibConfirmPage(responseParameters);
            case 12:
                return new MassMotcleRemoveFormPage(responseParameters);
            case 13:
                return new MassMotcleRemoveConfirmPage(responseParameters);
            case 14:
                return new MassMotcleMergeFormPage(responseParameters);
            case 15:
                return new MassMotcleMergeConfirmPage(responseParameters);
            case 16:
                return new MassMotcleMoveFormPage(responseParameters);
            case 17:
                return new MassMotcleMoveConfirmPage(responseParameters);
            case 18:
                return new MassMotcleCreationFormPage(responseParameters);
            case 19:
                return new MassMotcleCreationConfirmPage(responseParameters);
            case 22:
                return new MassLiageFormPage(responseParameters);
            case 23:
                return new MassLiageConfirmPage(responseParameters);
            case 25:
                return new MassIndexationFicheFormPage(responseParameters);
            case 26:
                return new MassIndexationFicheConfirmPage(responseParameters);
            case 27:
                return new MassFicheCreationFormPage(responseParameters);
            case 28:
                return new MassFicheCreationConfirmPage(responseParameters);
            case 29:
                return new MassUIFormPage(responseParameters);
            case 30:
                return new MassUIConfirmPage(responseParameters);
            case 31:
                return new MassFicheRemoveFormPage(responseParameters);
            case 32:
                return new MassFicheRemoveConfirmPage(responseParameters);
            case 101:
                return new MessagePage(responseParameters);
        }
        return null;
    }

    /**
     * Prints a link back to the importation start page above the H1 heading, so each form offers a
     * way back to the index.
     */
    protected void printTitre(String titleKey) {
        startP("ToolBarLinks");
        appendA("Importation", "saisie_title_massindex");
        endP();
        appendH1(titleKey);
    }

    /**
     * Ends the parameter table opened by a startParse method and adds the large text area for the
     * data to parse, refilled with the previously submitted text when there is one; it must
     * therefore come after the rows and before endParseForm.
     */
    protected void printTextArea() {
        endTable();
        startP();
        printLib("saisie_lib_textparse");
        endP();
        startTextArea("text", 75, 30);
        String text = (String) responseParameters.getParameter("text");
        if (text != null) {
            escape(text, true);
        }
        endTextArea();
    }

    /**
     * Opens a post form carrying the "parse" step and starts the table that the row helpers fill;
     * the corpus and thesaurus variants below also bind the form to that subset and show it in the
     * first row.
     */
    protected void startParseForm(String style) {
        startPostForm(style);
        addStepParameter("parse");
        startTable();
    }

    protected void startParseCorpusForm(String style) {
        startPostForm(corpus, style);
        addStepParameter("parse");
        startTable();
        printSelectedCorpusRow();
    }

    protected void startParseThesaurusForm(String style) {
        startPostForm(thesaurus, style);
        addStepParameter("parse");
        startTable();
        printSelectedThesaurusRow();
    }

    /**
     * Shows the current thesaurus title in the working language, highlighted; it expects the
     * thesaurus field to be set, so it fits only thesaurus pages.
     */
    protected void printSelectedThesaurusRow() {
        startRow();
        printLibCells("saisie_lib_thesaurusselection", false);
        startCell();
        startSpan("Highlight");
        escape(ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
        endSpan();
        endCell();
        endRow();
    }

    /**
     * Shown only on confirm pages where a language was submitted; for example a lang parameter
     * holding a code prints that code as text in a code element.
     */
    protected void printLangRow() {
        if (langInteger != null) {
            startRow();
            printLibCells("saisie_lib_lang", false);
            startCell();
            startCode();
            append(LangInteger.toString(langInteger));
            endCode();
            endCell();
            endRow();
        }
    }

    /**
     * A row of the fiche fields of MassFicheCreationConfirmPage: the value that cannot change,
     * sent as hidden input.
     */
    protected void printPredeterminedLine(String name, String libelle, String value) {
        startRow();
        printLitteralLibCells(libelle, false);
        startCell();
        appendHiddenInput(name, value);
        startCode();
        escape(value);
        endCode();
        endCell();
        endRow();
    }

    /**
     * A row with a text input of the given size; id, when not null, is the id of the input.
     */
    protected void printOneLine(String name, String libelle, String value, int size, String id) {
        startRow();
        printLitteralLibCells(libelle, false);
        startCell();
        HTMLAttributes inputAttributes = new HTMLAttributes();
        inputAttributes.setType("text");
        inputAttributes.setName(name);
        inputAttributes.setSize(String.valueOf(size));
        inputAttributes.setValue(value);
        if (id != null) {
            inputAttributes.setId(id);
        }
        appendInput(inputAttributes);
        endCell();
        endRow();
    }

    /**
     * A row with a text area of the given rows; id, when not null, is the id of the text area.
     */
    protected void printMultiLine(String name, String libelle, String value, int rows, String id) {
        startRow();
        printLitteralLibCells(libelle, true);
        startCell();
        HTMLAttributes textAreaAttributes = new HTMLAttributes();
        textAreaAttributes.setName(name);
        textAreaAttributes.setCols(60);
        textAreaAttributes.setRows(rows);
        if (id != null) {
            textAreaAttributes.setId(id);
        }
        startTextArea(textAreaAttributes);
        escape(value, true);
        endTextArea();
        endCell();
        endRow();
    }

    /**
     * Shows the current corpus title in the working language, highlighted; the corpus field must
     * be set.
     */
    protected void printSelectedCorpusRow() {
        startRow();
        printLibCells("saisie_lib_corpusselection", false);
        startCell();
        startSpan("Highlight");
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endSpan();
        endCell();
        endRow();
    }

    /**
     * Prints the text area for the field list, empty when no fields parameter was sent, then a row
     * whose content comes from printPotentialFields.
     */
    protected void printFields() {
        String fields = (String) responseParameters.getParameter("fields");
        if (fields == null) {
            fields = "";
        }
        startRow();
        printLibCells("saisie_lib_fields", true);
        startCell();
        startTextArea("fields", 65, 3);
        escape(fields);
        endTextArea();
        endCell();
        endRow();
        startRow();
        printLibCells("saisie_lib_potentialfields", true);
        startCell();
        startCode();
        printPotentialFields();
        endCode();
        endCell();
        endRow();
    }

    /**
     * Empty here; pages that want to list the fields the user may enter override it, and the
     * output lands in a code element inside the row.
     */
    protected void printPotentialFields() {
    }

    /**
     * Builds the back form: it binds to the corpus if there is one, otherwise to the thesaurus,
     * otherwise to neither, then sets the page from getReturnPageValue and posts every choice
     * found in the request as hidden input so the earlier form shows the same values again.
     */
    protected void printReturn() {
        if (corpus != null) {
            startPostForm(corpus, null);
        } else if (thesaurus != null) {
            startPostForm(thesaurus, null);
        } else {
            startPostForm(null);
        }
        addPageParameter(getReturnPageValue());
        addSupplementaryParameters();
        String fields = (String) responseParameters.getParameter("fields");
        if (fields != null) {
            addParameter("fields", fields);
        }
        TableParser.Parameters parseType = (TableParser.Parameters) responseParameters.getParameter("parsetype");
        if (parseType != null) {
            printHiddenTableParameters(parseType);
        }
        // A missing text is still posted, as an empty text parameter, so the form always sends a
        // text field.
        String text = (String) responseParameters.getParameter("text");
        if (text != null) {
            appendHiddenInput("text", text, true);
        } else {
            addParameter("text", "");
        }
        String typeId = (String) responseParameters.getParameter("typeid");
        if (typeId != null) {
            addParameter("typeid", typeId);
        }
        Character coupleSeparateur = (Character) responseParameters.getParameter("coupleseparateur");
        if (coupleSeparateur!=null) {
            addParameter("coupleseparateur", StringUtils.charToString(coupleSeparateur));
        }
        // The short is turned back into its string form with the same converter
        // printCroisementUpdateSelectRow uses, so the radio values and the posted value match.
        Short croisementUpdate = (Short) responseParameters.getParameter("croisementupdate");
        if (croisementUpdate!=null) {
            addParameter("croisementupdate", AbstractMassCommand.croisementUpdateToString(croisementUpdate));
        }
        Boolean fusionDoublon = (Boolean) responseParameters.getParameter("fusiondoublon");
        if (fusionDoublon!=null) {
            // Posted as "1" or "0"; "1" is the value of the fusiondoublon checkbox in
            // printFusionDoublonCheckBoxRow, so a true value matches a checked box.
            addParameter("fusiondoublon", fusionDoublon ? "1" : "0");
        }
        addLangParameter();
        addOtherCorpusParameter();
        addOtherThesaurusParameter();
        endForm("saisie_submit_back");
    }

    /**
     * Writes the parse type and its options as hidden inputs named like the radios and selects of
     * printParseTypeRadiosRow, so a return shows the same choice; oocopy has no options, CSV adds
     * delimiter, quote and the escaped flag as "1" or "0", MySQL adds its two terminators.
     */
    private void printHiddenTableParameters(TableParser.Parameters parseType) {
        String type = null;
        if (parseType instanceof OOCopyParameters) {
            type = "oocopy";
        } else if (parseType instanceof CsvParameters) {
            type = "csv";
            CsvParameters csvParameters = (CsvParameters) parseType;
            appendHiddenInput("csv_delimiter", StringUtils.charToString(csvParameters.getDelimiter()));
            appendHiddenInput("csv_quote", StringUtils.charToString(csvParameters.getQuote()));
            appendHiddenInput("csv_escaped", (csvParameters.isEscapedCSV()) ? "1" : "0");
        } else if (parseType instanceof MysqlParameters) {
            type = "mysql";
            MysqlParameters mysqlParameters = (MysqlParameters) parseType;
            appendHiddenInput("mysql_fieldsterminatedby", StringUtils.charToString(mysqlParameters.getFieldsTerminatedBy()));
            appendHiddenInput("mysql_linesterminatedby", StringUtils.charToString(mysqlParameters.getLinesTerminatedBy()));
        }
        appendHiddenInput("parsetype", type);
    }

    /**
     * Hook for subclasses to post their own extra values in the back form; it runs after the page
     * parameter and before the shared values.
     */
    protected void addSupplementaryParameters() {

    }

    /**
     * Page that the back form asks for; null here, so subclasses that use printReturn override it.
     */
    protected String getReturnPageValue() {
        return null;
    }

    protected void endParseForm() {
        endForm("saisie_submit_textparse");
    }


    /**
     * Adds the parse error lists after the message printed by the parent page, and only when a
     * parse result was stored.
     */
    @Override
    public void printMessage() {
        super.printMessage();
        if (parseResult != null) {
            printParseError(parseResult);
        }
    }

    /**
     * The parse type decides both the localized title keys and the layout; for example type
     * "lines" uses "saisie_lib_parseerrorlist_lines" and prints one numbered error per line.
     */
    private void printParseError(ParseResult parseResult) {
        String type = parseResult.getType();
        boolean isLines = (type.equals("lines"));
        printParseErrorList(parseResult.getParseErrorList(), "saisie_lib_parseerrorlist_" + type, isLines);
        if (corpus != null) {
            printBdfErrorList(parseResult.getBdfErrorList(), "saisie_lib_bdferrorlist_" + type, isLines);
        } else {
            printBdfErrorList(parseResult.getBdfErrorList(), "saisie_lib_bdferrorlist_" + type, isLines);
        }
    }

    /**
     * Prints nothing for an empty list. With lines each error reads "12: raw text" followed by a
     * newline; otherwise errors are joined as "a; b; " with a separator after the last one too.
     */
    private void printParseErrorList(List parseErrorList, String titleKeyString, boolean isLines) {
        if (parseErrorList.size() == 0) {
            return;
        }
        appendP(null, titleKeyString);
        startPre();
        for (Object obj : parseErrorList) {
            ParseResult.ParseError parseError = (ParseResult.ParseError) obj;
            if (isLines) {
                append(String.valueOf(parseError.getLineNumber()));
                append(": ");
            }
            escape(parseError.getRawText());
            if (isLines) {
                append("\n");
            } else {
                append("; ");
            }
        }
        endPre();
    }

    /**
     * Same layout as printParseErrorList, but each entry shows the key before " : " and the
     * escaped text; the key itself is appended without escaping.
     */
    private void printBdfErrorList(List bdfErrorList, String titleKeyString, boolean isLines) {
        if (bdfErrorList.size() == 0) {
            return;
        }
        appendP(null, titleKeyString);
        startPre();
        for (Object obj : bdfErrorList) {
            ParseResult.BdfError bdfError = (ParseResult.BdfError) obj;
            if (isLines) {
                append(String.valueOf(bdfError.getLineNumber()));
                append(": ");
            }
            append(bdfError.getKey());
            append(" : ");
            escape(bdfError.getText());
            if (isLines) {
                append("\n");
            } else {
                append("; ");
            }
        }
        endPre();
    }

    /**
     * Heading with a localized label and the count in brackets, for example a count of 3 gives the
     * label then " [3]".
     */
    protected void printResultItemListTitle(String labelKey, int count) {
        startH2();
        localize(labelKey);
        space();
        append("[");
        append(String.valueOf(count));
        append("]");
        endH2();
    }

    /**
     * Only thesauri of the idalpha type get this choice; when no typeid was submitted, "idths" is
     * checked by default.
     */
    protected void printTypeIdRadiosRow() {
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            startRow();
            printLibCells("saisie_lib_typeid", false);
            startCell();
            String typeId = (String) responseParameters.getParameter("typeid");
            if (typeId == null) {
                typeId = "idths";
            }
            printTypeIdRadio("idths", typeId);
            space();
            printTypeIdRadio("idalpha", typeId);
            endCell();
            endRow();
        }
    }

    /**
     * The label key is built from the value, so "idalpha" uses "saisie_lib_typeid_idalpha".
     */
    private void printTypeIdRadio(String values, String currentValue) {
        appendRadioInput("typeid", values, currentValue.equals(values), "saisie_lib_typeid_" + values);
    }

    /**
     * The preselected thesaurus is the submitted destination if any, otherwise the current
     * thesaurus, otherwise none.
     */
    protected void printThesaurusDestinationSelectRow() {
        startRow();
        printLibCells("saisie_lib_thesaurusdestination", false);
        startCell();
        SubsetKeyTree thesaurusKeyTree = bdfServer.getUIManager().getThesaurusSubsetKeyTree();
        Thesaurus selectedThesaurus = (Thesaurus) responseParameters.getParameter("otherthesaurus");
        // Only the subset key is passed, so the select compares keys rather than thesaurus
        // objects.
        BdfHtmlUtils.printSubsetSelect(this, thesaurusKeyTree, "otherthesaurus", (selectedThesaurus != null) ? selectedThesaurus.getSubsetKey() : ((thesaurus != null) ? thesaurus.getSubsetKey() : null));
        endCell();
        endRow();
    }

    /**
     * The corpus of the linked fiches, this corpus by default.
     */
    protected void printOtherCorpusSelectRow() {
        startRow();
        printLibCells("saisie_lib_corpusdestination", false);
        startCell();
        SubsetKeyTree corpusKeyTree = bdfServer.getUIManager().getCorpusSubsetKeyTree();
        BdfHtmlUtils.printSubsetSelect(this, corpusKeyTree, "othercorpus", (otherCorpus != null) ? otherCorpus.getSubsetKey() : corpus.getSubsetKey());
        endCell();
        endRow();
    }

    /**
     * The language among the working languages.
     */
    protected void printLangSelectRow() {
        startRow();
        printLibCells("saisie_lib_lang", false);
        startCell();
        printLangSelect(langConfig.getWorkingLangIntegerArray());
        endCell();
        endRow();
    }

    /**
     * Shows the given thesaurus title rather than a select, for confirm pages where the
     * destination is fixed; the parameter hides the field of the same name.
     */
    protected void printThesaurusDestinationIntituleRow(Thesaurus thesaurus) {
        startRow();
        printLibCells("saisie_lib_thesaurusdestination", false);
        startCell();
        escape(ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
        endCell();
        endRow();
    }

    /**
     * The box is checked only when a fusiondoublon value of true was submitted; a missing value
     * leaves it unchecked.
     */
    protected void printFusionDoublonCheckBoxRow() {
        boolean checked = false;
        Boolean fusionDoublon = (Boolean) responseParameters.getParameter("fusiondoublon");
        if (fusionDoublon != null) {
            checked = fusionDoublon;
        }
        HTMLAttributes checkAtt = new HTMLAttributes();
        checkAtt.setName("fusiondoublon");
        HTMLAttributes labelAtt = new HTMLAttributes();
        startRow();
        appendEmptyCell();
        appendEmptyCell();
        startCell();
        checkAtt.setChecked(checked);
        checkAtt.setValue("1");
        addCheck(checkAtt, "saisie_lib_fusiondoublon", labelAtt);
        endCell();
        endRow();
    }

    /**
     * The newline character is the default separator when none was submitted; the options are the
     * separators CoupleParser allows, compared as strings.
     */
    protected void printCoupleSeparateurSelectRow() {
        char coupleSeparateur = '\n';
        Character coupleSeparateurCharacter = (Character) responseParameters.getParameter("coupleseparateur");
        if (coupleSeparateurCharacter != null) {
            coupleSeparateur = coupleSeparateurCharacter;
        }
        startRow();
        printLibCells("saisie_lib_coupleseparateur", true);
        startCell();
        printSmallSelect("coupleseparateur", CoupleParser.getAllowedCoupleSeparateurArrayToString(), StringUtils.charToString(coupleSeparateur));
        endCell();
        endRow();
    }

    /**
     * Defaults to "clear"; a submitted short that the converter rejects with
     * IllegalArgumentException is ignored, so the default stays checked.
     */
    protected void printCroisementUpdateSelectRow() {
        Short crUpdateShort = (Short) responseParameters.getParameter("croisementupdate");
        String croisementUpdate = "clear";
        if (crUpdateShort != null) {
            try {
                croisementUpdate = AbstractMassCommand.croisementUpdateToString(crUpdateShort);
            } catch (IllegalArgumentException iae) {
            }
        }
        startRow();
        printLibCells("saisie_lib_updatetype", true);
        startCell();
        // The same attribute objects serve all four radios; printCroisementUpdateRadio resets
        // value and checked on each call, so only the current value ends up checked.
        HTMLAttributes radioAtt = new HTMLAttributes();
        HTMLAttributes labelAtt = new HTMLAttributes();
        radioAtt.setName("croisementupdate");
        printCroisementUpdateRadio("clear", croisementUpdate, radioAtt, labelAtt);
        printCroisementUpdateRadio("append_replace", croisementUpdate, radioAtt, labelAtt);
        printCroisementUpdateRadio("append_max", croisementUpdate, radioAtt, labelAtt);
        printCroisementUpdateRadio("append_no", croisementUpdate, radioAtt, labelAtt);
        endCell();
        endRow();
    }

    private void printCroisementUpdateRadio(String value, String currentValue, HTMLAttributes radioAtt, HTMLAttributes labelAtt) {
        radioAtt.setValue(value);
        radioAtt.setChecked(value.equals(currentValue));
        addRadio(radioAtt, "saisie_lib_updatetype_" + value, labelAtt);
        appendBr();
    }

    /**
     * With no parse type submitted, an OOCopyParameters instance is used, so the oocopy radio is
     * checked and the CSV and MySQL options show their defaults.
     */
    protected void printParseTypeRadiosRow() {
        TableParser.Parameters parseType = (TableParser.Parameters) responseParameters.getParameter("parsetype");
        if (parseType == null) {
            parseType = new OOCopyParameters();
        }
        startRow();
        printLibCells("saisie_lib_parsetype", true);
        startCell();
        startP();
        // One attribute object is reused for the three radios; the name is set once and value and
        // checked are set again before each radio.
        HTMLAttributes radioAtt = new HTMLAttributes();
        HTMLAttributes labelAtt = new HTMLAttributes();
        radioAtt.setName("parsetype");
        radioAtt.setValue("oocopy");
        radioAtt.setChecked(parseType instanceof OOCopyParameters);
        addRadio(radioAtt, "saisie_lib_parsetype_oocopy", labelAtt);
        endP();
        startP();
        radioAtt.setValue("csv");
        radioAtt.setChecked(parseType instanceof CsvParameters);
        addRadio(radioAtt, "saisie_lib_parsetype_csv", labelAtt);
        appendBr();
        startSmall();
        printCSVOptions(parseType);
        endSmall();
        endP();
        startP();
        radioAtt.setValue("mysql");
        radioAtt.setChecked(parseType instanceof MysqlParameters);
        addRadio(radioAtt, "saisie_lib_parsetype_mysql", labelAtt);
        appendBr();
        startSmall();
        printMyslOptions(parseType);
        endSmall();
        endP();
        endCell();
        endRow();
    }

    /**
     * The option controls always show; they carry the submitted CSV settings when CSV was chosen
     * and the library defaults otherwise.
     */
    private void printCSVOptions(TableParser.Parameters parseType) {
        char delimiter = CsvParameters.getDefaultDelimiter();
        char quote = CsvParameters.getDefaultQuote();
        boolean escaped = false;
        if (parseType instanceof CsvParameters) {
            CsvParameters csvParameters = (CsvParameters) parseType;
            delimiter = csvParameters.getDelimiter();
            quote = csvParameters.getQuote();
            escaped = csvParameters.isEscapedCSV();
        }
        HTMLAttributes checkAtt = new HTMLAttributes();
        checkAtt.setChecked(escaped);
        checkAtt.setName("csv_escaped");
        checkAtt.setValue("1");
        addCheck(checkAtt, "global_lib_csv_escaped", null);
        appendBr();
        printLibColon("global_lib_csv_delimiter");
        printSmallSelect("csv_delimiter", CsvParameters.getAvalaibleDelimiterArrayToString(), StringUtils.charToString(delimiter));
        appendBr();
        printLibColon("global_lib_csv_quote");
        printSmallSelect("csv_quote", CsvParameters.getAvalaibleQuoteArrayToString(), StringUtils.charToString(quote));
    }

    /**
     * Like printCSVOptions, the submitted terminators are shown only when MySQL was the chosen
     * type; otherwise the MySQL defaults fill both selects.
     */
    private void printMyslOptions(TableParser.Parameters parseType) {
        char fieldsTerminatedBy = MysqlParameters.getDefaultFieldsTerminatedBy();
        char linesTerminatedBy = MysqlParameters.getDefaultLinesTerminatedBy();
        if (parseType instanceof MysqlParameters) {
            MysqlParameters mysqlParameters = (MysqlParameters) parseType;
            fieldsTerminatedBy = mysqlParameters.getFieldsTerminatedBy();
            linesTerminatedBy = mysqlParameters.getLinesTerminatedBy();
        }
        printLibColon("global_lib_mysql_fieldsdelimitedby");
        printSmallSelect("mysql_fieldsterminatedby", MysqlParameters.getAvalaibleFieldsTerminatedByArrayToString(), StringUtils.charToString(fieldsTerminatedBy));
        appendBr();
        printLibColon("global_lib_mysql_linesdelimitedby");
        printSmallSelect("mysql_linesterminatedby", MysqlParameters.getAvalaibleLinesTerminatedByArrayToString(), StringUtils.charToString(linesTerminatedBy));
    }

    /**
     * The option whose value equals the selected string is marked; the values go out as both the
     * option value and its text, appended as they are.
     */
    private void printSmallSelect(String name, String[] array, String selected) {
        HTMLAttributes optionAtt = new HTMLAttributes();
        startSelect(name);
        for (int i = 0; i < array.length; i++) {
            String value = array[i];
            optionAtt.setSelected(value.equals(selected));
            optionAtt.setValue(value);
            startOption(optionAtt);
            append(value);
            endOption();
        }
        endSelect();
    }

    @Override
    public String getTitle() {
        return "Importation";
    }

    @Override
    public String getCssThemeFile() {
        return "saisie.css";
    }

    @Override
    public String getFormAction() {
        return "Importation";
    }


    /**
     * No option is selected when no lang was submitted; testSelection unboxes the submitted
     * integer and compares it with each working language.
     */
    protected void printLangSelect(int[] langs) {
        Integer lang = (Integer) responseParameters.getParameter("lang");
        startSelect("lang");
        for (int i = 0; i < langs.length; i++) {
            int currentLang = langs[i];
            appendOption(LangInteger.toString(currentLang), testSelection(currentLang, lang));
        }
        endSelect();
    }

    private boolean testSelection(int lang, Integer selection) {
        if (selection == null) {
            return false;
        } else {
            return (lang == selection);
        }
    }


    protected void addLangParameter() {
        if (langInteger != null) {
            addParameter("lang", LangInteger.toString(langInteger));
        }
    }

    /**
     * The destination corpus and thesaurus are posted by subset name, taken from their subset
     * keys.
     */
    protected void addOtherCorpusParameter() {
        if (otherCorpus != null) {
            addParameter("othercorpus", otherCorpus.getSubsetKey().getSubsetName());
        }
    }

    protected void addOtherThesaurusParameter() {
        if (otherThesaurus != null) {
            addParameter("otherthesaurus", otherThesaurus.getSubsetKey().getSubsetName());
        }
    }

    /**
     * Marks the form as the execute step, as opposed to the "parse" step added by the startParse
     * methods.
     */
    protected void addExecuteStepParameter() {
        addStepParameter("do");
    }


}
