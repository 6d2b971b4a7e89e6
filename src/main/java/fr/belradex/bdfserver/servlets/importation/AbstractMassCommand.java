/*
 * Base class for two-step mass import commands: a parse step reads pasted text and picks a form or
 * confirmation page, and an execute step is left to subclasses. doCommand runs checkParameters,
 * which builds the ImportationResponseParameters, resolves the thesaurus and corpus when the
 * subclass asks for them, reads the step, and loads the extra parameters the subclass lists for
 * that step into protected fields. The static check* methods repeat that validation against any
 * RequestMap, but only for parameters that are present. The two nested parsers split text into
 * couples keyed by corpus id, or by thesaurus id or idalpha. They record errors and results in a
 * ParseResult and pass each resolved item to a subclass.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.ImportationResponseParameters;

import java.text.ParseException;
import java.util.List;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.coupleparser.Couple;
import net.ixsavex.util.text.coupleparser.CoupleParser;
import net.ixsavex.util.text.coupleparser.ErrorCouple;
import net.ixsavex.util.text.coupleparser.IdalphaCouple;
import net.ixsavex.util.text.coupleparser.IntegerCouple;
import net.ixsavex.util.text.tableparser.CsvParameters;
import net.ixsavex.util.text.tableparser.MysqlParameters;
import net.ixsavex.util.text.tableparser.OOCopyParameters;
import net.ixsavex.util.text.tableparser.TableParser;

/**
 * Subclasses choose their pages, the parameters each step needs and whether a corpus or thesaurus
 * is required, by overriding the hook methods. The base class owns parameter checking and the
 * parse-step page flow.
 */
public abstract class AbstractMassCommand extends AbstractBdfCommand {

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
    public final static String CSV_ESCAPED_PARAMNAME = "csv_escaped";
    public final static String COUPLESEPARATEUR_PARAMNAME = "coupleseparateur";
    public final static String FUSIONDOUBLON_PARAMNAME = "fusiondoublon";
    public final static String LANG_PARAMNAME = "lang";
    public final static String FIELDKEY_PARAMNAME = "fieldkey";
    public final static String OTHERCORPUS_PARAMNAME = "othercorpus";

