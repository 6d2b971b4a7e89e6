/*
 * Bulk-creates thesaurus keywords (Motcle) in two phases: a parse step that checks the submitted
 * column list and splits pasted table text into per-line CreationValue results or errors, and an
 * execute step that reads indexed row parameters from the request and creates keywords through the
 * ThesaurusEditor. Both phases branch on the thesaurus kind: idalpha, babelien, or the remaining
 * kind handled as "multi". doParseStep reads fieldsArray and tableParserParameters, which only
 * initSupplementaryParseParameters sets, so it needs that method to have run and returned true.
 * Inside one parse, the Parser's idSet carries ids accepted on earlier lines, so later lines can
 * use them as parents and cannot reuse them.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.ParameterExceptionLog;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.thesaurus.ExistingIdException;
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
import net.ixsavex.util.servlets.RequestMap;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.tableparser.TableParser;

public class MassMotcleCreationCommand extends AbstractMassCommand {

    /**
     * Column names in table order, assigned only when initSupplementaryParseParameters accepts
     * them all; a failed validation leaves the earlier value in place.
     */
    private String[] fieldsArray;
    /**
     * Splitting options for TableParser, refreshed on every call to
     * initSupplementaryParseParameters, even when the column check fails.
     */
    private TableParser.Parameters tableParserParameters;

    public boolean needThesaurus() {
        return true;
    }

    public static String getCommandString() {
        return "MassMotcleCreation";
    }

    public short getFormPage() {
        return 18;
    }

    public short getConfirmPage() {
        return 19;
    }

    /**
     * Builds a new Parser on each call, so the duplicate-id set starts empty and ids from an
     * earlier parse never cause conflicts here.
     */
    protected ParseResult doParseStep(String sourceString) {
        Parser parser = new Parser(thesaurus, fieldsArray);
        parser.parse(sourceString, tableParserParameters);
        return parser.getParseResult();
    }

    /**
     * Checks the column list and returns false after recording an error message. It rejects an
     * empty list. For an idalpha thesaurus, it also requires an "idalpha" column. "idths" and
     * "parent_idths" may appear only once, while other valid columns such as lib_ columns may
     * repeat and are later concatenated. Any column missing from getValidFieldsArray is reported
     * as wrong.
     */
    protected boolean initSupplementaryParseParameters(ImportationResponseParameters saisieResponseParameters) throws ParameterException {
        this.tableParserParameters = getTableParserParameters(saisieResponseParameters);
        String[] fieldsArray = getFieldsArray(saisieResponseParameters);
        int length = fieldsArray.length;
        if (length == 0) {
            saisieResponseParameters.setErrorMessage("saisie_err_fields_empty", null);
            return false;
        }
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            boolean here = false;
            for (int i = 0; i < length; i++) {
                if (fieldsArray[i].equals("idalpha")) {
                    here = true;
                    break;
                }
            }
            if (!here) {
                saisieResponseParameters.setErrorMessage("saisie_err_fields_idalphamissing", null);
                return false;
            }
        }
        List wrongList = new ArrayList();
        List doublonList = new ArrayList();
        String[] validFields = getValidFieldsArray(thesaurus);
        for (int i = 0; i < length; i++) {
            String field = fieldsArray[i];
            // A repeated id column is counted at each occurrence that has a later twin, and only
            // the last occurrence goes on to the validity check. For example,
            // {"idths","lib_x","idths"} adds "idths" to doublonList once, from index 0. Three
            // "idths" columns would add it twice.
            if ((field.equals("idths")) || (field.equals("parent_idths"))) {
                boolean doublon = false;
                for (int k = i + 1; k < length; k++) {
                    if (fieldsArray[k].equals(field)) {
                        doublon = true;
                        break;
                    }
                }
                if (doublon) {
                    doublonList.add(field);
                    continue;
                }
            }
            boolean valid = false;
            for (int k = 0; k < validFields.length; k++) {
                if (validFields[k].equals(field)) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                wrongList.add(field);
            }
        }
        if ((doublonList.isEmpty()) && (wrongList.isEmpty())) {
            this.fieldsArray = fieldsArray;
            return true;
        } else {
            // Each non-empty list becomes one resource item, so wrong and duplicate columns are
            // reported together in a single multi-error message.
            List errList = new ArrayList();
            String wrong = listToString(wrongList);
            if (wrong != null) {
                errList.add(new ResourceItem("saisie_err_fields_wrong", wrong));
            }
            String doublon = listToString(doublonList);
            if (doublon != null) {
                errList.add(new ResourceItem("saisie_err_fields_doublon", doublon));
            }
            saisieResponseParameters.setMultiErrorMessage("saisie_err_fields", errList);
            return false;
        }
    }

    /**
     * Dispatches on the thesaurus kind in the same order the Parser uses, so the row parameters
     * read here match the columns checked earlier. A done message is set only when at least one
     * keyword was created.
     */
    protected void doExecuteStep() throws ParameterException {
        ParameterExceptionLog parameterExceptionLog = new ParameterExceptionLog();
        int count = 0;
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            count = doIdalphaExecuteStep(parameterExceptionLog);
        } else if (ThesaurusUtils.isBabelienType(thesaurus)) {
            count = doBabelienExecuteStep(parameterExceptionLog);
        } else {
            count = doMultiExecuteStep(parameterExceptionLog);
        }
        responseParameters.setHtmlPageType((short) 7);
        if (count > 0) {
            responseParameters.setDoneMessage("mass_done_motclecreation", new Integer(count));
        }
        // Rows refused while creating are listed by parameter, after the count of those created.
        if (parameterExceptionLog.getExceptionCount() > 0) {
            List errList = new ArrayList();
            // The created count comes first in the error list, so a partly failed run still
            // reports how many keywords succeeded.
            errList.add(new ResourceItem("mass_done_motclecreation", new Integer(count)));
            for (int i = 0; i < parameterExceptionLog.getExceptionCount(); i++) {
                errList.add(new ResourceItem("global_err_parameter", parameterExceptionLog.getName(i) + " = " + parameterExceptionLog.getValue(i)));
            }
            responseParameters.setMultiErrorMessage("saisie_err_textparse_some", errList);
        }
    }

    /**
     * Creates one keyword per indexed row and returns how many were created. A row whose parent or
     * labels fail still counts, because counting happens right after creation. Rows are read in
     * index order. Because rows are numbered consecutively, a gap ends the run: with 0_idalpha,
     * 1_idalpha and 3_idalpha, only rows 0 and 1 are handled.
     */
    protected int doIdalphaExecuteStep(ParameterExceptionLog parameterExceptionLog) throws ParameterException {
        BasedefichesEditor basedefichesEditor = bdfServer.getBasedefichesEditor();
        ThesaurusEditor thesaurusEditor = basedefichesEditor.getThesaurusEditor(thesaurus.getSubsetKey());
        int[] langArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        int langLength = langArray.length;
        int p = 0;
        int count = 0;
        TextParser textParser = new TextParser();
        // Typographic options are resolved once per authorized language, kept parallel to
        // langArray and reused for every row.
        TypoOptions[] typoArray = new TypoOptions[langLength];
        for (int i = 0; i < langLength; i++) {
            typoArray[i] = TypoOptions.getTypoOptions(langArray[i]);
        }
        // Rows are submitted as parameters prefixed by their index ("0_", "1_", ...) until one is missing
        while (true) {
            String prefix = String.valueOf(p) + "_";
            String param = prefix + "idalpha";
            String idalpha = requestMap.getParameter(param);
            if (idalpha == null) {
                return count;
            }
            // p advances before creation is attempted, so the continue statements after a failed
            // creation still move on to the next row instead of looping on the same one.
            p++;
            Motcle motcle = null;
            try {
                // -1 is the same id value that getMotcle passes when a row gives no idths. Any of
                // the three exceptions logs the row under its idalpha parameter and skips its
                // parent and labels.
                motcle = thesaurusEditor.createMotcle(-1, idalpha);
            } catch (ExistingIdException e) {
                parameterExceptionLog.addParameterException("ExistingIdException", param, idalpha);
                continue;
            } catch (ParseException e) {
                parameterExceptionLog.addParameterException("ParseException", param, idalpha);
                continue;
            } catch (IllegalArgumentException e) {
                parameterExceptionLog.addParameterException("IllegalArgumentException", param, idalpha);
                continue;
            }
            count++;
            String parentParamName = prefix + "parent_idalpha";
            String parentIdalpha = requestMap.getParameter(parentParamName);
            // The parent is looked up by idalpha in the thesaurus. An unknown parent or a
            // recursive link is logged, but the keyword already created is kept.
            if (parentIdalpha != null) {
                Motcle parent = thesaurus.getMotcleByIdalpha(parentIdalpha);
                if (parent != null) {
                    try {
                        thesaurusEditor.setParent(motcle, parent);
                    } catch (ParentRecursivityException pre) {
                        parameterExceptionLog.addParameterException("ParentRecursivityException", parentParamName, parentIdalpha);
                    }
                } else {
                    parameterExceptionLog.addParameterException("unknwonParent", parentParamName, parentIdalpha);
                }
            }
            // One optional label per authorized language is read from "<p>_lib_<lang>", and its
            // quotes are processed with that language's options before it is stored.
            for (int i = 0; i < langLength; i++) {
                String paramName = prefix + "lib_" + LangInteger.toString(langArray[i]);
                String value = requestMap.getParameter(paramName);
                if (value != null) {
                    textParser.setQuoteOptions(typoArray[i].getQuoteOptions());
                    thesaurusEditor.setLibelle(motcle, textParser.parseString(value), langArray[i], true);
                }
            }
        }
    }

    /**
     * Handles the remaining kind, where rows carry numeric ids. A row counts as present if it has
     * idths or parent_idths, or failing both, any lib_ parameter. The loop stops at the first
     * index with none of these. Creation and parent linking are delegated to getMotcle.
     */
    protected int doMultiExecuteStep(ParameterExceptionLog parameterExceptionLog) throws ParameterException {
        BasedefichesEditor basedefichesEditor = bdfServer.getBasedefichesEditor();
        ThesaurusEditor thesaurusEditor = basedefichesEditor.getThesaurusEditor(thesaurus.getSubsetKey());
        int[] langArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        int langLength = langArray.length;
        int p = 0;
        int count = 0;
        TextParser textParser = new TextParser();
        TypoOptions[] typoArray = new TypoOptions[langLength];
        for (int i = 0; i < langLength; i++) {
            typoArray[i] = TypoOptions.getTypoOptions(langArray[i]);
        }
        while (true) {
            String prefix = String.valueOf(p) + "_";
            String idthsString = requestMap.getParameter(prefix + "idths");
            String idthsParentString = requestMap.getParameter(prefix + "parent_idths");
            if ((idthsString == null) && (idthsParentString == null)) {
                boolean here = false;
                for (int i = 0; i < langLength; i++) {
                    String paramName = prefix + "lib_" + LangInteger.toString(langArray[i]);
                    String value = requestMap.getParameter(paramName);
                    if (value != null) {
                        here = true;
                        break;
                    }
                }
                if (!here) {
                    return count;
                }
            }
            p++;
            Motcle motcle = getMotcle(prefix, thesaurusEditor, parameterExceptionLog);
            // A null result means getMotcle already logged why nothing was created, so the labels
            // for that row are skipped and the row is not counted.
            if (motcle == null) {
                continue;
            }
            count++;
            for (int i = 0; i < langLength; i++) {
                String paramName = prefix + "lib_" + LangInteger.toString(langArray[i]);
                String value = requestMap.getParameter(paramName);
                if (value != null) {
                    textParser.setQuoteOptions(typoArray[i].getQuoteOptions());
                    thesaurusEditor.setLibelle(motcle, textParser.parseString(value), langArray[i], true);
                }
            }
        }
    }

    /**
     * Babelien rows have a single label, "<p>_lib", stored in workingLangInteger. Its quote
     * options are therefore set once before the loop. A row exists while any of idths,
     * parent_idths or lib is present.
     */
    protected int doBabelienExecuteStep(ParameterExceptionLog parameterExceptionLog) throws ParameterException {
        BasedefichesEditor basedefichesEditor = bdfServer.getBasedefichesEditor();
        ThesaurusEditor thesaurusEditor = basedefichesEditor.getThesaurusEditor(thesaurus.getSubsetKey());
        int p = 0;
        int count = 0;
        TextParser textParser = new TextParser();
        TypoOptions typoOptions = TypoOptions.getTypoOptions(workingLangInteger);
        textParser.setQuoteOptions(typoOptions.getQuoteOptions());
        while (true) {
            String prefix = String.valueOf(p) + "_";
            String idthsString = requestMap.getParameter(prefix + "idths");
            String idthsParentString = requestMap.getParameter(prefix + "parent_idths");
            String lib = requestMap.getParameter(prefix + "lib");
            if ((idthsString == null) && (idthsParentString == null) && (lib == null)) {
                return count;
            }
            p++;
            Motcle motcle = getMotcle(prefix, thesaurusEditor, parameterExceptionLog);
            if (motcle == null) {
                continue;
            }
            count++;
            if (lib != null) {
                thesaurusEditor.setLibelle(motcle, textParser.parseString(lib), workingLangInteger, true);
            }
        }
    }

    /**
     * Creates one keyword from a row's numeric parameters. A malformed idths is logged and null is
     * returned before anything is created. With no idths, -1 is passed. A ParseException is
     * rethrown unchecked instead of being logged. Any parent problem (bad number, unknown id,
     * recursion) is logged, but the new keyword is still returned, so parent errors never cancel
     * creation.
     */
    private Motcle getMotcle(String prefix, ThesaurusEditor thesaurusEditor, ParameterExceptionLog parameterExceptionLog) {
        String paramIdths = prefix + "idths";
        String paramParent = prefix + "parent_idths";
        String idthsString = requestMap.getParameter(paramIdths);
        String idthsParentString = requestMap.getParameter(paramParent);
        int idths = -1;
        if (idthsString != null) {
            try {
                idths = Integer.parseInt(idthsString);
            } catch (NumberFormatException nfe) {
                parameterExceptionLog.addParameterException("NumberFormatException", paramIdths, idthsString);
                return null;
            }
        }
        Motcle motcle = null;
        try {
            motcle = thesaurusEditor.createMotcle(idths, null);
        } catch (ExistingIdException e) {
            parameterExceptionLog.addParameterException("ExistingIdException", paramIdths, idthsString);
            return null;
        } catch (ParseException e) {
            throw new ImplementationException(e);
        }
        if (idthsParentString != null) {
            try {
                int idthsParent = Integer.parseInt(idthsParentString);
                // The id lookup result is cast to Motcle, so the parent must be a keyword of this
                // same thesaurus subset.
                Motcle parent = (Motcle) thesaurus.getSubsetItemById(idthsParent);
                if (parent != null) {
                    try {
                        thesaurusEditor.setParent(motcle, parent);
                    } catch (ParentRecursivityException pre) {
                        parameterExceptionLog.addParameterException("ParentRecursivityException", paramParent, idthsParentString);
                    }
                } else {
                    parameterExceptionLog.addParameterException("unknwonParent", paramParent, idthsParentString);
                }
            } catch (NumberFormatException nfe) {
                parameterExceptionLog.addParameterException("NumberFormatException", paramParent, idthsParentString);
            }
        }
        return motcle;
    }

    /**
     * Validates the table-splitting parameters first, then the column parameters, letting either
     * throw ParameterException.
     */
    public static void checkExistingParameters(ImportationResponseParameters parameters, RequestMap requestMap) throws ParameterException {
        checkTableParserParameters(parameters, requestMap);
        checkFieldsParameters(parameters, requestMap);
    }

    /**
     * Lists the accepted column names for a thesaurus. A babelien thesaurus gets the fixed trio of
     * id, parent and a single "lib". Other kinds get two id columns followed by one "lib_<lang>"
     * per authorized language. For example, two languages give an array of length 4:
     * idalpha/parent_idalpha or idths/parent_idths, then the two lib_ names.
     */
    public static String[] getValidFieldsArray(Thesaurus thesaurus) {
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            String[] result = {"idths", "parent_idths", "lib"};
            return result;
        }
        int[] langArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        String[] result = new String[langArray.length + 2];
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            result[0] = "idalpha";
            result[1] = "parent_idalpha";
        } else {
            result[0] = "idths";
            result[1] = "parent_idths";
        }
        for (int i = 0; i < langArray.length; i++) {
            result[i + 2] = "lib_" + LangInteger.toString(langArray[i]);
        }
        return result;
    }


    /**
     * Validates table lines against the thesaurus and collects CreationValue results. The line
     * checker is chosen once by thesaurus kind. idSet holds ids accepted on earlier lines: Strings
     * for idalpha, Integers otherwise.
     */
    private static class Parser {

        ParseResult parseResult = new ParseResult("lines");
        Thesaurus thesaurus;
        String[] fieldsArray;
        LineTest lineTest;
        HashSet idSet = new HashSet();


        Parser(Thesaurus thesaurus, String[] fieldsArray) {
            this.thesaurus = thesaurus;
            this.fieldsArray = fieldsArray;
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

        private void parse(String s, TableParser.Parameters tableParserParameters) {
            String[][] lines = TableParser.parse(s, tableParserParameters);
            for (int i = 0; i < lines.length; i++) {
                String[] line = lines[i];
                if (line.length == 0) {
                    continue;
                }
                lineTest.reinit(line, i + 1);
                lineTest.parse();
            }
        }


        /**
         * Shared checks for one line at a time. objectId and parentId are outputs of testIdths and
         * testParentIdths, reset by MultiTest and BabelienTest at the start of each line.
         */
        private abstract class LineTest {

            int lineNumber;
            String[] tokens;
            Object parentId;
            Object objectId;

            void reinit(String[] line, int lineNumber) {
                this.lineNumber = lineNumber;
                this.tokens = line;
            }

            abstract void parse();

            /**
             * Returns false for non-label columns, leaving them ignored. Repeated columns for one
             * language are joined with no separator: "Big" then "Cat" gives "BigCat". A parse
             * failure becomes an IllegalStateException because the validated lib_ column names
             * were built with LangInteger.toString.
             */
            boolean testLib(String field, String value, LinkedIntHashMap libMap) {
                if (!field.startsWith("lib_")) {
                    return false;
                }
                try {
                    int langInteger = LangInteger.parse(field.substring(4));
                    String exist = (String) libMap.get(langInteger);
                    if (exist == null) {
                        exist = value;
                    } else {
                        exist = exist + value;
                    }
                    libMap.put(langInteger, exist);
                    return true;
                } catch (LangIntegerException lie) {
                    throw new IllegalStateException("should not occur", lie);
                }
            }

            /**
             * An empty value or a negative number means no parent and is accepted. A non-negative
             * id must exist in the thesaurus or have been accepted on an earlier line. For
             * example, "12" fails with UNKNOWN PARENT IDTHS when neither holds. Non-numeric text
             * gives the same error.
             */
            boolean testParentIdths(String value) {
                if (value.length() == 0) {
                    parentId = null;
                    return true;
                }
                try {
                    int parentIdths = Integer.parseInt(value);
                    if (parentIdths >= 0) {
                        if ((thesaurus.getSubsetItemById(parentIdths) == null) && (!idSet.contains(new Integer(parentIdths)))) {
                            parseResult.addBdfError("UNKNOWN PARENT IDTHS", value, lineNumber);
                            return false;
                        }
                        parentId = new Integer(parentIdths);
                    } else {
                        parentId = null;
                    }
                    return true;
                } catch (NumberFormatException nfe) {
                    parseResult.addBdfError("UNKNOWN PARENT IDTHS", value, lineNumber);
                    return false;
                }
            }

            /**
             * A non-negative id must be unused both in the thesaurus and on earlier lines, and it
             * is then stored in objectId. A negative id is accepted but leaves objectId unset, so
             * the line carries no id. Unlike the parent check, an empty value fails as a parse
             * error, since parseInt rejects it.
             */
            boolean testIdths(String value) {
                try {
                    int idths = Integer.parseInt(value);
                    if (idths >= 0) {
                        Motcle current = (Motcle) thesaurus.getSubsetItemById(idths);
                        if ((current == null) && (!idSet.contains(new Integer(idths)))) {
                            objectId = new Integer(idths);
                            return true;
                        } else {
                            parseResult.addBdfError("EXISTING IDTHS", value, lineNumber);
                            return false;
                        }
                    }
                    return true;
                } catch (NumberFormatException nfe) {
                    parseResult.addParseError(value, lineNumber);
                    return false;
                }
            }

            /**
             * Keys are copied first because the second loop removes entries, which would shift
             * positions read through getKeyAt. Labels that clean down to an empty string are
             * dropped.
             */
            void cleanLibMap(LinkedIntHashMap libMap) {
                int size = libMap.size();
                int[] keys = new int[size];
                for (int i = 0; i < size; i++) {
                    keys[i] = libMap.getKeyAt(i);
                }
                for (int i = 0; i < size; i++) {
                    int key = keys[i];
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


        private class IdalphaTest extends LineTest {

            private IdalphaTest() {
            }

            /**
             * Only the first min(tokens, fields) columns are read, so extra cells or missing
             * trailing cells are ignored. Repeated idalpha columns are concatenated before
             * cleaning. The parent must already exist or appear on an earlier line. A line naming
             * itself as parent fails, because its own idalpha is added to idSet only after the
             * parent check.
             */
            void parse() {
                String idalpha = "";
                String parentIdalpha = "";
                LinkedIntHashMap libMap = new LinkedIntHashMap();
                int length = Math.min(tokens.length, fieldsArray.length);
                boolean done = true;
                for (int i = 0; i < length; i++) {
                    String value = tokens[i];
                    String field = fieldsArray[i];
                    if (field.equals("idalpha")) {
                        idalpha = idalpha + value;
                    } else if (field.equals("parent_idalpha")) {
                        parentIdalpha = parentIdalpha + value;
                    } else {
                        testLib(field, value, libMap);
                    }
                }
                idalpha = StringUtils.cleanString(idalpha);
                parentIdalpha = StringUtils.cleanString(parentIdalpha);
                if (idalpha.length() == 0) {
                    parseResult.addBdfError("MISSING IDALPHA", "", lineNumber);
                    done = false;
                } else {
                    done = testIdalpha(idalpha);
                }
                if (done) {
                    if (parentIdalpha.length() == 0) {
                        parentIdalpha = null;
                    } else {
                        if ((thesaurus.getMotcleByIdalpha(parentIdalpha) == null) && (!idSet.contains(parentIdalpha))) {
                            parseResult.addBdfError("UNKNOWN PARENT IDALPHA", parentIdalpha, lineNumber);
                            return;
                        }
                    }
                    if (idalpha == null) {
                        parseResult.addBdfError("MISSING IDALPHA", "", lineNumber);
                    } else {
                        idSet.add(idalpha);
                        CreationValue creationValue = new CreationValue(idalpha, parentIdalpha);
                        cleanLibMap(libMap);
                        creationValue.setLibMap(libMap);
                        parseResult.addResult(lineNumber, null, creationValue, lineNumber);
                    }
                }
            }

            /**
             * Checks in order: syntax (a parse error), then existence in the thesaurus, then reuse
             * on an earlier line. The first failure is the only one reported for the line.
             */
            boolean testIdalpha(String value) {
                if (!ThesaurusUtils.isValidIdalpha(value)) {
                    parseResult.addParseError(value, lineNumber);
                    return false;
                } else {
                    if (thesaurus.getMotcleByIdalpha(value) != null) {
                        parseResult.addBdfError("EXISTING IDALPHA", value, lineNumber);
                        return false;
                    } else if (idSet.contains(value)) {
                        parseResult.addBdfError("DOUBLON IDALPHA", value, lineNumber);
                        return false;
                    }
                }
                return true;
            }

        }


        private class MultiTest extends LineTest {

            private MultiTest() {
            }

            /**
             * The id and parent are reset at the start so values from the previous line do not
             * leak into this one. The first failing id column stops the loop and drops the line.
             * The id joins idSet only when the whole line is accepted, so a rejected line's id
             * stays free.
             */
            void parse() {
                objectId = null;
                parentId = null;
                LinkedIntHashMap libMap = new LinkedIntHashMap();
                int length = Math.min(tokens.length, fieldsArray.length);
                boolean done = true;
                for (int i = 0; i < length; i++) {
                    String value = tokens[i];
                    String field = fieldsArray[i];
                    if (field.equals("idths")) {
                        value = StringUtils.cleanString(value);
                        done = testIdths(value);
                        if (!done) {
                            break;
                        }
                    } else if (field.equals("parent_idths")) {
                        value = StringUtils.cleanString(value);
                        done = testParentIdths(value);
                        if (!done) {
                            break;
                        }
                    } else {
                        testLib(field, value, libMap);
                    }
                }
                if (done) {
                    int idths = -1;
                    if (objectId != null) {
                        idSet.add(objectId);
                        idths = ((Integer) objectId).intValue();
                    }
                    CreationValue creationValue = new CreationValue(objectId, parentId);
                    cleanLibMap(libMap);
                    creationValue.setLibMap(libMap);
                    parseResult.addResult(lineNumber, null, creationValue, lineNumber);
                }
            }

        }


        private class BabelienTest extends LineTest {

            private BabelienTest() {
            }

            /**
             * Same id handling as MultiTest, but all "lib" columns are concatenated into one label
             * and cleaned. The label may end up empty and is still stored.
             */
            void parse() {
                objectId = null;
                parentId = null;
                String lib = "";
                int length = Math.min(tokens.length, fieldsArray.length);
                boolean done = true;
                for (int i = 0; i < length; i++) {
                    String value = tokens[i];
                    String field = fieldsArray[i];
                    if (field.equals("idths")) {
                        value = StringUtils.cleanString(value);
                        done = testIdths(value);
                        if (!done) {
                            break;
                        }
                    } else if (field.equals("parent_idths")) {
                        value = StringUtils.cleanString(value);
                        done = testParentIdths(value);
                        if (!done) {
                            break;
                        }
                    } else if (field.equals("lib")) {
                        lib = lib + value;
                    }
                }
                if (done) {
                    lib = StringUtils.cleanString(lib);
                    int idths = -1;
                    if (objectId != null) {
                        idSet.add(objectId);
                        idths = ((Integer) objectId).intValue();
                    }
                    CreationValue creationValue = new CreationValue(objectId, parentId);
                    creationValue.setLib(lib);
                    parseResult.addResult(lineNumber, null, creationValue, lineNumber);
                }
            }

        }


    }


    /**
     * One accepted line. The id and parent are Strings for idalpha lines and Integers otherwise,
     * and either may be null when no id or parent was given. libMap is filled for idalpha and
     * multi lines, while lib is filled only for babelien lines.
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


}
