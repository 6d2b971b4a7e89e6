/*
 * Rebuilds an existing Scrutari export definition from the submitted form and stores it under the
 * same name. checkExportationParameters reads and checks the request into fields: the global
 * settings, one CorpusScrutariDef for each corpus that sent a date key or a complement list, and
 * one ThesaurusScrutariDef for each thesaurus. doExportationCommand expects those fields to be
 * filled already, then builds the definition through toScrutariExportDef and hands it to both the
 * export manager and the response. Per-subset parameters are named by the subset key string plus a
 * suffix constant, so for a corpus key K the date key is read from "K|datekey".
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.request.parsers.FicheSelectParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatDefParser;
import net.ixsavex.basedefiches.format.FormatSourceKey;
import net.ixsavex.basedefiches.format.patterns.MotcleFormat;
import net.ixsavex.basedefiches.scrutariexport.CorpusScrutariDef;
import net.ixsavex.basedefiches.scrutariexport.CorpusScrutariDefBuilder;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDef;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDefBuilder;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusScrutariDef;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusScrutariDefBuilder;
import net.ixsavex.basedefiches.scrutariexport.WrongFormatSourceKeyException;
import net.ixsavex.basedefiches.tableexport.ColDefErrorHandler;
import net.ixsavex.basedefiches.tableexport.ColDefListParser;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.text.AccoladePattern;

/**
 * Form-handling command for editing a Scrutari export; its state lives only in the fields set
 * while the parameters are checked.
 */
public class ScrutariExportChangeCommand extends AbstractExportationCommand {

    public final static String BASEICON_PARAMNAME = "baseicon";

    public final static String FICHEHREFPATTERN_PARAMNAME = "fichehrefpattern";
    public final static String MOTCLEHREFPATTERN_PARAMNAME = "motclehrefpattern";
    public final static String BASENAMEACTIVATION_PARAMNAME = "basenameactivation";
    public final static String BASENAMEVALUE_PARAMNAME = "basenamevalue";
    public final static String LANGSUI_PARAMNAME = "langsui";
    /**
     * The suffix constants from here on are appended to a corpus or thesaurus key string to form
     * that subset's own parameter names.
     */
    public final static String COMPLEMENTKEYLIST_PARAMSUFFIX = "|complementkeylist";
    public final static String DATEKEY_PARAMSUFFIX = "|datekey";
    public final static String SELECTED_PARAMSUFFIX = "|selected";
    public final static String LIBELLEPATTERN_PARAMSUFFIX = "|libellepattern";
    public final static String TITREFORMATDEF_PARAMSUFFIX = "|titreformatdef";
    public final static String SOUSTITREFORMATDEF_PARAMSUFFIX = "|soustitreformatdef";
    public final static String MULTILANG_PARAMSUFFIX = "|multilang";
    public final static String MULTILANGKEY_PARAMSUFFIX = "|multilangkey";
    public final static String HREFPATTERN_PARAMSUFFIX = "|hrefpattern";
    /**
     * Taken from the existing definition that the request points to, so the rebuilt definition
     * keeps the same name and replaces the old one in the manager.
     */
    private String name;
    private String baseIconString;
    /**
     * Languages of the interface, cleaned by LangIntegerUtils from the mandatory langsui
     * parameter.
     */
    private int[] langUiArray;
    private List<CorpusScrutariDef> corpusScrutariDefList;
    private List<ThesaurusScrutariDef> thesaurusScrutariDefList;
    /**
     * Null when the submitted pattern is blank or fails to parse, as with the motcle pattern
     * below.
     */
    private AccoladePattern ficheGlobalPattern;
    private AccoladePattern motcleGlobalPattern;
    /**
     * Stays null unless basenameactivation equals exactly "1"; toScrutariExportDef passes it to
     * the builder in either case.
     */
    private String baseName;
    /**
     * One handler is shared by every title and subtitle format parse across all corpora.
     */
    private BasedefichesFormatDefErrorHandler errorHandler = new BasedefichesFormatDefErrorHandler();

    public ScrutariExportChangeCommand() {
    }