    protected Corpus corpus;
    protected Thesaurus thesaurus;
    /**
     * Copied from the user at the start of each runnable command, before either step runs, so both
     * steps can rely on it.
     */
    protected int workingLangInteger;
    protected ImportationResponseParameters responseParameters;
    /**
     * Filled only when the step's parameter array lists "lang"; otherwise it stays null.
     */
    protected Integer langInteger;
    /**
     * Set by checkParameters from the mandatory "step" parameter: "parse" gives false and "do"
     * gives true.
     */
    boolean executeStep = false;
    /**
     * Holds the trimmed "text" parameter, read only for the parse step, so it is null during the
     * execute step.
     */
    private String text;
    protected char coupleSeparateur;
    protected boolean fusionDoublon;
    protected Thesaurus otherThesaurus;
    protected String typeId;
    protected CorpusField corpusField;
    /**
     * One of the codes 1 to 4 produced by initCroisementUpdate, set only when the current step
     * lists "croisementupdate".
     */
    protected short updateType;
    protected Corpus otherCorpus;

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        // Parameter checking must come first because it creates responseParameters and fills the
        // fields the steps read. A ParameterException here escapes before any step runs.
        checkParameters();
        // When the response parameters report that the command may not be done, neither step runs,
        // and the fresh parameters are returned unchanged.
        if (responseParameters.mayBeDone()) {
            workingLangInteger = bdfUser.getWorkingLangInteger();
            if (executeStep) {
                doExecuteStep();
            } else {
                doParseStep();
            }
        }
        return responseParameters;
    }

    @Override
    protected CommandTest checkParameters() throws ParameterException {
        // A new response object is built on every check, so values put by an earlier call are not
        // carried over.
        responseParameters = new ImportationResponseParameters(bdfServer, bdfUser);
        // Thesaurus and corpus are resolved before the step parameters because initTypeId and
        // initCorpusField read them back from responseParameters.
        if (needThesaurus()) {
            thesaurus = RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches());
            responseParameters.setThesaurus(thesaurus);
        }
        if (needCorpus()) {
            corpus = RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches());
            responseParameters.setCorpus(corpus);
        }
        // Any step value other than "parse" or "do", for example "Parse", is rejected as a wrong
        // value. Matching is case-sensitive.
        String param = getMandatoryParameter("step");
        if (param.equals(PARSE_STEP_PARAMVALUE)) {
            executeStep = false;
        } else if (param.equals(EXECUTE_STEP_PARAMVALUE)) {
            executeStep = true;
        } else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "step = " + param);
        }
        // Only the parse step needs the text. The execute step takes just the parameters named by
        // getExecuteStepParamArray.
        if (!executeStep) {
            text = getMandatoryParameter(TEXT_PARAMNAME);
            // Trimming here makes text made only of whitespace count as empty, which doParseStep
            // reports as an empty-text error.
            text = text.trim();
            responseParameters.putParameter(TEXT_PARAMNAME, text);
            initSuppParam(getParseStepParamArray());
        } else {
            initSuppParam(getExecuteStepParamArray());
        }
        return responseParameters;
    }

    /**
     * Walks the subclass's parameter names in array order and stores each parsed value in its
     * matching field. Names it does not recognise are skipped. Every branch except fusiondoublon
     * and typeid requires the parameter, so a missing one throws ParameterException.
     */
    private void initSuppParam(String[] paramArray) throws ParameterException {
        for (int i = 0; i < paramArray.length; i++) {
            String paramName = paramArray[i];
            if (paramName.equals(LANG_PARAMNAME)) {
                String param = getMandatoryParameter(LANG_PARAMNAME);
                langInteger = initLang(responseParameters, param);
            } else if (paramName.equals(COUPLESEPARATEUR_PARAMNAME)) {
                String param = getMandatoryParameter(COUPLESEPARATEUR_PARAMNAME);
                coupleSeparateur = initCoupleSeparateur(responseParameters, param);
            } else if (paramName.equals(FUSIONDOUBLON_PARAMNAME)) {
                // Read without the mandatory check: an absent value is passed as null and turned
                // into false by initFusionDoublon.
                String param = requestMap.getParameter(FUSIONDOUBLON_PARAMNAME);
                fusionDoublon = initFusionDoublon(responseParameters, param);
            } else if (paramName.equals(OTHERTHESAURUS_PARAMNAME)) {
                String param = getMandatoryParameter(OTHERTHESAURUS_PARAMNAME);
                otherThesaurus = initOtherThesaurus(responseParameters, param);
            } else if (paramName.equals(TYPEID_PARAMNAME)) {
                // May return null for a non-idalpha thesaurus. initTypeId checks the thesaurus
                // type before it touches the value, so null never reaches the string comparison.
                String param = getTypeIdParameter();
                typeId = initTypeId(responseParameters, param);
            } else if (paramName.equals(FIELDKEY_PARAMNAME)) {
                String param = getMandatoryParameter(FIELDKEY_PARAMNAME);
                corpusField = initCorpusField(responseParameters, param);
            } else if (paramName.equals(CROISEMENTUPDATE_PARAMNAME)) {
                String param = getMandatoryParameter(CROISEMENTUPDATE_PARAMNAME);
                updateType = initCroisementUpdate(responseParameters, param);
            } else if (paramName.equals(OTHERCORPUS_PARAMNAME)) {
                String param = getMandatoryParameter(OTHERCORPUS_PARAMNAME);
                otherCorpus = initOtherCorpus(responseParameters, param);
            }
        }
    }

    private String getTypeIdParameter() throws ParameterException {
        // The type id is asked for only when the resolved thesaurus is of idalpha type. Otherwise
        // typeId ends up null, which CoupleThesaurusParser treats as idths mode.
        if (!ThesaurusUtils.isIdalphaType(responseParameters.getThesaurus())) {
            return null;
        }
        return getMandatoryParameter(TYPEID_PARAMNAME);
    }

    private void doParseStep() throws ParameterException {
        // A subclass hook returning false sends the user back to the form with no error message
        // set here.
        boolean parseOK = initSupplementaryParseParameters(responseParameters);
        if (!parseOK) {
            responseParameters.setHtmlPageCode(getFormPage());
            return;
        }
        // Empty text shows the form again with an error, without calling the subclass parser.
        if (text.length() == 0) {
            responseParameters.setHtmlPageCode(getFormPage());
            responseParameters.setErrorMessage("saisie_err_textparse_empty", null);
            return;
        } else {
            // Delegates to the subclass's doParseStep(String) overload. The result is stored so
            // the page chosen next can display it.
            ParseResult parseResult = doParseStep(text);
            responseParameters.putParameter("ParseResult", parseResult);
            // When every line failed to parse, the form is shown again. With at least one good
            // line, the confirmation page is shown, with a warning added if some lines had errors.
            if (parseResult.hasOnlyParseError()) {
                responseParameters.setHtmlPageCode(getFormPage());
                responseParameters.setErrorMessage("saisie_err_textparse_allwrong", null);
                return;
            } else {
                responseParameters.setHtmlPageCode(getConfirmPage());
                if (parseResult.hasError()) {
                    responseParameters.setErrorMessage("saisie_err_textparse_some", null);
                }
            }
        }
    }

    /**
     * Hook for extra parse-step checks. The base version accepts everything, and a false return
     * makes doParseStep show the form page again.
     */
    protected boolean initSupplementaryParseParameters(ImportationResponseParameters parameters) throws ParameterException {
        return true;
    }

    /**
     * Receives trimmed, non-empty text and must return a result that doParseStep can classify by
     * hasOnlyParseError and hasError.
     */
    protected abstract ParseResult doParseStep(String text);

    /**
     * Runs after checkParameters has filled the fields named by getExecuteStepParamArray. The
     * subclass must set the HTML page code itself.
     */
    protected abstract void doExecuteStep() throws ParameterException;

    public boolean needInit(String paramName) {
        return false;
    }

    /**
     * Names from the *_PARAMNAME constants that initSuppParam should load for the parse step. The
     * empty default loads none.
     */
    public String[] getParseStepParamArray() {
        return new String[0];
    }

    /**
     * Names that initSuppParam should load for the execute step. The empty default loads none.
     */
    public String[] getExecuteStepParamArray() {
        return new String[0];
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    public short getCommandType() {
        return 3;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ImportationResponsePrinterFactory();
    }


    /**
     * Returning true makes checkParameters resolve the corpus from the request before any step
     * parameter is read.
     */
    public boolean needCorpus() {
        return false;
    }

    /**
     * Returning true makes checkParameters resolve the thesaurus from the request. The typeid
     * handling depends on it.
     */
    public boolean needThesaurus() {
        return false;
    }

    /**
     * Instance variant that requires the parameter, unlike checkCroisementUpdateParameter, which
     * ignores a missing one. Both record the value in the given parameters.
     */
    protected short getCroisementUpdate(ImportationResponseParameters parameters) throws ParameterException {
        String param = requestMap.getParameter(CROISEMENTUPDATE_PARAMNAME);
        if (param == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, CROISEMENTUPDATE_PARAMNAME);
        }
        short updateType = initCroisementUpdate(parameters, param);
        return updateType;
    }

    /**
     * Requires the "fields" parameter and returns its tokens, also storing them joined with "; "
     * for display.
     */
    protected String[] getFieldsArray(ImportationResponseParameters parameters) throws ParameterException {
        String param = requestMap.getParameter(FIELDS_PARAMNAME);
        if (param == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, FIELDS_PARAMNAME);
        }
        String[] fieldsArray = initFieldsParam(parameters, param);
        return fieldsArray;
    }

    /**
     * Requires "parsetype" and builds the matching table parser settings from the other request
     * parameters.
     */
    protected TableParser.Parameters getTableParserParameters(ImportationResponseParameters parameters) throws ParameterException {
        String param = requestMap.getParameter(PARSETYPE_PARAMNAME);
        if (param == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, PARSETYPE_PARAMNAME);
        }
        TableParser.Parameters tableParserParameters = initTableParserParameters(param, requestMap, parameters);
        return tableParserParameters;
    }

    /**
     * Page code used for the input form, both on first display and when parsing is refused.
     */
    public abstract short getFormPage();

    public abstract short getConfirmPage();

    /**
     * Redisplay helper: it validates and stores only the parameters that are present, so an absent
     * one never throws. It echoes the text, accepts typeid only for an idalpha thesaurus, then
     * handles the names in paramArray.
     */
    static void checkCommonParameters(ImportationResponseParameters parameters, RequestMap requestMap, String[] paramArray) throws ParameterException {
        String param = requestMap.getParameter(TEXT_PARAMNAME);
        if (param != null) {
            parameters.putParameter(TEXT_PARAMNAME, param);
        }
        Thesaurus thesaurus = parameters.getThesaurus();
        // Unlike initTypeId, this checks for a null thesaurus first and only runs when the
        // response parameters already carry one.
        if ((thesaurus != null) && (ThesaurusUtils.isIdalphaType(thesaurus))) {
            param = requestMap.getParameter(TYPEID_PARAMNAME);
            if (param != null) {
                if ((!param.equals(IDTHS_TYPEID_PARAMVALUE)) && (!param.equals(IDALPHA_TYPEID_PARAMVALUE))) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, TYPEID_PARAMNAME + " = " + param);
                }
                parameters.putParameter(TYPEID_PARAMNAME, param);
            }
        }
        // A null array means only the text and type id are checked.
        if (paramArray == null) {
            return;
        }
        for (int i = 0; i < paramArray.length; i++) {
            String paramName = paramArray[i];
            // Values are passed to the same init methods as in the instance path, but the return
            // values are discarded. Only their checks and the stored parameters matter here.
            param = requestMap.getParameter(paramName);
            if (param != null) {
                if (paramName.equals(LANG_PARAMNAME)) {
                    initLang(parameters, param);
                } else if (paramName.equals(COUPLESEPARATEUR_PARAMNAME)) {
                    initCoupleSeparateur(parameters, param);
                } else if (paramName.equals(FUSIONDOUBLON_PARAMNAME)) {
                    initFusionDoublon(parameters, param);
                } else if (paramName.equals(OTHERTHESAURUS_PARAMNAME)) {
                    initOtherThesaurus(parameters, param);
                } else if (paramName.equals(TYPEID_PARAMNAME)) {
                    initTypeId(parameters, param);
                } else if (paramName.equals(FIELDKEY_PARAMNAME)) {
                    initCorpusField(parameters, param);
                } else if (paramName.equals(CROISEMENTUPDATE_PARAMNAME)) {
                    initCroisementUpdate(parameters, param);
                } else if (paramName.equals(OTHERCORPUS_PARAMNAME)) {
                    initOtherCorpus(parameters, param);
                }
            }
        }
    }

    /**
     * Throws only for a present but unknown value, such as "append" (not one of the four accepted
     * names).
     */
    static void checkCroisementUpdateParameter(ImportationResponseParameters parameters, RequestMap requestMap) throws ParameterException {
        String param = requestMap.getParameter(CROISEMENTUPDATE_PARAMNAME);
        if (param != null) {
            initCroisementUpdate(parameters, param);
        }
    }

    /**
     * A missing "parsetype" is ignored, while an unknown one throws through
     * initTableParserParameters.
     */
    public static void checkTableParserParameters(ImportationResponseParameters parameters, RequestMap requestMap) throws ParameterException {
        String param = requestMap.getParameter(PARSETYPE_PARAMNAME);
        if (param == null) {
            return;
        }
        initTableParserParameters(param, requestMap, parameters);
    }

    /**
     * Stores the normalised field list when present and never throws.
     */
    public static void checkFieldsParameters(ImportationResponseParameters parameters, RequestMap requestMap) {
        String param = requestMap.getParameter(FIELDS_PARAMNAME);
        if (param == null) {
            return;
        }
        initFieldsParam(parameters, param);
    }

    /**
     * Builds one parameter object per parse type. For csv and mysql, each optional character
     * setting is applied only when present. A value that StringUtils.stringToChar rejects becomes
     * a ParameterException naming that parameter.
     */
    private static TableParser.Parameters initTableParserParameters(String parseType, RequestMap requestMap, ImportationResponseParameters parameters) throws ParameterException {
        TableParser.Parameters tableParserParameters = null;
        if (parseType.equals(OOCOPY_PARAMVALUE)) {
            tableParserParameters = new OOCopyParameters();
        } else if (parseType.equals(CSV_PARAMVALUE)) {
            CsvParameters csvParameters = new CsvParameters();
            tableParserParameters = csvParameters;
            String param = requestMap.getParameter(CSV_DELIMITER_PARAMNAME);
            if (param != null) {
                try {
                    csvParameters.setDelimiter(StringUtils.stringToChar(param));
                } catch (IllegalArgumentException iae) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, CSV_DELIMITER_PARAMNAME + " = " + param);
                }
            }
            param = requestMap.getParameter(CSV_QUOTE_PARAMNAME);
            if (param != null) {
                try {
                    csvParameters.setQuote(StringUtils.stringToChar(param));
                } catch (IllegalArgumentException iae) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, CSV_QUOTE_PARAMNAME + " = " + param);
                }
            }
            param = requestMap.getParameter(CSV_ESCAPED_PARAMNAME);
            if (param != null) {
                // Only "1" turns escaping on. "0" leaves the CsvParameters default, and any other
                // value is rejected.
                if (param.equals("1")) {
                    csvParameters.setEscapedCSV(true);
                } else if (!param.equals("0")) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, CSV_ESCAPED_PARAMNAME + " = " + param);
                }
            }
        } else if (parseType.equals(MYSQL_PARAMVALUE)) {
            MysqlParameters mysqlParameters = new MysqlParameters();
            tableParserParameters = mysqlParameters;
            String param = requestMap.getParameter(MYSQL_FIELDSTERMINATEDBY_PARAMNAME);
            if (param != null) {
                try {
                    mysqlParameters.setFieldsTerminatedBy(StringUtils.stringToChar(param));
                } catch (IllegalArgumentException iae) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, MYSQL_FIELDSTERMINATEDBY_PARAMNAME + " = " + param);
                }
            }
            param = requestMap.getParameter(MYSQL_LINESTERMINATEDBY_PARAMNAME);
            if (param != null) {
                try {
                    mysqlParameters.setLinesTerminatedBy(StringUtils.stringToChar(param));
                } catch (IllegalArgumentException iae) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, MYSQL_LINESTERMINATEDBY_PARAMNAME + " = " + param);
                }
            }
        } else {
            // Unknown types stop here, so nothing is stored under "parsetype" for them.
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, PARSETYPE_PARAMNAME + "=" + parseType);
        }
        // Stored as the parameters object itself, not the raw string, so the page can show the
        // settings that were applied.
        parameters.putParameter(PARSETYPE_PARAMNAME, tableParserParameters);
        return tableParserParameters;
    }

    /**
     * Rejoins the tokens with "; ". For example, tokens a, b and c are stored as "a; b; c", while
     * the raw token array is returned to the caller.
     */
    private static String[] initFieldsParam(ImportationResponseParameters parameters, String fieldsParam) {
        String[] fieldsArray = StringUtils.getTechnicalTokens(fieldsParam);
        StringBuffer fieldsBuf = new StringBuffer();
        for (int i = 0; i < fieldsArray.length; i++) {
            if (i > 0) {
                fieldsBuf.append("; ");
            }
            fieldsBuf.append(fieldsArray[i]);
        }
        parameters.putParameter(FIELDS_PARAMNAME, fieldsBuf.toString());
        return fieldsArray;
    }

    /**
     * Conversion failures from StringUtils.stringToChar surface as IllegalArgumentException and
     * are turned into a wrong-value error. On success the character is stored boxed.
     */
    private static char initCoupleSeparateur(ImportationResponseParameters parameters, String param) throws ParameterException {
        try {
            char temp = StringUtils.stringToChar(param);
            parameters.putParameter(COUPLESEPARATEUR_PARAMNAME, new Character(temp));
            return temp;
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, COUPLESEPARATEUR_PARAMNAME + " = " + param);
        }
    }

    /**
     * Returns null without reading param when the thesaurus is not of idalpha type. Otherwise only
     * "idths" or "idalpha" is accepted.
     */
    private static String initTypeId(ImportationResponseParameters parameters, String param) throws ParameterException {
        if (!ThesaurusUtils.isIdalphaType(parameters.getThesaurus())) {
            return null;
        }
        if ((!param.equals(IDTHS_TYPEID_PARAMVALUE)) && (!param.equals(IDALPHA_TYPEID_PARAMVALUE))) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, TYPEID_PARAMNAME + " = " + param);
        }
        parameters.putParameter(TYPEID_PARAMNAME, param);
        return param;
    }

    /**
     * LangInteger.parse failures are reported as a wrong "lang" value. On success the same Integer
     * is stored and returned.
     */
    private static Integer initLang(ImportationResponseParameters parameters, String param) throws ParameterException {
        try {
            int lang = LangInteger.parse(param);
            Integer langInt = new Integer(lang);
            parameters.putParameter(LANG_PARAMNAME, langInt);
            return langInt;
        } catch (LangIntegerException lie) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, LANG_PARAMNAME + " = " + param);
        }
    }

    /**
     * Accepts only null, "0" or "1". Null and "0" both give false, and the outcome is always
     * stored, so the page sees an explicit false when the parameter is absent.
     */
    private static boolean initFusionDoublon(ImportationResponseParameters parameters, String param) throws ParameterException {
        boolean fusionDoublon = false;
        if (param == null) {
            fusionDoublon = false;
        } else if (param.equals("1")) {
            fusionDoublon = true;
        } else if (param.equals("0")) {
            fusionDoublon = false;
        } else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, FUSIONDOUBLON_PARAMNAME + " = " + param);
        }
        parameters.putParameter(FUSIONDOUBLON_PARAMNAME, new Boolean(fusionDoublon));
        return fusionDoublon;
    }

    /**
     * Fails on two separate grounds, each reported as a wrong "fieldkey": text that FieldKey
     * cannot parse, and a key with no matching field in the current corpus.
     */
    private static CorpusField initCorpusField(ImportationResponseParameters parameters, String param) throws ParameterException {
        CorpusField corpusField = null;
        FieldKey fieldKey = null;
        try {
            fieldKey = FieldKey.parse(param);
        } catch (ParseException pe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, FIELDKEY_PARAMNAME + " = " + param);
        }
        // Relies on the corpus already being stored in the parameters, which checkParameters does
        // only when needCorpus returns true.
        corpusField = parameters.getCorpus().getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
        if (corpusField == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, FIELDKEY_PARAMNAME + " = " + param);
        }
        // The parsed FieldKey is stored for display, while the resolved CorpusField is returned.
        parameters.putParameter(FIELDKEY_PARAMNAME, fieldKey);
        return corpusField;
    }

    /**
     * Looks the name up in the server's base. An unknown name is a wrong value, not a missing one.
     */
    private static Thesaurus initOtherThesaurus(ImportationResponseParameters parameters, String param) throws ParameterException {
        Thesaurus thesaurus = BasedefichesUtils.getThesaurus(parameters.getBdfServer().getBasedefiches(), param);
        if (thesaurus == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, OTHERTHESAURUS_PARAMNAME + " = " + param);
        }
        parameters.putParameter(OTHERTHESAURUS_PARAMNAME, thesaurus);
        return thesaurus;
    }

    /**
     * Same lookup pattern as initOtherThesaurus, applied to corpora.
     */
    private static Corpus initOtherCorpus(ImportationResponseParameters parameters, String param) throws ParameterException {
        Corpus corpus = BasedefichesUtils.getCorpus(parameters.getBdfServer().getBasedefiches(), param);
        if (corpus == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, OTHERCORPUS_PARAMNAME + " = " + param);
        }
        parameters.putParameter(OTHERCORPUS_PARAMNAME, corpus);
        return corpus;
    }

    // Update type codes: 1 = clear, 2 = append_replace, 3 = append_max, 4 = append_no
    public static short initCroisementUpdate(ImportationResponseParameters parameters, String param) throws ParameterException {
        // Example: "append_max" gives 3, which is stored boxed as a Short and returned.
        // croisementUpdateToString(3) turns it back into "append_max".
        short updateType;
        if (param.equals(CLEAR_PARAMVALUE)) {
            updateType = 1;
        } else if (param.equals(APPEND_REPLACE_PARAMVALUE)) {
            updateType = 2;
        } else if (param.equals(APPEND_MAX_PARAMVALUE)) {
            updateType = 3;
        } else if (param.equals(APPEND_NO_PARAMVALUE)) {
            updateType = 4;
        } else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, CROISEMENTUPDATE_PARAMNAME + " = " + param);
        }
        parameters.putParameter(CROISEMENTUPDATE_PARAMNAME, new Short(updateType));
        return updateType;
    }


    /**
     * Inverse of initCroisementUpdate. A code outside 1 to 4 throws IllegalArgumentException
     * rather than ParameterException.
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
     * Joins element strings with ", ". For example, a list of 3 and 7 gives "3, 7". Both a null
     * and an empty list give null rather than "".
     */
    protected String listToString(List list) {
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        int taille = list.size();
        for (int k = 0; k < taille; k++) {
            if (k > 0) {
                buf.append(", ");
            }
            Object obj = list.get(k);
            buf.append(obj.toString());
        }
        return buf.toString();
    }


    /**
     * Parses text into couples keyed by integer corpus id. It resolves each id to a fiche and
     * hands the fiche, value and line number to parseValue. Errors are recorded in the shared
     * ParseResult.
     */
    public static abstract class CoupleCorpusParser {

        protected Corpus corpus;
        protected ParseResult parseResult;
        private CoupleParser coupleParser;

        /**
         * Package-private constructor. The ParseResult is created here, so each parser instance
         * collects results for one parse.
         */
        CoupleCorpusParser(Corpus corpus, char coupleSeparateur) {
            this.parseResult = new ParseResult("lines");
            this.corpus = corpus;
            // Built with module type 1, the same type CoupleThesaurusParser uses in idths mode, so
            // every non-error couple is read as an IntegerCouple.
            coupleParser = new CoupleParser((short) 1);
            coupleParser.setCoupleSeparateur(coupleSeparateur);
        }

        public ParseResult getParseResult() {
            return parseResult;
        }

        /**
         * Couples are handled in the order the parser returns them. Unlike the thesaurus parser,
         * no end-of-parse hook follows.
         */
        public void parse(String parseString) {
            Couple[] coupleArray = coupleParser.parse(parseString);
            for (Couple couple : coupleArray) {
                parseCouple(couple);
            }
        }

        /**
         * Malformed lines become parse errors. Well-formed lines with an unknown id become
         * "UNKNOWN IDCORPUS" errors carrying the id text. Neither reaches parseValue.
         */
        private void parseCouple(Couple couple) {
            if (couple instanceof ErrorCouple) {
                parseResult.addParseError(couple.getValue(), couple.getLineNumber());
                return;
            }
            int idcorpus = ((IntegerCouple) couple).getInteger();
            AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
            if (abregeFiche == null) {
                parseResult.addBdfError("UNKNOWN IDCORPUS", String.valueOf(idcorpus), couple.getLineNumber());
                return;
            }
            parseValue(abregeFiche, couple.getValue(), couple.getLineNumber());
        }

        protected abstract void parseValue(AbregeFiche abregeFiche, String value, int lineNumber);


        /**
         * Keeps the first result for each key. A later line with the same key, for example a
         * second line for id 12, is passed to checkDoublon instead of being added.
         */
        protected void addResultWithNoDoublon(int key, Object value, Object feedBack, int lineNumber) {
            if (parseResult.containsId(key)) {
                parseResult.checkDoublon(key, lineNumber);
            } else {
                parseResult.addResult(key, value, feedBack, lineNumber);
            }
        }

    }


    /**
     * Thesaurus counterpart of CoupleCorpusParser. Each line's key is read either as a numeric id
     * or as an idalpha, depending on the type id, and resolved to a Motcle before reaching
     * parseValue.
     */
    public static abstract class CoupleThesaurusParser {

        ParseResult parseResult;
        Thesaurus thesaurus;
        private CoupleParser coupleParser;
        private boolean idalphaParser = false;

        /**
         * A null type id, as set when the thesaurus is not of idalpha type, selects the same
         * numeric mode as "idths". Every other value selects idalpha mode.
         */
        public CoupleThesaurusParser(Thesaurus thesaurus, String typeId, char coupleSeparateur) {
            this.parseResult = new ParseResult("lines");
            this.thesaurus = thesaurus;
            short moduleType;
            if ((typeId == null) || (typeId.equals(IDTHS_TYPEID_PARAMVALUE))) {
                moduleType = 1;
                idalphaParser = false;
            } else {
                moduleType = 2;
                idalphaParser = true;
            }
            coupleParser = new CoupleParser(moduleType);
            coupleParser.setCoupleSeparateur(coupleSeparateur);
        }

        public ParseResult getParseResult() {
            return parseResult;
        }

        /**
         * The mode is fixed at construction, so all couples take the same path. endParse runs once
         * after the last couple, even when the text yielded no couples.
         */
        public void parse(String parseString) {
            Couple[] coupleArray = coupleParser.parse(parseString);
            int taille = coupleArray.length;
            if (idalphaParser) {
                for (int i = 0; i < taille; i++) {
                    Couple couple = coupleArray[i];
                    parseIdalphaCouple(couple);
                }
            } else {
                for (int i = 0; i < taille; i++) {
                    Couple couple = coupleArray[i];
                    parseIdthsCouple(couple);
                }
            }
            endParse();
        }

        /**
         * Assumes idalpha mode, where non-error couples are IdalphaCouple. An idalpha that is not
         * in the thesaurus is recorded as "UNKNOWN IDALPHA".
         */
        private void parseIdalphaCouple(Couple couple) {
            if (couple instanceof ErrorCouple) {
                parseResult.addParseError(couple.getValue(), couple.getLineNumber());
                return;
            }
            String idalpha = ((IdalphaCouple) couple).getIdalpha();
            Motcle motcle = thesaurus.getMotcleByIdalpha(idalpha);
            if (motcle == null) {
                parseResult.addBdfError("UNKNOWN IDALPHA", idalpha, couple.getLineNumber());
                return;
            }
            parseValue(motcle, couple.getValue(), couple.getLineNumber(), true);
        }

        /**
         * Numeric mode: the integer key is looked up by idths, and a miss is recorded as "UNKNOWN
         * IDTHS" with the number as text.
         */
        private void parseIdthsCouple(Couple couple) {
            if (couple instanceof ErrorCouple) {
                parseResult.addParseError(couple.getValue(), couple.getLineNumber());
                return;
            }
            int idthesaurus = ((IntegerCouple) couple).getInteger();
            Motcle motcle = thesaurus.getMotcleByIdths(idthesaurus);
            if (motcle == null) {
                parseResult.addBdfError("UNKNOWN IDTHS", String.valueOf(idthesaurus), couple.getLineNumber());
                return;
            }
            parseValue(motcle, couple.getValue(), couple.getLineNumber(), false);
        }

        /**
         * The flag tells the subclass which key form the line used: true for idalpha couples,
         * false for numeric ones.
         */
        protected abstract void parseValue(Motcle motcle, String value, int lineNumber, boolean isIdalpha);

        /**
         * Called once per parse call, after every couple has been handled, so subclasses can
         * finish work that needs the whole input.
         */
        protected abstract void endParse();

        /**
         * Same first-wins duplicate rule as in CoupleCorpusParser: a repeated key goes to
         * checkDoublon instead of adding a second result.
         */
        protected void addResultWithNoDoublon(int key, Object value, Object feedBack, int lineNumber) {
            if (parseResult.containsId(key)) {
                parseResult.checkDoublon(key, lineNumber);
            } else {
                parseResult.addResult(key, value, feedBack, lineNumber);
            }
        }

    }


}
