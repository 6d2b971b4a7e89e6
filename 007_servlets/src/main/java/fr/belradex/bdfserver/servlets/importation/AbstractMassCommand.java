/*
 * Runs a two-step mass import command for admin users: a parse step reads pasted text and shows
 * either the form again or a confirmation page, and an execute step applies the import. doCommand
 * calls checkParameters, which builds a fresh ImportationResponseParameters, resolves the
 * thesaurus and corpus when a subclass asks for them, and reads the step. It then validates the
 * extra parameters that the subclass names for that step, through shared static init helpers that
 * both record each value for the response and return it into a field. The static check methods
 * reuse those helpers leniently, to echo request values back into a form. Two nested parsers turn
 * separated id/value lines into ParseResult entries against a corpus or a thesaurus.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.AbstractBdfCommand;
import fr.belradex.bdfserver.request.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.text.ParseException;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.RequestMap;
import net.ixsavex.util.servlets.ResponsePrinterFactory;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.coupleparser.Couple;
import net.ixsavex.util.text.coupleparser.CoupleParser;
import net.ixsavex.util.text.coupleparser.ErrorCouple;
import net.ixsavex.util.text.coupleparser.IdalphaCouple;
import net.ixsavex.util.text.coupleparser.IntegerCouple;
import net.ixsavex.util.text.tableparser.CSVParameters;
import net.ixsavex.util.text.tableparser.MysqlParameters;
import net.ixsavex.util.text.tableparser.OOCopyParameters;
import net.ixsavex.util.text.tableparser.TableParser;

/**
 * Subclasses supply the parse and execute logic, the form and confirm page types, and the lists of
 * extra parameter names each step needs; this class routes the request to the right step and fills
 * the shared fields.
 */
public abstract class AbstractMassCommand extends AbstractBdfCommand {

    /**
     * Request parameter names and the accepted values for them; the init helpers compare incoming
     * strings against these exactly, so any other value is rejected with a ParameterException.
     */
    public final static String PARSE_STEP_PARAMVALUE = "parse";
    public final static String EXECUTE_STEP_PARAMVALUE = "do";
    public final static String TEXT_PARAMNAME = "text";
    public final static String TYPEID_PARAMNAME = "typeid";
    public final static String IDTHS_TYPEID_PARAMVALUE = "idths";
    public final static String IDALPHA_TYPEID_PARAMVALUE = "idalpha";
    public final static String OTHERTHESAURUS_PARAMNAME = "otherthesaurus";
    public final static String CROISEMENTUPDATE_PARAMNAME = "croisementupdate";
    public final static String CLEAR_PARAMVALUE = "clear";
    public final static String APPEND_REPLACE_PARAMVALUE = "append_replace";
    public final static String APPEND_MAX_PARAMVALUE = "append_max";
    public final static String APPEND_NO_PARAMVALUE = "append_no";
    public final static String PARSETYPE_PARAMNAME = "parsetype";
    public final static String OOCOPY_PARAMVALUE = "oocopy";
    public final static String CSV_PARAMVALUE = "csv";
    public final static String MYSQL_PARAMVALUE = "mysql";
    public final static String FIELDS_PARAMNAME = "fields";
    public final static String MYSQL_LINESTERMINATEDBY_PARAMNAME = "mysql_linesterminatedby";
    public final static String MYSQL_FIELDSTERMINATEDBY_PARAMNAME = "mysql_fieldsterminatedby";
    public final static String CSV_DELIMITER_PARAMNAME = "csv_delimiter";
    public final static String CSV_QUOTE_PARAMNAME = "csv_quote";
    public final static String CSV_EXCEL_PARAMNAME = "csv_excel";
    public final static String COUPLESEPARATEUR_PARAMNAME = "coupleseparateur";
    public final static String FUSIONDOUBLON_PARAMNAME = "fusiondoublon";
    public final static String LANG_PARAMNAME = "lang";
    public final static String FIELDKEY_PARAMNAME = "fieldkey";
    public final static String OTHERCORPUS_PARAMNAME = "othercorpus";
    /**
     * Set by checkParameters only when needCorpus or needThesaurus returns true; otherwise they
     * stay null.
     */
    protected Corpus corpus;
    protected Thesaurus thesaurus;
    /**
     * Read from the user in doCommand, and only when the response may be done, so it is meaningful
     * only inside doParseStep and doExecuteStep.
     */
    protected int workingLangInteger;
    protected ImportationResponseParameters responseParameters;
    /**
     * This and the fields below are filled only if their parameter name is in the array returned
     * for the current step; unlisted ones keep their Java defaults (null, false, char zero, short
     * zero).
     */
    protected Integer langInteger;
    /**
     * False selects the parse step and true the execute step, as decided from the "step"
     * parameter.
     */
    boolean executeStep = false;
    /**
     * Trimmed pasted text, read only in the parse step, so it stays null during the execute step.
     */
    private String text;
    protected char coupleSeparateur;
    protected boolean fusionDoublon;
    protected Thesaurus otherThesaurus;
    protected String typeId;
    protected CorpusField corpusField;
    /**
     * Holds 1 to 4 once set through initCroisementUpdate, one code for each of the four
     * croisementupdate values; 0 means it was never set.
     */
    protected short updateType;
    protected Corpus otherCorpus;