    @Override
    protected void doExportationCommand() {
        // Needs checkExportationParameters to have filled the fields first, or toScrutariExportDef
        // would work on nulls.
        ScrutariExportDef def = toScrutariExportDef();
        // Storing under the existing name overwrites the previous definition with the rebuilt one.
        bdfServer.getScrutariExportManager().putScrutariExportDef(def);
        responseParameters.setScrutariExportDef(def);
        responseParameters.setHtmlPageCode((short) 8);
        responseParameters.setDoneMessage("exportation_done_scrutariexportchange", null);
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        // The export must already exist; only its name is kept, and every other setting comes from
        // the form.
        name = RequestUtils.getScrutariExportDef(requestMap, bdfServer.getScrutariExportManager()).getName();
        baseIconString = getMandatoryParameter(BASEICON_PARAMNAME);
        langUiArray = LangIntegerUtils.toCleanLangIntegerArray(getMandatoryParameter(LANGSUI_PARAMNAME));
        ficheGlobalPattern = getPattern(FICHEHREFPATTERN_PARAMNAME);
        motcleGlobalPattern = getPattern(MOTCLEHREFPATTERN_PARAMNAME);
        String basenameActivationValue = getMandatoryParameter(BASENAMEACTIVATION_PARAMNAME);
        // Any value other than "1", such as "0" or "on", leaves baseName null and skips the
        // basenamevalue parameter.
        if (basenameActivationValue.equals("1")) {
            baseName = getMandatoryParameter(BASENAMEVALUE_PARAMNAME);
            try {
                // A throwaway builder is used only to run setBaseName's check. A bad name then
                // becomes a ParameterException here, and toScrutariExportDef can treat the same
                // failure as impossible.
                ScrutariExportDefBuilder.newInstance(name).setBaseName(baseName);
            } catch (ParseException pe) {
                throw new ParameterException((short) 45, BASENAMEVALUE_PARAMNAME + " = " + baseName);
            }
        }
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        corpusScrutariDefList = new ArrayList<CorpusScrutariDef>();
        int corpusCount = basedefiches.getCorpusCount();
        // Visits corpora by index. A corpus whose form fields are absent returns null and is left
        // out of the export.
        for (int i = 0; i < corpusCount; i++) {
            CorpusScrutariDef CorpusScrutariDef = getCorpusScrutariDef(basedefiches.getCorpus(i));
            if (CorpusScrutariDef != null) {
                corpusScrutariDefList.add(CorpusScrutariDef);
            }
        }
        thesaurusScrutariDefList = new ArrayList<ThesaurusScrutariDef>();
        int thesaurusCount = basedefiches.getThesaurusCount();
        // getThesaurusExportDef has no null return of its own, so in practice every thesaurus gets
        // an entry, selected or not.
        for (int i = 0; i < thesaurusCount; i++) {
            ThesaurusScrutariDef tdef = getThesaurusExportDef(basedefiches.getThesaurus(i));
            if (tdef != null) {
                thesaurusScrutariDefList.add(tdef);
            }
        }
    }

    public static String getCommandString() {
        return "ScrutariExportChange";
    }

    /**
     * Assembles the final definition from the checked fields; the exceptions mapped to
     * ShouldNotOccurException rely on the checks already done in checkExportationParameters.
     */
    private ScrutariExportDef toScrutariExportDef() {
        ScrutariExportDefBuilder builder = null;
        try {
            // The name came from an existing definition, so a ParseException here is treated as
            // impossible.
            builder = ScrutariExportDefBuilder.newInstance(name);
        } catch (ParseException pe) {
            throw new ShouldNotOccurException("Test done before");
        }
        builder.setBaseIcon(baseIconString);
        builder.setFicheHrefPattern(ficheGlobalPattern);
        builder.setMotcleHrefPattern(motcleGlobalPattern);
        try {
            // A non-null baseName went through this same setBaseName call during checking, so the
            // ParseException is mapped to ShouldNotOccurException.
            builder.setBaseName(baseName);
        } catch (ParseException pe) {
            throw new ShouldNotOccurException("Test done before");
        }
        builder.setLangUiArray(langUiArray);
        for (CorpusScrutariDef CorpusScrutariDef : corpusScrutariDefList) {
            builder.addCorpusScrutariDef(CorpusScrutariDef);
        }
        for (ThesaurusScrutariDef tdef : thesaurusScrutariDefList) {
            builder.addThesaurusScrutariDef(tdef);
        }
        // Fiche selection options are parsed straight from the request at build time, not during
        // parameter checking.
        builder.setFicheSelectOptions(FicheSelectParser.parse(requestMap, bdfServer, bdfUser));
        return builder.toScrutariExportDef();
    }

    /**
     * Absent parameter throws ParameterException with the parameter name. Blank or whitespace-only
     * gives null, and so does a string AccoladePattern cannot parse. So "  " and an unparseable
     * value both leave the pattern unset.
     */
    private AccoladePattern getPattern(String paramName) throws ParameterException {
        String patternString = requestMap.getParameter(paramName);
        if (patternString == null) {
            throw new ParameterException((short) 24, paramName);
        }
        patternString = patternString.trim();
        if (patternString.length() == 0) {
            return null;
        } else {
            try {
                return new AccoladePattern(patternString);
            } catch (ParseException pe) {
                return null;
            }
        }
    }

