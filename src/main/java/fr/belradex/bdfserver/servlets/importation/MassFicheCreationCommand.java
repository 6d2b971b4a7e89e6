/*
 * Creates new fiches in bulk from a delimited table. initSupplementaryParseParameters must run
 * before doParseStep, which reads the table parser parameters and field list it sets. That method
 * reads the table parser parameters and the column list, turns each field-list error category into
 * a message, and publishes the key array. The parse step checks each row: column count, optional
 * idcorpus column, optional language column and duplicate ids. It then folds the columns into one
 * value per distinct key, joining repeated columns with a separator that depends on the field
 * kind. The execute step creates a fiche for each posted id, stamps it with the current date and
 * fills it through a SaisieEngine.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.SaisieEngine;
import fr.belradex.bdfserver.response.ImportationResponseParameters;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.NoMasterIdsubsetException;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.misc.CorpusFieldAndIncludeList;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.tableparser.TableParser;

public class MassFicheCreationCommand extends AbstractMassCommand {

    public final static String SEPARATEUR_PARAMNAME = "separateur";
    public final static String KEYARRAY_PARAM = "keyarray";
    public final static String IDCORPUSARRAY_PARAMNAME = "idcorpusarray";
    /**
     * This list is built in initSupplementaryParseParameters and maps table columns to field keys,
     * including repeated columns for the same key.
     */
    private CorpusFieldAndIncludeList corpusFieldAndIncludeList;
    private char separateur;
    /**
     * These are read from the response parameters before parsing and passed unchanged to
     * TableParser.
     */
    private TableParser.Parameters tableParserParameters;

    public MassFicheCreationCommand() {

    }

    @Override
    public boolean needCorpus() {
        return true;
    }

    public static String getCommandString() {
        return "MassFicheCreation";
    }

    @Override
    public short getFormPage() {
        return 27;
    }

    @Override
    public short getConfirmPage() {
        return 28;
    }

    @Override
    protected ParseResult doParseStep(String parseString) {
        Parser parser = new Parser(corpus, corpusFieldAndIncludeList);
        parser.parse(parseString, tableParserParameters);
        return parser.getParseResult();
    }

    @Override
    protected boolean initSupplementaryParseParameters(ImportationResponseParameters responseParameters) throws ParameterException {
        tableParserParameters = getTableParserParameters(responseParameters);
        String[] fieldsArray = getFieldsArray(responseParameters);
        // An empty column list is rejected before the field list is built, so the parser never
        // sees zero keys.
        if (fieldsArray.length == 0) {
            responseParameters.setErrorMessage("saisie_err_fields_empty", null);
            return false;
        }
        this.corpusFieldAndIncludeList = new CorpusFieldAndIncludeList(corpus.getCorpusMetadata());
        corpusFieldAndIncludeList.parse(fieldsArray);
        if (corpusFieldAndIncludeList.hasError()) {
            // Each error category becomes its own message line only when it has entries. Every
            // getBdfErrorList code is paired with one message key, and an empty category
            // (listToString returning null) adds nothing.
            List list = new ArrayList();
            String s = listToString(corpusFieldAndIncludeList.getParseErrorList());
            if (s != null) {
                list.add(new ResourceItem("saisie_err_fields_wrong", s));
            }
            s = listToString(corpusFieldAndIncludeList.getBdfErrorList((short) 3));
            if (s != null) {
                list.add(new ResourceItem("saisie_err_fields_doublon", s));
            }
            s = listToString(corpusFieldAndIncludeList.getBdfErrorList((short) 2));
            if (s != null) {
                list.add(new ResourceItem("saisie_err_fields_unknowncorpus", s));
            }
            s = listToString(corpusFieldAndIncludeList.getBdfErrorList((short) 1));
            if (s != null) {
                list.add(new ResourceItem("saisie_err_fields_unknownthesaurus", s));
            }
            s = listToString(corpusFieldAndIncludeList.getBdfErrorList((short) 4));
            if (s != null) {
                list.add(new ResourceItem("saisie_err_fields_unknownfield", s));
            }
            s = listToString(corpusFieldAndIncludeList.getBdfErrorList((short) 5));
            if (s != null) {
                list.add(new ResourceItem("saisie_err_fields_forbiddensubfield", s));
            }
            s = listToString(corpusFieldAndIncludeList.getBdfErrorList((short) 6));
            if (s != null) {
                list.add(new ResourceItem("saisie_err_fields_fieldwithsubfield", s));
            }
            responseParameters.setMultiErrorMessage("saisie_err_fields", list);
            return false;
        }
        // The key array is only published when the field list parsed without errors.
        responseParameters.putParameter(KEYARRAY_PARAM, corpusFieldAndIncludeList.getKeyArray());
        return true;
    }

    @Override
    protected void doExecuteStep() throws ParameterException {
        String[] idcorpusarray = requestMap.getParameterValues(IDCORPUSARRAY_PARAMNAME);
        if (idcorpusarray == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, IDCORPUSARRAY_PARAMNAME);
        }
        CorpusEditor corpusEditor = bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
        int count = 0;
        SaisieEngine engine = new SaisieEngine(bdfServer, bdfUser, requestMap, 31);
        for (int i = 0; i < idcorpusarray.length; i++) {
            try {
                int idcorpus = Integer.parseInt(idcorpusarray[i]);
                // Any id below 1 is sent to createFiche as -1. The parser gives negative ids to
                // rows that carry no idcorpus column.
                if (idcorpus < 1) {
                    idcorpus = -1;
                }
                // The date is set before updateFiche, so the form values applied by the engine
                // come after it.
                AbregeFiche fiche = corpusEditor.createFiche(idcorpus);
                corpusEditor.setDate(fiche, DateInteger.current(), false);
                engine.updateFiche(fiche, idcorpusarray[i]);
                count++;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } catch (ExistingIdException eie) {
                eie.printStackTrace();
            } catch (NoMasterIdsubsetException nmie) {
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        if (count > 0) {
            responseParameters.setDoneMessage("mass_done_fichecreation", new Integer(count));
        }
    }

    /**
     * Validates both parameter groups the parse step relies on: table parser settings first, then
     * the fields list.
     */
    public static void checkExistingParameters(ImportationResponseParameters responseParameters, RequestMap requestMap) throws ParameterException {
        checkTableParserParameters(responseParameters, requestMap);
        checkFieldsParameters(responseParameters, requestMap);
    }


    private static class Parser {

        private Corpus corpus;
        /**
         * Indexed by table column (allFieldCount entries); each entry says which value slot the
         * column feeds and how it is cleaned or joined.
         */
        private FieldProperty[] fieldPropertyArray;
        /**
         * Indexed by value slot (realFieldCount entries). It marks header fields, which skip
         * per-column cleaning and are cleaned once after their repeated columns are joined.
         */
        private boolean[] cleanAtLast;
        private int realFieldCount;
        private int allFieldCount;
        private ParseResult parseResult = new ParseResult("lines");
        /**
         * A value of -1 means the column list has no idcorpus column; langIndex uses the same rule
         * for the language column.
         */
        private int idcorpusIndex = -1;
        private int langIndex = -1;

        Parser(Corpus corpus, CorpusFieldAndIncludeList corpusFieldAndIncludeList) {
            this.corpus = corpus;
            this.realFieldCount = corpusFieldAndIncludeList.getKeyCount();
            this.cleanAtLast = new boolean[realFieldCount];
            Object[] keyObjectArray = corpusFieldAndIncludeList.getAllArray();
            this.allFieldCount = keyObjectArray.length;
            this.fieldPropertyArray = new FieldProperty[allFieldCount];
            for (int i = 0; i < allFieldCount; i++) {
                Object obj = keyObjectArray[i];
                // A repeated column only gets its property here; the idcorpus, language and header
                // checks apply only to the first column of a key.
                if (obj instanceof CorpusFieldAndIncludeList.DoublonItem) {
                    FieldProperty fieldprop = new FieldProperty((CorpusFieldAndIncludeList.DoublonItem) obj);
                    fieldPropertyArray[i] = fieldprop;
                } else {
                    FieldProperty fieldprop = new FieldProperty((CorpusFieldAndIncludeList.KeyItem) obj);
                    Object key = fieldprop.getKey();
                    if (key instanceof FieldKey) {
                        FieldKey fieldKey = (FieldKey) key;
                        if (fieldKey.equals(FieldKey.IDCORPUS)) {
                            idcorpusIndex = i;
                        } else if (fieldKey.equals(FieldKey.LANG)) {
                            langIndex = i;
                        } else if (fieldKey.ownsToEntete()) {
                            // The flag is stored by real index, not by column index, because
                            // joining happens per slot.
                            cleanAtLast[fieldprop.getRealIndex()] = true;
                        }
                    }
                    fieldPropertyArray[i] = fieldprop;
                }
            }
        }

        ParseResult getParseResult() {
            return parseResult;
        }

        private void parse(String tableExport, TableParser.Parameters parameters) {
            String[][] tableArray = TableParser.parse(tableExport, parameters);
            for (int i = 0; i < tableArray.length; i++) {
                // Row numbers passed on are 1-based, so errors point to the first row as 1.
                testLine(i + 1, tableArray[i]);
            }
        }

        private boolean testLine(int rowIndex, String[] lineArray) {
            int fieldCount = lineArray.length;
            // An empty row is skipped without any error. A row shorter than the column list is
            // accepted, and its missing trailing slots are filled later.
            if (fieldCount == 0) {
                return false;
            }
            if (fieldCount > allFieldCount) {
                parseResult.addParseError("TOO MANY FIELDS", rowIndex);
                return false;
            }
            // negative id derived from the row when no idcorpus column is given
            int id = -rowIndex - 1;
            // A row too short to reach the idcorpus column keeps its negative id.
            if ((idcorpusIndex != -1) && (idcorpusIndex < fieldCount)) {
                String idcorpusString = lineArray[idcorpusIndex].trim();
                try {
                    id = Integer.parseInt(idcorpusString);
                    if (id < 1) {
                        parseResult.addParseError("IDCORPUS < 1", rowIndex);
                        return false;
                    }
                    // This command only creates fiches, so an idcorpus already in the corpus
                    // rejects the row.
                    if (corpus.getAbregeFicheByIdcorpus(id) != null) {
                        parseResult.addBdfError("EXISTING IDCORPUS", idcorpusString, rowIndex);
                        return false;
                    }
                    // The trimmed id is written back so the stored row holds the normalised text.
                    lineArray[idcorpusIndex] = idcorpusString;
                } catch (NumberFormatException e) {
                    parseResult.addParseError("IDCORPUS NOT INTEGER", rowIndex);
                    return false;
                }
            }
            if ((langIndex != -1) && (langIndex < fieldCount)) {
                String langString = lineArray[langIndex].trim();
                if (langString.length() > 0) {
                    try {
                        // A non-empty code is parsed and written back in its canonical form, while
                        // an empty code is kept as an empty string.
                        int lang = LangInteger.parse(langString);
                        langString = LangInteger.toString(lang);
                    } catch (LangIntegerException lie) {
                        parseResult.addParseError("WRONG LANG CODE", rowIndex);
                        return false;
                    }
                }
                lineArray[langIndex] = langString;
            }
            Integer idcorpusInteger = Integer.valueOf(id);
            // Only explicit idcorpus values can repeat; such a row goes to checkDoublon and is not
            // stored.
            if (parseResult.containsId(id)) {
                parseResult.checkDoublon(id, rowIndex);
            } else {
                String[] value = checkLine(lineArray);
                parseResult.addResult(id, idcorpusInteger, value, rowIndex);
            }
            return true;
        }

        private String[] checkLine(String[] lineArray) {
            // There is one slot per distinct key, while lineArray has one entry per column,
            // repeats included.
            String[] value = new String[realFieldCount];
            int fieldCount = lineArray.length;
            int lastUniqueIndex = 0;
            for (int i = 0; i < fieldCount; i++) {
                FieldProperty fprop = fieldPropertyArray[i];
                int realIndex = fprop.getRealIndex();
                String resultString = lineArray[i];
                if (fprop.cleanField()) {
                    resultString = StringUtils.cleanString(resultString);
                }
                // For a repeated column, the slot must already hold a string from the first column
                // of its key, which must therefore come earlier in the row. For example, columns
                // [K0, K1, K1 repeat] with "A", "x", "y" and separator "; " give ["A", "x; y"].
                if (fprop.isDoublon()) {
                    String precString = value[realIndex];
                    if (precString.length() == 0) {
                        value[realIndex] = resultString;
                    } else {
                        String separateur = fprop.getSeparator();
                        value[realIndex] = precString + separateur + resultString;
                    }
                } else {
                    value[realIndex] = resultString;
                    // This counts unique columns seen, which equals the next empty slot only when
                    // key columns appear in slot order.
                    lastUniqueIndex++;
                }
            }
            // Slots beyond the filled ones are set to empty strings. For example, with 3 keys and
            // a row of 2 unique columns, value[2] becomes "".
            for (int i = lastUniqueIndex; i < realFieldCount; i++) {
                value[i] = "";
            }
            for (int i = 0; i < realFieldCount; i++) {
                // Header values are cleaned only after all repeats are joined, which pairs with
                // the empty separator given to repeated header columns.
                if (cleanAtLast[i]) {
                    value[i] = StringUtils.cleanString(value[i]);
                }
            }
            return value;
        }

        private static class FieldProperty {

            Object key;
            boolean cleanField;
            String separator;
            int realIndex;
            boolean isDoublon = false;

            FieldProperty(CorpusFieldAndIncludeList.KeyItem keyItem) {
                this.key = keyItem.getKey();
                this.realIndex = keyItem.getKeyIndex();
                this.cleanField = true;
                if (key instanceof FieldKey) {
                    FieldKey fieldKey = (FieldKey) key;
                    // Body and header fields are not cleaned per column: body text keeps its
                    // layout, and header fields are cleaned after joining instead.
                    if ((fieldKey.ownsToCorpsdefiche()) || (fieldKey.ownsToEntete())) {
                        cleanField = false;
                    }
                }
            }

            FieldProperty(CorpusFieldAndIncludeList.DoublonItem doublonItem) {
                this.isDoublon = true;
                CorpusFieldAndIncludeList.KeyItem keyItem = doublonItem.getKeyItem();
                this.key = keyItem.getKey();
                this.realIndex = keyItem.getKeyIndex();
                this.cleanField = true;
                // Repeats of ordinary fields are joined with "; ", body fields with a newline, and
                // header fields with nothing, since cleanAtLast cleans the joined header text
                // afterwards.
                this.separator = "; ";
                if (key instanceof FieldKey) {
                    FieldKey fieldKey = (FieldKey) key;
                    if (fieldKey.ownsToCorpsdefiche()) {
                        cleanField = false;
                        separator = "\n";
                    } else if (fieldKey.ownsToEntete()) {
                        cleanField = false;
                        separator = "";
                    }
                }
            }

            Object getKey() {
                return key;
            }

            boolean isDoublon() {
                return isDoublon;
            }

            public int getRealIndex() {
                return realIndex;
            }

            boolean cleanField() {
                return cleanField;
            }

            String getSeparator() {
                return separator;
            }


        }


    }
}
