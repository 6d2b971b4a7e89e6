/*
 * Creates thesaurus keywords (motcles) in bulk, in two phases. In the parse phase,
 * initSupplementaryParseParameters checks the column names against those allowed for the thesaurus
 * kind and stores them with the table parser settings. doParseStep then splits the pasted text
 * into rows and turns each row into a CreationValue, reporting per-line errors in a ParseResult.
 * In the execute phase, doExecuteStep reads rows from request parameters named with a zero-based
 * row prefix, such as 0_idths or 1_lib_ plus a language code. It creates each motcle through the
 * ThesaurusEditor and logs refused values instead of stopping. The thesaurus kind (idalpha,
 * babelien or other) picks both the parsing class and the execute method.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.ParameterExceptionLog;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.response.ImportationResponseParameters;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.collections.LinkedIntHashMap;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.tableparser.TableParser;

public class MassMotcleCreationCommand extends AbstractMassCommand {

    /**
     * Column names in input order. It is set only when initSupplementaryParseParameters accepts
     * them, and doParseStep needs it set first.
     */
    private String[] fieldsArray;
    /**
     * Settings for TableParser, read from the response parameters at the start of
     * initSupplementaryParseParameters, even when the column check later fails.
     */
    private TableParser.Parameters tableParserParameters;


    @Override
    public boolean needThesaurus() {
        return true;
    }

    public static String getCommandString() {
        return "MassMotcleCreation";
    }

    @Override
    public short getFormPage() {
        return 18;
    }

    @Override
    public short getConfirmPage() {
        return 19;
    }

    /**
     * Builds a fresh Parser on each call, so its set of seen ids starts empty for each text. It
     * relies on tableParserParameters and fieldsArray from a successful
     * initSupplementaryParseParameters.
     */
    @Override
    protected ParseResult doParseStep(String text) {
        Parser parser = new Parser(thesaurus, fieldsArray);
        parser.parse(text, tableParserParameters);
        return parser.getParseResult();
    }

    /**
     * Returns false after setting an error message when the columns cannot be used. Only on true
     * is fieldsArray stored for the parse step.
     */
    @Override
    protected boolean initSupplementaryParseParameters(ImportationResponseParameters responseParameters) throws ParameterException {
        tableParserParameters = getTableParserParameters(responseParameters);
        String[] array = getFieldsArray(responseParameters);
        int length = array.length;
        if (length == 0) {
            responseParameters.setErrorMessage("saisie_err_fields_empty", null);
            return false;
        }
        // An idalpha thesaurus cannot create a motcle without its alphabetic id, so the idalpha
        // column is required there.
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            boolean present = false;
            for (int i = 0; i < length; i++) {
                if (array[i].equals("idalpha")) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                responseParameters.setErrorMessage("saisie_err_fields_idalphamissing", null);
                return false;
            }
        }
        List<String> wrongList = new ArrayList<String>();
        List<String> doublonList = new ArrayList<String>();
        String[] authorizedArray = getValidFieldsArray(thesaurus);
        for (int i = 0; i < length; i++) {
            String fields = array[i];
            // Only the two numeric id columns are checked for repeats. A repeated lib_ or idalpha
            // column is allowed, and its cells are concatenated during parsing. Each occurrence
            // that has a later twin is added, so a name given three times appears twice in
            // doublonList; its last occurrence then goes through the authorized check.
            if ((fields.equals("idths")) || (fields.equals("parent_idths"))) {
                boolean doublon = false;
                for (int j = i + 1; j < length; j++) {
                    if (array[j].equals(fields)) {
                        doublon = true;
                        break;
                    }
                }
                if (doublon) {
                    doublonList.add(fields);
                    continue;
                }
            }
            boolean authorized = false;
            // Linear search over the authorized list, which holds the two id names plus one lib_
            // name per language, or three names for babelien.
            for (int j = 0; j < authorizedArray.length; j++) {
                if (authorizedArray[j].equals(fields)) {
                    authorized = true;
                    break;
                }
            }
            if (!authorized) {
                wrongList.add(fields);
            }
        }
        // Unknown and repeated names are reported together in one multi-part message. Each part is
        // added only when listToString returns a non-null string for its list.
        if ((doublonList.isEmpty()) && (wrongList.isEmpty())) {
            fieldsArray = array;
            return true;
        } else {
            List<ResourceItem> itemList = new ArrayList<ResourceItem>();
            String wrong = listToString(wrongList);
            if (wrong != null) {
                itemList.add(new ResourceItem("saisie_err_fields_wrong", wrong));
            }
            String doublon = listToString(doublonList);
            if (doublon != null) {
                itemList.add(new ResourceItem("saisie_err_fields_doublon", doublon));
            }
            responseParameters.setMultiErrorMessage("saisie_err_fields", itemList);
            return false;
        }
    }


    /**
     * Dispatches on the thesaurus kind in the same order as the Parser constructor, with idalpha
     * checked before babelien. Each step returns the number of motcles created and logs refused
     * values in log rather than throwing.
     */
    @Override
    protected void doExecuteStep() throws ParameterException {
        ParameterExceptionLog log = new ParameterExceptionLog();
        int count;
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            count = doIdalphaExecuteStep(log);
        } else if (ThesaurusUtils.isBabelienType(thesaurus)) {
            count = doBabelienExecuteStep(log);
        } else {
            count = doMultiExecuteStep(log);
        }
        responseParameters.setHtmlPageCode((short) 7);
        // No done message is given when nothing was created, though errors may still be reported
        // below.
        if (count > 0) {
            responseParameters.setDoneMessage("mass_done_motclecreation", new Integer(count));
        }
        // Rows refused while creating are listed by parameter, after the count of those created.
        if (log.getExceptionCount() > 0) {
            List<ResourceItem> errorList = new ArrayList<ResourceItem>();
            errorList.add(new ResourceItem("mass_done_motclecreation", new Integer(count)));
            for (int i = 0; i < log.getExceptionCount(); i++) {
                errorList.add(new ResourceItem("global_err_parameter", log.getName(i) + " = " + log.getValue(i)));
            }
            responseParameters.setMultiErrorMessage("saisie_err_textparse_some", errorList);
        }
    }


    /**
     * Walks rows 0, 1, 2 and so on until the first index with no idalpha parameter, so rows must
     * be numbered without gaps. With 0_idalpha and 2_idalpha but no 1_idalpha, row 2 is never
     * read. Parent and labels are applied only after the motcle is created.
     */
    protected int doIdalphaExecuteStep(ParameterExceptionLog log) throws ParameterException {
        ThesaurusEditor thesaurusEditor = bdfServer.getBasedefichesEditor().getThesaurusEditor(thesaurus.getSubsetKey());
        int count = 0;
        int indexLine = 0;
        int[] langArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        int langLength = langArray.length;
        TextParser textParser = new TextParser();
        // Typographic options are looked up once per authorized language and reused for every row.
        TypoOptions[] typoOptionsArray = new TypoOptions[langLength];
        for (int i = 0; i < langLength; i++) {
            typoOptionsArray[i] = TypoOptions.getTypoOptions(langArray[i]);
        }
        do {
            String indexString = indexLine + "_";
            String idalphaId = indexString + "idalpha";
            String idalphaValue = requestMap.getParameter(idalphaId);
            if (idalphaValue == null) {
                break;
            }
            // Incremented before the create call, so the continue statements for a refused row
            // still move on to the next index.
            indexLine++;
            Motcle motcle = null;
            try {
                // The -1 is the same id that getMotcle passes when a row gives no idths.
                motcle = thesaurusEditor.createMotcle(-1, idalphaValue);
            } catch (ExistingIdException eiie) {
                log.addParameterException("ExistingIdException", idalphaId, idalphaValue);
                continue;
            } catch (ParseException pe) {
                log.addParameterException("ParseException", idalphaId, idalphaValue);
                continue;
            } catch (IllegalArgumentException iae) {
                log.addParameterException("IllegalArgumentException", idalphaId, idalphaValue);
                continue;
            }
            // The motcle counts as created from here on. A bad parent or label below is logged but
            // does not undo it.
            count++;
            String parentIdalphaId = indexString + "parent_idalpha";
            String parentIdalphaValue = requestMap.getParameter(parentIdalphaId);
            if (parentIdalphaValue != null) {
                // The parent is looked up by idalpha in the thesaurus. The parse step also
                // accepted parents declared on an earlier row of the same input.
                Motcle parent = thesaurus.getMotcleByIdalpha(parentIdalphaValue);
                if (parent == null) {
                    log.addParameterException("unknwonParent", parentIdalphaId, parentIdalphaValue);
                } else {
                    try {
                        thesaurusEditor.setParent(motcle, parent);
                    } catch (ParentRecursivityException pre) {
                        log.addParameterException("ParentRecursivityException", parentIdalphaId, parentIdalphaValue);
                    }
                }
            }
            for (int i = 0; i < langLength; i++) {
                int lang = langArray[i];
                String libId = indexString + "lib_" + LangInteger.toString(lang);
                // An absent parameter leaves that language untouched. When
                // CleanedString.newInstance returns null for a present value, any existing label
                // for that language is removed.
                String libValue = requestMap.getParameter(libId);
                if (libValue != null) {
                    // The shared TextParser gets the quote options of each language just before
                    // parsing that language's text.
                    textParser.setQuoteOptions(typoOptionsArray[i].getQuoteOptions());
                    CleanedString libelle = CleanedString.newInstance(textParser.parseString(libValue));
                    if (libelle == null) {
                        thesaurusEditor.removeLibelle(motcle, lang);
                    } else {
                        thesaurusEditor.putLibelle(motcle, LibelleUtils.toLibelle(lang, libelle));
                    }
                }
            }
        } while (true);
        return count;
    }
    
    /**
     * Works like the idalpha walk, but a row exists when any of idths, parent_idths or a lib_
     * parameter is present, and only a row with none of them ends the loop. For example, a row 3
     * with only a 3_lib_ parameter for one language still creates a motcle, with getMotcle passing
     * -1 as the id.
     */
    protected int doMultiExecuteStep(ParameterExceptionLog log) throws ParameterException {
        ThesaurusEditor thesaurusEditor = bdfServer.getBasedefichesEditor().getThesaurusEditor(thesaurus.getSubsetKey());
        int count = 0;
        int indexLine = 0;
        int[] langArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        int langLength = langArray.length;
        TextParser textParser = new TextParser();
        TypoOptions[] typoOptionsArray = new TypoOptions[langLength];
        for (int i = 0; i < langLength; i++) {
            typoOptionsArray[i] = TypoOptions.getTypoOptions(langArray[i]);
        }
        do {
            String indexString = indexLine + "_";
            String idthsId = indexString + "idths";
            String idthsValue = requestMap.getParameter(idthsId);
            String parentIdthsId = indexString + "parent_idths";
            String parentIdthsValue = requestMap.getParameter(parentIdthsId);
            if ((idthsValue == null) && (parentIdthsValue == null)) {
                boolean libFound = false;
                for (int i = 0; i < langLength; i++) {
                    int lang = langArray[i];
                    String libId = indexString + "lib_" + LangInteger.toString(lang);
                    String libValue = requestMap.getParameter(libId);
                    if (libValue != null) {
                        libFound = true;
                        break;
                    }
                }
                if (!libFound) {
                    break;
                }
            }
            indexLine++;
            // Creation and parent linking happen in getMotcle. A null result means the row was
            // refused and already logged.
            Motcle motcle = getMotcle(indexString, thesaurusEditor, log);
            if (motcle == null) {
                continue;
            }
            count++;
            for (int i = 0; i < langLength; i++) {
                String libId = indexString + "lib_" + LangInteger.toString(langArray[i]);
                String libValue = requestMap.getParameter(libId);
                if (libValue != null) {
                    textParser.setQuoteOptions(typoOptionsArray[i].getQuoteOptions());
                    int lang = langArray[i];
                    CleanedString libelle = CleanedString.newInstance(textParser.parseString(libValue));
                    if (libelle == null) {
                        thesaurusEditor.removeLibelle(motcle, lang);
                    } else {
                        thesaurusEditor.putLibelle(motcle, LibelleUtils.toLibelle(lang, libelle));
                    }

                }
            }
        } while (true);
        return count;
    }

    /**
     * Handles a thesaurus with a single lib column. Every label is stored under
     * workingLangInteger, so quote options are set once before the loop. The loop stops at the
     * first index where idths, parent_idths and lib are all absent.
     */
    protected int doBabelienExecuteStep(ParameterExceptionLog log) throws ParameterException {
        ThesaurusEditor thesaurusEditor = bdfServer.getBasedefichesEditor().getThesaurusEditor(thesaurus.getSubsetKey());
        int count = 0;
        int indexLine = 0;
        TextParser textParser = new TextParser();
        TypoOptions typoOptions = TypoOptions.getTypoOptions(workingLangInteger);
        textParser.setQuoteOptions(typoOptions.getQuoteOptions());
        do {
            String indexString = indexLine + "_";
            String idthsId = indexString + "idths";
            String idthsValue = requestMap.getParameter(idthsId);
            String parentIdthsId = indexString + "parent_idths";
            String parentIdthsValue = requestMap.getParameter(parentIdthsId);
            String libId = indexString + "lib";
            String libValue = requestMap.getParameter(libId);
            if ((idthsValue == null) && (parentIdthsValue == null) && (libValue == null)) {
                break;
            }
            indexLine++;
            Motcle motcle = getMotcle(indexString, thesaurusEditor, log);
            if (motcle == null) {
                continue;
            }
            count++;
            if (libValue != null) {
                CleanedString libelle = CleanedString.newInstance(textParser.parseString(libValue));
                if (libelle == null) {
                    thesaurusEditor.removeLibelle(motcle, workingLangInteger);
                } else {
                    thesaurusEditor.putLibelle(motcle, LibelleUtils.toLibelle(workingLangInteger, libelle));
                }

            }
        } while (true);
        return count;
    }


    /**
     * Creates one motcle from the row's idths and parent_idths parameters for the multi and
     * babelien walks. It returns null, after logging, only when idths is not an integer or is
     * already taken. Parent problems are logged, but the created motcle is still returned, without
     * a parent.
     */
    private Motcle getMotcle(String indexString, ThesaurusEditor thesaurusEditor, ParameterExceptionLog log) {
        String idthsId = indexString + "idths";
        String parentIdthsId = indexString + "parent_idths";
        String idthsValue = requestMap.getParameter(idthsId);
        String parentIdthsValue = requestMap.getParameter(parentIdthsId);
        // Stays -1 when the row has no idths parameter.
        int idths = -1;
        if (idthsValue != null) {
            try {
                idths = Integer.parseInt(idthsValue);
            } catch (NumberFormatException nfe) {
                log.addParameterException("NumberFormatException", idthsId, idthsValue);
                return null;
            }
        }
        Motcle motcle = null;
        try {
            // No idalpha is passed here, so a ParseException is treated as a coding error and
            // rethrown unchecked instead of logged.
            motcle = thesaurusEditor.createMotcle(idths, null);
        } catch (ExistingIdException eiie) {
            log.addParameterException("ExistingIdException", idthsId, idthsValue);
            return null;
        } catch (ParseException pe) {
            throw new ImplementationException(pe);
        }
        if (parentIdthsValue != null) {
            try {
                // A non-numeric parent is caught by the outer catch. An unknown or recursive
                // parent is logged under the parent_idths parameter name.
                int parent = Integer.parseInt(parentIdthsValue);
                Motcle parentMotcle = thesaurus.getMotcleByIdths(parent);
                if (parentMotcle == null) {
                    log.addParameterException("unknwonParent", parentIdthsId, parentIdthsValue);
                } else {
                    try {
                        thesaurusEditor.setParent(motcle, parentMotcle);
                    } catch (ParentRecursivityException pre) {
                        log.addParameterException("ParentRecursivityException", parentIdthsId, parentIdthsValue);
                    }
                }
            } catch (NumberFormatException nfe) {
                log.addParameterException("NumberFormatException", parentIdthsId, parentIdthsValue);
            }
        }
        return motcle;
    }

    /**
     * Runs the table-parser check and then the fields check on the incoming request.
     */
    public static void checkExistingParameters(ImportationResponseParameters responseParameters, RequestMap requestMap) throws ParameterException {
        checkTableParserParameters(responseParameters, requestMap);
        checkFieldsParameters(responseParameters, requestMap);
    }


    /**
     * Lists the column names accepted for a thesaurus. Babelien gets a fixed list with one lib
     * column. Otherwise the first two slots hold the id and parent names for idalpha or idths,
     * followed by lib_ plus each authorized language code in metadata order. For example, with two
     * authorized languages a multi thesaurus gets four names: idths, parent_idths and two lib_
     * names.
     */
    public static String[] getValidFieldsArray(Thesaurus thesaurus) {
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            return new String[]{"idths", "parent_idths", "lib"};
        }
        int[] langArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        String[] mark = new String[langArray.length + 2];
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            mark[0] = "idalpha";
            mark[1] = "parent_idalpha";
        } else {
            mark[0] = "idths";
            mark[1] = "parent_idths";
        }
        for (int i = 0; i < langArray.length; i++) {
            mark[i + 2] = "lib_" + LangInteger.toString(langArray[i]);
        }
        return mark;
    }

    /**
     * Result of parsing one input line. The ids are Strings for an idalpha thesaurus and Integers
     * otherwise, and either may be null when not given. libMap is filled for idalpha and multi
     * lines and lib for babelien lines; the other stays null.
     */
    public static class CreationValue {

        Object idObject;
        Object parentIdObject;
        LinkedIntHashMap libMap;
        String lib;

        CreationValue(Object idObject, Object parentIdObject) {
            this.idObject = idObject;
            this.parentIdObject = parentIdObject;
        }

        public Object getIdObject() {
            return idObject;
        }

        public Object getParentIdObject() {
            return parentIdObject;
        }

        void setLibMap(LinkedIntHashMap libMap) {
            this.libMap = libMap;
        }

        public LinkedIntHashMap getLibMap() {
            return libMap;
        }

        void setLib(String lib) {
            this.lib = lib;
        }

        public String getLib() {
            return lib;
        }

    }


    /**
     * Turns the pasted table into a ParseResult, with one CreationValue per accepted line. idSet
     * holds the ids accepted on earlier lines, so later lines can name them as parents and cannot
     * reuse them. A parent declared only on a later line is rejected as unknown.
     */
    private static class Parser {

        ParseResult parseResult;
        Thesaurus thesaurus;
        String[] fieldsArray;
        LineTest lineTest;
        HashSet<Object> idSet;

        Parser(Thesaurus thesaurus, String[] fieldsArray) {
            idSet = new HashSet<Object>();
            parseResult = new ParseResult("lines");
            this.thesaurus = thesaurus;
            this.fieldsArray = fieldsArray;
            // The LineTest is chosen once, so idSet only ever holds idalpha Strings or idths
            // Integers, never both.
            if (ThesaurusUtils.isIdalphaType(thesaurus)) {
                lineTest = new IdalphaTest();
            } else if (ThesaurusUtils.isBabelienType(thesaurus)) {
                lineTest = new BabelienTest();
            } else {
                lineTest = new MultiTest();
            }
        }

        ParseResult getParseResult() {
            return parseResult;
        }

        /**
         * Empty rows are skipped but still counted, so reported line numbers are one-based
         * positions in the table. The same LineTest instance is reinitialised for each row.
         */
        private void parse(String inputText, TableParser.Parameters parameters) {
            String[][] table = TableParser.parse(inputText, parameters);
            for (int i = 0; i < table.length; i++) {
                String[] line = table[i];
                if (line.length == 0) {
                    continue;
                }
                lineTest.reinit(line, i + 1);
                lineTest.parse();
            }
        }

        /**
         * Shared state and checks for one row. reinit does not clear parentId and objectId, so the
         * idths subclasses reset them at the start of parse, because testIdths sets objectId only
         * when it accepts a non-negative id.
         */
        private abstract class LineTest {

            int lineNumber;
            String[] tokens;
            Object parentId;
            Object objectId;

            void reinit(String[] tokens, int lineNumber) {
                this.lineNumber = lineNumber;
                this.tokens = tokens;
            }

            abstract void parse();

            /**
             * Returns false for names without the lib_ prefix. The language comes from the text
             * after lib_, and cells under repeated columns of one language are joined with no
             * separator: cells holding foo and bar give foobar. Column names were checked against
             * the authorized list beforehand, so a bad language code is reported as an
             * IllegalStateException.
             */
            boolean testLib(String fieldname, String token, LinkedIntHashMap libMap) {
                if (!fieldname.startsWith("lib_")) {
                    return false;
                }
                try {
                    int langInteger = LangInteger.parse(fieldname.substring(4));
                    String texte = (String) libMap.get(langInteger);
                    if (texte == null) {
                        texte = token;
                    } else {
                        texte = texte + token;
                    }
                    libMap.put(langInteger, texte);
                } catch (LangIntegerException lie) {
                    throw new IllegalStateException("should not occur", lie);
                }
                return true;
            }

            /**
             * Accepts a blank cell or a negative number as no parent. A non-negative number must
             * name a motcle in the thesaurus or an id accepted on an earlier line. With 12 absent
             * from the thesaurus, parent 12 passes only if an earlier line declared idths 12.
             * Non-numeric text gets the same UNKNOWN PARENT IDTHS error.
             */
            boolean testParentIdths(String idthsValue) {
                if (idthsValue.length() == 0) {
                    parentId = null;
                    return true;
                }
                try {
                    int idths = Integer.parseInt(idthsValue);
                    if (idths >= 0) {
                        Motcle parent = thesaurus.getMotcleByIdths(idths);
                        if (parent == null) {
                            if (!idSet.contains(new Integer(idths))) {
                                parseResult.addBdfError("UNKNOWN PARENT IDTHS", idthsValue, lineNumber);
                                return false;
                            }
                        }
                        parentId = new Integer(idths);
                    } else {
                        parentId = null;
                    }
                    return true;
                } catch (NumberFormatException nfe) {
                    parseResult.addBdfError("UNKNOWN PARENT IDTHS", idthsValue, lineNumber);
                    return false;
                }

            }

            /**
             * A blank cell or a negative idths is accepted and leaves objectId null, so the motcle
             * gets no explicit id. Other text that is not an integer is reported as a parse error.
             * Ids already in the thesaurus or accepted on an earlier line are rejected here.
             */
            boolean testIdths(String idthsValue) {
                // Blank is checked before parsing because Integer.parseInt rejects an empty
                // string.
                if (idthsValue.length() == 0) {
                    return true;
                }
                try {
                    int idths = Integer.parseInt(idthsValue);
                    if (idths < 0) {
                        return true;
                    } else {
                        Motcle test = thesaurus.getMotcleByIdths(idths);
                        // A clash with the thesaurus and a repeat within the input both get the
                        // EXISTING IDTHS label. The id enters idSet later, in the caller, and only
                        // if the whole line is accepted.
                        if ((test == null) && (!idSet.contains(new Integer(idths)))) {
                            objectId = new Integer(idths);
                            return true;
                        } else {
                            parseResult.addBdfError("EXISTING IDTHS", idthsValue, lineNumber);
                            return false;
                        }
                    }
                } catch (NumberFormatException nfe) {
                    parseResult.addParseError(idthsValue, lineNumber);
                    return false;
                }
            }

            /**
             * Cleans each label with StringUtils.cleanString and drops languages whose label
             * becomes empty, so a language with only blank cells gets no entry. Keys are copied
             * into an array first, so the walk does not rely on the map while entries are removed
             * or replaced.
             */
            void cleanLibMap(LinkedIntHashMap libMap) {
                int sz = libMap.size();
                int[] langs = new int[sz];
                for (int i = 0; i < sz; i++) {
                    langs[i] = libMap.getKeyAt(i);
                }
                for (int i = 0; i < sz; i++) {
                    int key = langs[i];
                    String value = (String) libMap.get(key);
                    value = StringUtils.cleanString(value);
                    if (value.length() == 0) {
                        libMap.remove(key);
                    } else {
                        libMap.put(key, value);
                    }
                }
            }

        }


        /**
         * Parses a line for an idalpha thesaurus, where ids and parents are alphabetic strings.
         */
        private class IdalphaTest extends LineTest {

            void parse() {
                String idalphaValue = "";
                String parentKeyValue = "";
                LinkedIntHashMap libMap = new LinkedIntHashMap();
                // Tokens past the last column name are ignored, and a short row leaves later
                // columns empty. With columns idalpha and one lib_, a three-cell row drops its
                // third cell.
                int minLength = Math.min(tokens.length, fieldsArray.length);
                boolean ok = true;
                for (int i = 0; i < minLength; i++) {
                    String token = tokens[i];
                    String fieldname = fieldsArray[i];
                    if (fieldname.equals("idalpha")) {
                        // Repeated idalpha columns are concatenated before cleaning, like labels.
                        idalphaValue = idalphaValue + token;
                    } else if (fieldname.equals("parent_idalpha")) {
                        parentKeyValue = parentKeyValue + token;
                    } else {
                        testLib(fieldname, token, libMap);
                    }
                }
                String idalpha = StringUtils.cleanString(idalphaValue);
                String parentKey = StringUtils.cleanString(parentKeyValue);
                // A blank idalpha is an error on its own, without calling testIdalpha.
                if (idalpha.length() == 0) {
                    parseResult.addBdfError("MISSING IDALPHA", "", lineNumber);
                } else {
                    ok = testIdalpha(idalpha);
                    if (ok) {
                        if (parentKey.length() == 0) {
                            parentKey = null;
                        } else {
                            // Same rule as for idths parents: the parent must already exist or
                            // have been accepted on an earlier line.
                            Motcle parentMotcle = thesaurus.getMotcleByIdalpha(parentKey);
                            if (parentMotcle == null) {
                                if (!idSet.contains(parentKey)) {
                                    parseResult.addBdfError("UNKNOWN PARENT IDALPHA", parentKey, lineNumber);
                                    return;
                                }
                            }
                        }
                        if (idalpha == null) {
                            parseResult.addBdfError("MISSING IDALPHA", "", lineNumber);
                        } else {
                            // Added only after the parent check, so a line refused for its parent
                            // does not reserve its idalpha.
                            idSet.add(idalpha);
                            CreationValue cv = new CreationValue(idalpha, parentKey);
                            cleanLibMap(libMap);
                            cv.setLibMap(libMap);
                            parseResult.addResult(lineNumber, null, cv, lineNumber);
                        }
                    }
                }
            }

            /**
             * Reports exactly one error when it returns false. Text that ThesaurusUtils rejects as
             * an idalpha gets a parse error. An idalpha already in the thesaurus gets EXISTING
             * IDALPHA, and one accepted on an earlier line gets DOUBLON IDALPHA.
             */
            boolean testIdalpha(String idalphaValue) {
                if (!ThesaurusUtils.isValidIdalpha(idalphaValue)) {
                    parseResult.addParseError(idalphaValue, lineNumber);
                    return false;
                } else {
                    Motcle test = thesaurus.getMotcleByIdalpha(idalphaValue);
                    if (test == null) {
                        if (!idSet.contains(idalphaValue)) {
                            return true;
                        } else {
                            parseResult.addBdfError("DOUBLON IDALPHA", idalphaValue, lineNumber);
                            return false;
                        }
                    } else {
                        parseResult.addBdfError("EXISTING IDALPHA", idalphaValue, lineNumber);
                        return false;
                    }
                }
            }

        }


        /**
         * Parses a line for a thesaurus that is neither idalpha nor babelien, with numeric ids and
         * one lib_ column per language.
         */
        private class MultiTest extends LineTest {

            void parse() {
                parentId = null;
                objectId = null;
                LinkedIntHashMap libMap = new LinkedIntHashMap();
                int minLength = Math.min(tokens.length, fieldsArray.length);
                boolean ok = true;
                // The first failing id or parent cell ends the line, so each refused line carries
                // one error and no result.
                for (int i = 0; i < minLength; i++) {
                    String token = tokens[i];
                    String fieldname = fieldsArray[i];
                    if (fieldname.equals("idths")) {
                        ok = testIdths(StringUtils.cleanString(token));
                        if (!ok) {
                            return;
                        }
                    } else if (fieldname.equals("parent_idths")) {
                        ok = testParentIdths(StringUtils.cleanString(token));
                        if (!ok) {
                            return;
                        }
                    } else {
                        testLib(fieldname, token, libMap);
                    }
                }
                if (ok) {
                    int indexValue = -1;
                    if (objectId != null) {
                        // Registered only on success, so later lines see this id as taken and may
                        // use it as a parent.
                        idSet.add(objectId);
                        indexValue = ((Integer) objectId).intValue();
                    }

                    CreationValue cv = new CreationValue(objectId, parentId);
                    cleanLibMap(libMap);
                    cv.setLibMap(libMap);
                    parseResult.addResult(lineNumber, null, cv, lineNumber);
                }
            }

        }


        /**
         * Parses a line for a babelien thesaurus, with numeric ids and a single lib text that is
         * joined across repeated lib columns and cleaned.
         */
        private class BabelienTest extends LineTest {

            void parse() {
                parentId = null;
                objectId = null;
                String texte = "";
                int minLength = Math.min(tokens.length, fieldsArray.length);
                boolean ok = true;
                for (int i = 0; i < minLength; i++) {
                    String token = tokens[i];
                    String fieldname = fieldsArray[i];
                    if (fieldname.equals("idths")) {
                        ok = testIdths(StringUtils.cleanString(token));
                        if (!ok) {
                            return;
                        }
                    } else if (fieldname.equals("parent_idths")) {
                        ok = testParentIdths(StringUtils.cleanString(token));
                        if (!ok) {
                            return;
                        }
                    } else if (fieldname.equals("lib")) {
                        texte = texte + token;
                    }
                }
                if (ok) {
                    texte = StringUtils.cleanString(texte);
                    int indexValue = -1;
                    if (objectId != null) {
                        idSet.add(objectId);
                        indexValue = ((Integer) objectId).intValue();
                    }
                    CreationValue cv = new CreationValue(objectId, parentId);
                    // The label is kept even when it cleans to an empty string.
                    cv.setLib(texte);
                    parseResult.addResult(lineNumber, null, cv, lineNumber);
                }
            }
            
        }

    }

}