    /**
     * Returns null when the corpus has neither "K|datekey" nor "K|complementkeylist", which means
     * it is not part of the export. Having only one of the two throws for the missing one.
     */
    private CorpusScrutariDef getCorpusScrutariDef(Corpus corpus) throws ParameterException {
        SubsetKey corpusKey = corpus.getSubsetKey();
        String corpusKeyString = corpusKey.toString();
        String dateKeyValue = requestMap.getParameter(corpusKeyString + DATEKEY_PARAMSUFFIX);
        String corpusComplementKeyListValue = requestMap.getParameter(corpusKeyString + COMPLEMENTKEYLIST_PARAMSUFFIX);
        if ((corpusComplementKeyListValue == null) && (dateKeyValue == null)) {
            return null;
        }
        if (dateKeyValue == null) {
            throw new ParameterException((short) 24, corpusKeyString + DATEKEY_PARAMSUFFIX);
        }
        if (corpusComplementKeyListValue == null) {
            throw new ParameterException((short) 24, corpusKeyString + COMPLEMENTKEYLIST_PARAMSUFFIX);
        }
        CorpusScrutariDefBuilder builder = new CorpusScrutariDefBuilder(corpusKey);
        // A blank complement list adds no complements; otherwise each parsed column definition
        // becomes a complement.
        corpusComplementKeyListValue = corpusComplementKeyListValue.trim();
        if (corpusComplementKeyListValue.length() > 0) {
            // Problems found while parsing the list go to InternalColDefErrorHandler rather than
            // to a ParameterException.
            builder.addComplements(ColDefListParser.parse(corpusComplementKeyListValue, null, new InternalColDefErrorHandler()));
        }
        FormatSourceKey dateKey = null;
        try {
            // Both parse failures give the same ParameterException, whose text is "K|datekey =
            // value".
            dateKey = CorpusScrutariDefBuilder.parseDateKey(dateKeyValue);
        } catch (ParseException pe) {
            throw new ParameterException((short) 45, corpusKeyString + DATEKEY_PARAMSUFFIX + " = " + dateKeyValue);
        } catch (WrongFormatSourceKeyException wfske) {
            throw new ParameterException((short) 45, corpusKeyString + DATEKEY_PARAMSUFFIX + " = " + dateKeyValue);
        }
        // A date key that names a field must match one of the corpus fields that
        // CorpusMetadataUtils lists for item type 5; otherwise it is rejected with the same
        // message as a parse failure.
        if (dateKey.isFieldKey()) {
            FieldKey fieldKey = dateKey.getFieldKey();
            List<CorpusField> fieldList = CorpusMetadataUtils.getCorpusFieldListByFicheItemType(corpus.getCorpusMetadata(), (short) 5);
            boolean ok = false;
            for (CorpusField corpusField : fieldList) {
                if (corpusField.getFieldKey().equals(fieldKey)) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                throw new ParameterException((short) 45, corpusKeyString + DATEKEY_PARAMSUFFIX + " = " + dateKeyValue);
            }
        }
        builder.setDateKey(dateKey);
        String multiLang = requestMap.getParameter(corpusKeyString + MULTILANG_PARAMSUFFIX);
        // The multi-lang key is read only when "K|multilang" equals "1". A missing or unparseable
        // "K|multilangkey" leaves no multi-lang key set, and no error is raised.
        if ((multiLang != null) && (multiLang.equals("1"))) {
            String multiLangKeyValue = requestMap.getParameter(corpusKeyString + MULTILANGKEY_PARAMSUFFIX);
            if (multiLangKeyValue != null) {
                try {
                    FieldKey fieldKey = FieldKey.parse(multiLangKeyValue);
                    builder.setMultiLangKey(fieldKey);
                } catch (ParseException pe) {

                } catch (IllegalArgumentException iae) {

                }
            }
        }
        // getPattern throws when "K|hrefpattern" is absent, so every included corpus must also
        // send that parameter, even if empty.
        AccoladePattern fichePattern = getPattern(corpusKeyString + HREFPATTERN_PARAMSUFFIX);
        if (fichePattern != null) {
            builder.setHrefPattern(fichePattern);
        }
        // An absent title parameter gives null and the builder's title format stays untouched;
        // parse problems are reported to errorHandler.
        BasedefichesFormatDef titreformatDef = parseFormatDef(requestMap.getParameter(corpusKeyString + TITREFORMATDEF_PARAMSUFFIX), errorHandler);
        if (titreformatDef != null) {
            builder.setTitreBasedefichesFormatDef(titreformatDef);
        }
        BasedefichesFormatDef soustitreformatDef = parseFormatDef(requestMap.getParameter(corpusKeyString + SOUSTITREFORMATDEF_PARAMSUFFIX), errorHandler);
        if (soustitreformatDef != null) {
            builder.setSoustitreBasedefichesFormatDef(soustitreformatDef);
        }
        return builder.toCorpusScrutariDef();
    }