    public AbstractMassCommand() {
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        // Must run first: it creates responseParameters and fills every field that the step
        // methods read.
        checkParameters();
        if (responseParameters.mayBeDone()) {
            // Skipped when mayBeDone is false; the response built by checkParameters is then
            // returned without running either step.
            workingLangInteger = bdfUser.getWorkingLangInteger();
            if (executeStep) {
                doExecuteStep();
            } else {
                doParseStep();
            }
        }
        return responseParameters;
    }

    protected CommandTest checkParameters() throws ParameterException {
        // A fresh response object on each call, so nothing from an earlier request carries over.
        responseParameters = new ImportationResponseParameters(bdfServer, bdfUser);
        // The thesaurus and corpus are stored on responseParameters before the extra parameters
        // are read, because initTypeId reads the thesaurus and initCorpusField reads the corpus
        // back from that object.
        if (needThesaurus()) {
            thesaurus = RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches());
            responseParameters.setThesaurus(thesaurus);
        }
        if (needCorpus()) {
            corpus = RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches());
            responseParameters.setCorpus(corpus);
        }
        // Any value other than "parse" or "do" ends the command with a ParameterException that
        // carries the bad value.
        String step = getMandatoryParameter("step");
        if (step.equals(PARSE_STEP_PARAMVALUE)) {
            executeStep = false;
        } else if (step.equals(EXECUTE_STEP_PARAMVALUE)) {
            executeStep = true;
        } else {
            throw new ParameterException((short) 45, "step = " + step);
        }
        if (!executeStep) {
            text = getMandatoryParameter(TEXT_PARAMNAME);
            // Trimming means text made only of whitespace becomes empty, which doParseStep reports
            // as an empty-input error instead of parsing it.
            text = text.trim();
            responseParameters.putParameter(TEXT_PARAMNAME, text);
            // Each step validates only the parameter names its subclass lists; the base class
            // lists none.
            initSuppParam(getParseStepParamArray());
        } else {
            initSuppParam(getExecuteStepParamArray());
        }
        return responseParameters;
    }

    /**
     * Dispatches each listed name to its init helper and stores the returned value in the matching
     * field. Names it does not recognise are skipped silently. Every parameter here is mandatory
     * except fusiondoublon, which is read directly so that a missing value gives false, and
     * typeid, which is only required for idalpha thesauri.
     */
    private void initSuppParam(String[] paramArray) throws ParameterException {
        for (int i = 0; i < paramArray.length; i++) {
            String param = paramArray[i];
            if (param.equals(LANG_PARAMNAME)) {
                String value = getMandatoryParameter(LANG_PARAMNAME);
                langInteger = initLang(responseParameters, value);
            } else if (param.equals(COUPLESEPARATEUR_PARAMNAME)) {
                String value = getMandatoryParameter(COUPLESEPARATEUR_PARAMNAME);
                coupleSeparateur = initCoupleSeparateur(responseParameters, value);
            } else if (param.equals(FUSIONDOUBLON_PARAMNAME)) {
                String value = requestMap.getParameter(FUSIONDOUBLON_PARAMNAME);
                fusionDoublon = initFusionDoublon(responseParameters, value);
            } else if (param.equals(OTHERTHESAURUS_PARAMNAME)) {
                String value = getMandatoryParameter(OTHERTHESAURUS_PARAMNAME);
                otherThesaurus = initOtherThesaurus(responseParameters, value);
            } else if (param.equals(TYPEID_PARAMNAME)) {
                // For a non-idalpha thesaurus this yields null, and initTypeId then returns null
                // before it ever reads the value, so the null is never dereferenced.
                String value = getTypeIdParameter();
                typeId = initTypeId(responseParameters, value);
            } else if (param.equals(FIELDKEY_PARAMNAME)) {
                String value = getMandatoryParameter(FIELDKEY_PARAMNAME);
                corpusField = initCorpusField(responseParameters, value);
            } else if (param.equals(CROISEMENTUPDATE_PARAMNAME)) {
                String value = getMandatoryParameter(CROISEMENTUPDATE_PARAMNAME);
                updateType = initCroisementUpdate(responseParameters, value);
            } else if (param.equals(OTHERCORPUS_PARAMNAME)) {
                String value = getMandatoryParameter(OTHERCORPUS_PARAMNAME);
                otherCorpus = initOtherCorpus(responseParameters, value);
            }
        }
    }

    /**
     * Reads the thesaurus from responseParameters, so it depends on checkParameters having set it
     * there beforehand.
     */
    private String getTypeIdParameter() throws ParameterException {
        Thesaurus thesaurus = responseParameters.getThesaurus();
        if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
            return null;
        }
        return getMandatoryParameter(TYPEID_PARAMNAME);
    }

    /**
     * Picks the page to show. If the subclass setup fails, the form is shown again. Empty text
     * gives the form plus an empty-input error. If every line failed to parse, the form plus an
     * all-wrong error is shown. Otherwise the confirm page is shown, with a partial-error message
     * when some lines had errors.
     */
    private void doParseStep() throws ParameterException {
        boolean init = initSupplementaryParseParameters(responseParameters);
        if (!init) {
            // No error message is set here; a subclass returning false from
            // initSupplementaryParseParameters is expected to have set one itself.
            responseParameters.setHtmlPageType(getFormPage());
        } else if (text.length() == 0) {
            responseParameters.setHtmlPageType(getFormPage());
            responseParameters.setErrorMessage("saisie_err_textparse_empty", null);
        } else {
            ParseResult parseResult = doParseStep(text);
            // Stored whatever the outcome, so both the form page and the confirm page can display
            // the per-line results.
            responseParameters.putParameter("ParseResult", parseResult);
            if (parseResult.hasOnlyParseError()) {
                responseParameters.setHtmlPageType(getFormPage());
                responseParameters.setErrorMessage("saisie_err_textparse_allwrong", null);
            } else {
                responseParameters.setHtmlPageType(getConfirmPage());
                if (parseResult.hasError()) {
                    responseParameters.setErrorMessage("saisie_err_textparse_some", null);
                }
            }
        }
    }

    /**
     * Hook for subclasses that need extra parse-step parameters; returning false sends the user
     * back to the form page. The default accepts.
     */
    protected boolean initSupplementaryParseParameters(ImportationResponseParameters responseParameters) throws ParameterException {
        return true;
    }

    protected abstract ParseResult doParseStep(String text);

    protected abstract void doExecuteStep() throws ParameterException;

    /**
     * Always false in this class.
     */
    public boolean needInit(String param) {
        return false;
    }

    /**
     * Fresh empty arrays by default, so initSuppParam does nothing until a subclass overrides
     * these.
     */
    public String[] getParseStepParamArray() {
        String[] res = new String[0];
        return res;
    }

    public String[] getExecuteStepParamArray() {
        String[] res = new String[0];
        return res;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser) {
        if (bdfUser == null) {
            return false;
        }
        if (BdfUserUtils.isAdmin(bdfUser)) {
            return true;
        }
        return false;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ImportationResponsePrinterFactory();
    }

    public boolean needCorpus() {
        return false;
    }

    public boolean needThesaurus() {
        return false;
    }

    /**
     * Unlike checkCroisementUpdateParameter, a missing value is an error here and the parsed code
     * is returned to the caller.
     */
    protected short getCroisementUpdate(ImportationResponseParameters responseParameters) throws ParameterException {
        String updatetypeString = requestMap.getParameter(CROISEMENTUPDATE_PARAMNAME);
        if (updatetypeString == null) {
            throw new ParameterException((short) 24, CROISEMENTUPDATE_PARAMNAME);
        }
        return initCroisementUpdate(responseParameters, updatetypeString);
    }

    /**
     * Requires the fields parameter and returns its tokens; the joined form is also recorded for
     * display.
     */
    protected String[] getFieldsArray(ImportationResponseParameters responseParameters) throws ParameterException {
        String value = requestMap.getParameter(FIELDS_PARAMNAME);
        if (value == null) {
            throw new ParameterException((short) 24, FIELDS_PARAMNAME);
        }
        return initFieldsParam(responseParameters, value);
    }

    /**
     * Requires parsetype; the options for the chosen format are read by initTableParserParameters.
     */
    protected TableParser.Parameters getTableParserParameters(ImportationResponseParameters responseParameters) throws ParameterException {
        String parserType = requestMap.getParameter(PARSETYPE_PARAMNAME);
        if (parserType == null) {
            throw new ParameterException((short) 24, PARSETYPE_PARAMNAME);
        }
        return initTableParserParameters(parserType, requestMap, responseParameters);
    }

    public abstract short getFormPage();

    public abstract short getConfirmPage();

    /**
     * Echoes request values into the given parameters for display, without setting any command
     * field or requiring anything. Each value is validated only when it is present, so a malformed
     * one still throws. Typeid is checked here directly when the thesaurus on the parameters is of
     * idalpha type, and again through initTypeId if it also appears in paramArray.
     */
    static void checkCommonParameters(ImportationResponseParameters fusionParameters, RequestMap requestMap, String[] paramArray) throws ParameterException {
        String text = requestMap.getParameter(TEXT_PARAMNAME);
        if (text != null) {
            fusionParameters.putParameter(TEXT_PARAMNAME, text);
        }
        Thesaurus thesaurus = fusionParameters.getThesaurus();
        if ((thesaurus != null) && (ThesaurusUtils.isIdalphaType(thesaurus))) {
            String parseType = requestMap.getParameter(TYPEID_PARAMNAME);
            if (parseType != null) {
                if ((parseType.equals(IDTHS_TYPEID_PARAMVALUE)) || (parseType.equals(IDALPHA_TYPEID_PARAMVALUE))) {
                    fusionParameters.putParameter(TYPEID_PARAMNAME, parseType);
                } else {
                    throw new ParameterException((short) 45, "typeid = " + parseType);
                }
            }
        }
        // A null array means only text and typeid are echoed.
        if (paramArray == null) {
            return;
        }
        for (int i = 0; i < paramArray.length; i++) {
            String param = paramArray[i];
            String value = requestMap.getParameter(param);
            if (value != null) {
                if (param.equals(LANG_PARAMNAME)) {
                    initLang(fusionParameters, value);
                } else if (param.equals(COUPLESEPARATEUR_PARAMNAME)) {
                    initCoupleSeparateur(fusionParameters, value);
                } else if (param.equals(FUSIONDOUBLON_PARAMNAME)) {
                    initFusionDoublon(fusionParameters, value);
                } else if (param.equals(OTHERTHESAURUS_PARAMNAME)) {
                    initOtherThesaurus(fusionParameters, value);
                } else if (param.equals(TYPEID_PARAMNAME)) {
                    initTypeId(fusionParameters, value);
                } else if (param.equals(FIELDKEY_PARAMNAME)) {
                    initCorpusField(fusionParameters, value);
                } else if (param.equals(CROISEMENTUPDATE_PARAMNAME)) {
                    initCroisementUpdate(fusionParameters, value);
                } else if (param.equals(OTHERCORPUS_PARAMNAME)) {
                    initOtherCorpus(fusionParameters, value);
                }
            }
        }
    }

    /**
     * Lenient form of getCroisementUpdate: absence is accepted, but a value that is present must
     * still be one of the four accepted strings.
     */
    static void checkCroisementUpdateParameter(ImportationResponseParameters parameters, RequestMap requestMap) throws ParameterException {
        String updatetypeString = requestMap.getParameter(CROISEMENTUPDATE_PARAMNAME);
        if (updatetypeString != null) {
            initCroisementUpdate(parameters, updatetypeString);
        }
    }

    /**
     * Returns without recording anything when parsetype is absent, so forms can show defaults.
     */
    public static void checkTableParserParameters(ImportationResponseParameters parameters, RequestMap requestMap) throws ParameterException {
        String paramname = requestMap.getParameter(AbstractMassCommand.PARSETYPE_PARAMNAME);
        if (paramname == null) {
            return;
        }
        initTableParserParameters(paramname, requestMap, parameters);
    }

    /**
     * Same lenient pattern for the fields list; nothing is recorded when it is absent.
     */
    public static void checkFieldsParameters(ImportationResponseParameters parameters, RequestMap requestMap) {
        String fieldsParam = requestMap.getParameter(AbstractMassCommand.FIELDS_PARAMNAME);
        if (fieldsParam == null) {
            return;
        }
        initFieldsParam(parameters, fieldsParam);
    }

    /**
     * Builds the options object for one of three table formats: oocopy has no options, while csv
     * and mysql take single-character settings converted by StringUtils.stringToChar. An
     * IllegalArgumentException from that conversion becomes a ParameterException naming the
     * parameter. The options object, not the parsetype string, is recorded under the parsetype
     * key.
     */
    private static TableParser.Parameters initTableParserParameters(String parseType, RequestMap requestMap, ImportationResponseParameters responseParameters) throws ParameterException {
        TableParser.Parameters params = null;
        Object o = null;
        if (parseType.equals(OOCOPY_PARAMVALUE)) {
            o = new OOCopyParameters();
        } else if (parseType.equals(CSV_PARAMVALUE)) {
            CSVParameters csvParameters = new CSVParameters();
            String delimParam = requestMap.getParameter(CSV_DELIMITER_PARAMNAME);
            if (delimParam != null) {
                try {
                    char delim = StringUtils.stringToChar(delimParam);
                    csvParameters.setDelimiter(delim);
                } catch (IllegalArgumentException iae) {
                    throw new ParameterException((short) 45, "csv_delimiter = " + delimParam);
                }
            }
            String quoteParam = requestMap.getParameter(CSV_QUOTE_PARAMNAME);
            if (quoteParam != null) {
                try {
                    char quote = StringUtils.stringToChar(quoteParam);
                    csvParameters.setQuote(quote);
                } catch (IllegalArgumentException iae) {
                    throw new ParameterException((short) 45, "csv_quote = " + quoteParam);
                }
            }
            // Only "1" turns Excel-style CSV on; "0" leaves the default, and any other value is
            // rejected.
            String excelParam = requestMap.getParameter(CSV_EXCEL_PARAMNAME);
            if (excelParam != null) {
                if (excelParam.equals("1")) {
                    csvParameters.setExcelCSV(true);
                } else if (!excelParam.equals("0")) {
                    throw new ParameterException((short) 45, "csv_excel = " + excelParam);
                }
            }
            o = csvParameters;
        } else if (parseType.equals(MYSQL_PARAMVALUE)) {
            MysqlParameters mysqlParameters = new MysqlParameters();
            String fieldsParam = requestMap.getParameter(MYSQL_FIELDSTERMINATEDBY_PARAMNAME);
            if (fieldsParam != null) {
                try {
                    char fieldsby = StringUtils.stringToChar(fieldsParam);
                    mysqlParameters.setFieldsTerminatedBy(fieldsby);
                } catch (IllegalArgumentException iae) {
                    throw new ParameterException((short) 45, "mysql_fieldsterminatedby = " + fieldsParam);
                }
            }
            String linesParam = requestMap.getParameter(MYSQL_LINESTERMINATEDBY_PARAMNAME);
            if (linesParam != null) {
                try {
                    char linesby = StringUtils.stringToChar(linesParam);
                    mysqlParameters.setLinesTerminatedBy(linesby);
                } catch (IllegalArgumentException iae) {
                    throw new ParameterException((short) 45, "mysql_linesterminatedby = " + linesParam);
                }
            }
            o = mysqlParameters;
        } else {
            throw new ParameterException((short) 45, "parsetype=" + parseType);
        }
        responseParameters.putParameter(AbstractMassCommand.PARSETYPE_PARAMNAME, o);
        // The cast assumes all three options classes implement TableParser.Parameters; an unknown
        // parsetype has already thrown above.
        return (TableParser.Parameters) o;
    }

    /**
     * Splits the value with StringUtils.getTechnicalTokens and records the tokens joined by "; ",
     * so the tokens ["a", "b"] are stored as "a; b" while the array itself is returned.
     */
    private static String[] initFieldsParam(ImportationResponseParameters parameters, String value) {
        String[] fieldsArray = StringUtils.getTechnicalTokens(value);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < fieldsArray.length; i++) {
            if (i > 0) {
                buf.append("; ");
            }
            buf.append(fieldsArray[i]);
        }
        parameters.putParameter(AbstractMassCommand.FIELDS_PARAMNAME, buf.toString());
        return fieldsArray;
    }

    /**
     * Converts the value to one separator character; a value StringUtils.stringToChar rejects
     * becomes a ParameterException.
     */
    private static char initCoupleSeparateur(ImportationResponseParameters parameters, String value) throws ParameterException {
        try {
            char c = StringUtils.stringToChar(value);
            parameters.putParameter(COUPLESEPARATEUR_PARAMNAME, new Character(c));
            return c;
        } catch (IllegalArgumentException iae) {
            throw new ParameterException((short) 45, "coupleseparateur = " + value);
        }
    }

    /**
     * Returns null for non-idalpha thesauri without looking at the value; otherwise only "idths"
     * or "idalpha" are accepted and recorded.
     */
    private static String initTypeId(ImportationResponseParameters parameters, String value) throws ParameterException {
        Thesaurus thesaurus = parameters.getThesaurus();
        if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
            return null;
        }
        if ((value.equals(IDTHS_TYPEID_PARAMVALUE)) || (value.equals(IDALPHA_TYPEID_PARAMVALUE))) {
            parameters.putParameter(TYPEID_PARAMNAME, value);
            return value;
        } else {
            throw new ParameterException((short) 45, "typeid = " + value);
        }
    }

    /**
     * LangInteger.parse gives the language code, which is both recorded and returned boxed; a
     * parse failure becomes a ParameterException.
     */
    private static Integer initLang(ImportationResponseParameters responseParameters, String value) throws ParameterException {
        try {
            int lang = LangInteger.parse(value);
            Integer langInteger = new Integer(lang);
            responseParameters.putParameter(LANG_PARAMNAME, langInteger);
            return langInteger;
        } catch (LangIntegerException lie) {
            throw new ParameterException((short) 45, "lang = " + value);
        }
    }

    /**
     * A null value counts as "0", so a missing checkbox means no merging; only "1" and "0" are
     * accepted otherwise.
     */
    private static boolean initFusionDoublon(ImportationResponseParameters parameters, String value) throws ParameterException {
        boolean fusion = false;
        if (value == null) {
            fusion = false;
        } else if (value.equals("1")) {
            fusion = true;
        } else if (value.equals("0")) {
            fusion = false;
        } else {
            throw new ParameterException((short) 45, "fusiondoublon = " + value);
        }
        parameters.putParameter(FUSIONDOUBLON_PARAMNAME, new Boolean(fusion));
        return fusion;
    }

    /**
     * Two failures give the same exception: a key that FieldKey.parse rejects, and a valid key
     * with no field in the corpus. The corpus is read from the parameters, so it must have been
     * set there first.
     */
    private static CorpusField initCorpusField(ImportationResponseParameters parameters, String fieldkeyString) throws ParameterException {
        FieldKey fieldKey = null;
        try {
            fieldKey = FieldKey.parse(fieldkeyString);
        } catch (ParseException pe) {
            throw new ParameterException((short) 45, "fieldkey = " + fieldkeyString);
        }
        Corpus corpus = parameters.getCorpus();
        CorpusField corpusField = corpus.getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
        if (corpusField == null) {
            throw new ParameterException((short) 45, "fieldkey = " + fieldkeyString);
        }
        parameters.putParameter(FIELDKEY_PARAMNAME, fieldKey);
        return corpusField;
    }

    /**
     * Looks up the named thesaurus among the base's subsets by its subset key; an unknown name
     * throws instead of returning null.
     */
    private static Thesaurus initOtherThesaurus(ImportationResponseParameters parameters, String value) throws ParameterException {
        SubsetKey thesaurusKey = SubsetKey.getThesaurusSubsetKey(value);
        Thesaurus otherThesaurus = (Thesaurus) parameters.getBdfServer().getBasedefiches().getSubset(thesaurusKey);
        if (otherThesaurus == null) {
            throw new ParameterException((short) 45, "otherthesaurus = " + value);
        }
        parameters.putParameter(OTHERTHESAURUS_PARAMNAME, otherThesaurus);
        return otherThesaurus;
    }

    /**
     * Same lookup as initOtherThesaurus, but with a corpus subset key.
     */
    private static Corpus initOtherCorpus(ImportationResponseParameters parameters, String value) throws ParameterException {
        SubsetKey corpusKey = SubsetKey.getCorpusSubsetKey(value);
        Corpus otherCorpus = (Corpus) parameters.getBdfServer().getBasedefiches().getSubset(corpusKey);
        if (otherCorpus == null) {
            throw new ParameterException((short) 45, "othercorpus = " + value);
        }
        parameters.putParameter(OTHERCORPUS_PARAMNAME, otherCorpus);
        return otherCorpus;
    }

    /**
     * Maps the four update strings to codes 1 to 4 and records the code as a Short; for example
     * "append_max" gives 3. Any other string throws.
     */
    public static short initCroisementUpdate(ImportationResponseParameters parameters, String updateType) throws ParameterException {
        short ut = 0;
        if (updateType.equals(CLEAR_PARAMVALUE)) {
            ut = 1;
        } else if (updateType.equals(APPEND_REPLACE_PARAMVALUE)) {
            ut = 2;
        } else if (updateType.equals(APPEND_MAX_PARAMVALUE)) {
            ut = 3;
        } else if (updateType.equals(APPEND_NO_PARAMVALUE)) {
            ut = 4;
        } else {
            throw new ParameterException((short) 45, "croisementupdate = " + updateType);
        }
        parameters.putParameter(CROISEMENTUPDATE_PARAMNAME, new Short(ut));
        return ut;
    }

    /**
     * Inverse of initCroisementUpdate: 3 gives back "append_max", and any code outside 1 to 4,
     * including the unset 0, throws IllegalArgumentException.
     */
    public static String croisementUpdateToString(short updateType) {
        switch (updateType) {
            case 1:
                return CLEAR_PARAMVALUE;
            case 2:
                return APPEND_REPLACE_PARAMVALUE;
            case 3:
                return APPEND_MAX_PARAMVALUE;
            case 4:
                return APPEND_NO_PARAMVALUE;
            default:
                throw new IllegalArgumentException("wrong udpateType = " + updateType);
        }
    }

    /**
     * Joins the elements' toString values with ", ", so [a, b, c] gives "a, b, c"; an empty list
     * gives null instead of an empty string.
     */
    protected String listToString(List list) {
        if (list.isEmpty()) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            buf.append(list.get(i).toString());
        }
        return buf.toString();
    }


    /**
     * Parses lines that start with a corpus item number, resolves each number to an AbregeFiche in
     * the corpus and passes the rest of the line to parseValue. Parse errors and unknown numbers
     * are recorded in parseResult with their line numbers.
     */
    public abstract static class CoupleCorpusParser {

        protected Corpus corpus;
        protected ParseResult parseResult;
        private CoupleParser coupleParser;

        CoupleCorpusParser(Corpus corpus, char coupleSeparateur) {
            this.parseResult = new ParseResult("lines");
            this.corpus = corpus;
            // Mode 1 is the same one CoupleThesaurusParser uses for numeric ids, so every
            // non-error couple is read below as an IntegerCouple.
            coupleParser = new CoupleParser((short) 1);
            coupleParser.setCoupleSeparateur(coupleSeparateur);
        }

        public ParseResult getParseResult() {
            return parseResult;
        }

        public void parse(String text) {
            Couple[] coupleArray = coupleParser.parse(text);
            int length = coupleArray.length;
            for (int i = 0; i < length; i++) {
                parseCouple(coupleArray[i]);
            }
        }

        /**
         * Error couples are recorded as parse errors; an id with no item in the corpus is recorded
         * as a base error and its value is never parsed.
         */
        private void parseCouple(Couple couple) {
            if (couple instanceof ErrorCouple) {
                parseResult.addParseError(couple.getValue(), couple.getLineNumber());
                return;
            }
            IntegerCouple integerCouple = (IntegerCouple) couple;
            int idcorpus = integerCouple.getInteger();
            AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemById(idcorpus);
            if (abregeFiche == null) {
                parseResult.addBdfError("UNKNOWN IDCORPUS", String.valueOf(idcorpus), couple.getLineNumber());
                return;
            }
            parseValue(abregeFiche, couple.getValue(), couple.getLineNumber());
        }

        protected abstract void parseValue(AbregeFiche corpusFiche, String value, int lineNumber);

        /**
         * The first line for an id is the one added as a result; each later line with the same id
         * goes to checkDoublon instead of replacing it.
         */
        protected void addResultWithNoDoublon(int id, Object key, Object value, int lineNumber) {
            if (parseResult.containsId(id)) {
                parseResult.checkDoublon(id, lineNumber);
            } else {
                parseResult.addResult(id, key, value, lineNumber);
            }
        }

    }


    /**
     * Parses thesaurus lines keyed either by numeric id or by idalpha, depending on the parse
     * type. Each key is resolved to a Motcle and the value goes to parseValue with a flag saying
     * which key kind was used. endParse runs once after all lines.
     */
    public abstract static class CoupleThesaurusParser {

        ParseResult parseResult;
        Thesaurus thesaurus;
        private CoupleParser coupleParser;
        private boolean idalphaParser = false;

        public CoupleThesaurusParser(Thesaurus thesaurus, String parseType, char coupleSeparateur) {
            this.parseResult = new ParseResult("lines");
            this.thesaurus = thesaurus;
            short mode = 0;
            // A null parse type or "idths" selects numeric keys (mode 1); any other string, such
            // as "idalpha", selects idalpha keys (mode 2).
            if ((parseType == null) || (parseType.equals(IDTHS_TYPEID_PARAMVALUE))) {
                mode = 1;
                idalphaParser = false;
            } else {
                mode = 2;
                idalphaParser = true;
            }
            coupleParser = new CoupleParser(mode);
            coupleParser.setCoupleSeparateur(coupleSeparateur);
        }

        public ParseResult getParseResult() {
            return parseResult;
        }

        public void parse(String text) {
            Couple[] coupleArray = coupleParser.parse(text);
            int length = coupleArray.length;
            // The mode is fixed at construction, so every couple of one parse is handled the same
            // way.
            if (idalphaParser) {
                for (int i = 0; i < length; i++) {
                    parseIdalphaCouple(coupleArray[i]);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    parseIdthsCouple(coupleArray[i]);
                }
            }
            // Called after every couple has been handled, so subclasses can act on the complete
            // set of results.
            endParse();
        }

        private void parseIdalphaCouple(Couple couple) {
            if (couple instanceof ErrorCouple) {
                parseResult.addParseError(couple.getValue(), couple.getLineNumber());
                return;
            }
            // Relies on the mode 2 parser producing IdalphaCouple for each line that is not an
            // error.
            IdalphaCouple idalphaCouple = (IdalphaCouple) couple;
            String idalpha = idalphaCouple.getIdalpha();
            // An idalpha missing from the thesaurus is recorded as a base error with its line, and
            // the line is skipped.
            Motcle motcle = thesaurus.getMotcleByIdalpha(idalpha);
            if (motcle == null) {
                parseResult.addBdfError("UNKNOWN IDALPHA", idalpha, couple.getLineNumber());
                return;
            }
            parseValue(motcle, couple.getValue(), couple.getLineNumber(), true);
        }

        private void parseIdthsCouple(Couple couple) {
            if (couple instanceof ErrorCouple) {
                parseResult.addParseError(couple.getValue(), couple.getLineNumber());
                return;
            }
            IntegerCouple integerCouple = (IntegerCouple) couple;
            int idths = integerCouple.getInteger();
            // A numeric id with no item in the thesaurus is recorded the same way, as an unknown
            // idths.
            Motcle motcle = (Motcle) thesaurus.getSubsetItemById(idths);
            if (motcle == null) {
                parseResult.addBdfError("UNKNOWN IDTHS", String.valueOf(idths), couple.getLineNumber());
                return;
            }
            parseValue(motcle, couple.getValue(), couple.getLineNumber(), false);
        }

        protected abstract void parseValue(Motcle motcle, String value, int lineNumber, boolean idalpha);

        protected abstract void endParse();

        /**
         * Keeps the first result for each id; duplicates are passed to checkDoublon with their
         * line number.
         */
        protected void addResultWithNoDoublon(int id, Object key, Object value, int lineNumber) {
            if (parseResult.containsId(id)) {
                parseResult.checkDoublon(id, lineNumber);
            } else {
                parseResult.addResult(id, key, value, lineNumber);
            }
        }

    }

}