    /**
     * Always builds a definition. The thesaurus counts as selected only when "K|selected" equals
     * exactly "1".
     */
    private ThesaurusScrutariDef getThesaurusExportDef(Thesaurus thesaurus) {
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        ThesaurusScrutariDefBuilder builder = new ThesaurusScrutariDefBuilder(thesaurusKey);
        String selectedValue = requestMap.getParameter(thesaurusKey.toString() + SELECTED_PARAMSUFFIX);
        boolean selected = false;
        if ((selectedValue != null) && (selectedValue.equals("1"))) {
            selected = true;
        }
        builder.setSelected(selected);
        String formatPattern = requestMap.getParameter(thesaurusKey.toString() + LIBELLEPATTERN_PARAMSUFFIX);
        if (formatPattern != null) {
            formatPattern = formatPattern.trim();
            if (formatPattern.length() > 0) {
                // MotcleFormat checks the pattern; the trimmed pattern is stored only when
                // setPattern accepts it, and a ParseException leaves it unset.
                MotcleFormat motcleFormat = new MotcleFormat();
                try {
                    motcleFormat.setPattern(formatPattern);
                    builder.setMotcleFormatPattern(formatPattern);
                } catch (ParseException e) {

                }
            }
        }
        return builder.toThesaurusScrutariDef();
    }

    /**
     * Null source gives null without calling the parser, so callers skip the builder setter.
     */
    private BasedefichesFormatDef parseFormatDef(String formatSource, BasedefichesFormatDefParser.ErrorHandler errorHandler) {
        if (formatSource == null) {
            return null;
        }
        return BasedefichesFormatDefParser.parse(formatSource, errorHandler);
    }


    /**
     * Callback for ColDefListParser while it reads complement lists; all six callbacks are no-ops,
     * so reported problems never reach the response.
     */
    private static class InternalColDefErrorHandler implements ColDefErrorHandler {

        InternalColDefErrorHandler() {
        }

        @Override
        public void wrongParameterLine(int lineNumber, String key, String value) {
        }

        @Override
        public void tooManyLineWarning(int lineNumber, String value) {
        }

        @Override
        public void missingFormatSourceLineError(int lineNumber) {
        }

        @Override
        public void formatSourceError(int lineNumber, String key, Object result) {
        }

        @Override
        public void formatPatternError(int lineNumber, String key, Object result) {
        }

        @Override
        public void formatInstructionError(int lineNumber, String key, Object result) {
        }
    }


    /**
     * Inner class that turns each BasedefichesFormatDefParser callback into a message naming the
     * error and, where given, its key and argument value, then passes that message to handle.
     */
    private class BasedefichesFormatDefErrorHandler implements BasedefichesFormatDefParser.ErrorHandler {

        BasedefichesFormatDefErrorHandler() {
        }

        @Override
        public void nullFormatSourceError() {
            handle("nullFormatSourceError");
        }

        @Override
        public void wrongFormatSourceError() {
            handle("wrongFormatSourceError");
        }

        @Override
        public void wrongFormatSourcePartError(String key) {
            handle("wrongFormatSourcePartError : " + key);
        }

        @Override
        public void invalidAsciiCharacterInstructionError(String key) {
            handle("invalidAsciiCharacterInstructionError : " + key);
        }

        @Override
        public void invalidEndCharacterInstructionError(String key) {
            handle("invalidEndCharacterInstructionError : " + key);
        }

        @Override
        public void invalidSeparatorCharacterInstructionError(String key) {
            handle("invalidSeparatorCharacterInstructionError : " + key);
        }

        @Override
        public void unknownArgumentKeyInstructionWarning(String key) {
            handle("unknownArgumentKeyInstructionWarning : " + key);
        }

        @Override
        public void missingArgumentValueInstructionError(String key) {
            handle("missingArgumentValueInstructionError : " + key);
        }

        @Override
        public void wrongArgumentValueInstructionError(String key, String argumentvalue) {
            handle("wrongArgumentValueInstructionError : " + key + " / " + argumentvalue);
        }

        private void handle(String error) {
        }

    }

}
