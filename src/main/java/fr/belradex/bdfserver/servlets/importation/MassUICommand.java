/*
 * Imports labels in bulk, in one language, for the base's own intitules and for the intitules,
 * corpus fields and corpus includes of its corpus, thesaurus and sphere subsets. The parse step
 * splits pasted text into key/value couples. It checks each key through LibBundle.addCouple and
 * records in a ParseResult either the new label next to the current one, or an error. The execute
 * step builds a fresh LibBundle from the request parameters whose names start with "key_", then
 * LibBundle.update writes the queued labels through the metadata and UI editors. The UI manager is
 * saved only when some update call reported a change.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.corpus.ComponentUIEditor;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.MetadataEditor;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.coupleparser.Couple;
import net.ixsavex.util.text.coupleparser.CoupleParser;
import net.ixsavex.util.text.coupleparser.ErrorCouple;
import net.ixsavex.util.text.coupleparser.IdalphaCouple;

public class MassUICommand extends AbstractMassCommand {

    /**
     * The parse step needs the couple separator to split raw text into couples. The execute step
     * receives keys already split into request parameters, so it needs only the language.
     */
    public final static String paramArray[] = { "lang", "coupleseparateur" };
    public final static String executeParamArray[] = { "lang" };

    public MassUICommand() {
    }

    public String[] getParseStepParamArray() {
        return paramArray;
    }

    public static String[] getSuppParamArray() {
        return paramArray;
    }

    public String[] getExecuteStepParamArray() {
        return executeParamArray;
    }

    public static String getCommandString() {
        return "MassUI";
    }

    public short getFormPage() {
        return 29;
    }

    public short getConfirmPage() {
        return 30;
    }

    /**
     * Each parameter named "key_<key>" carries the confirmed value for that key; for example
     * "key_basedefiches/intitule_titre" becomes the couple key "basedefiches/intitule_titre" once
     * the four-character prefix is cut. Parameter names come from a set, so each key arrives once
     * and no duplicate check is done here.
     */
    protected void doExecuteStep() throws ParameterException {
        int count = 0;
        LibBundle libBundle = new LibBundle(bdfServer, langInteger);
        Iterator it = requestMap.getParameterNameSet().iterator();
        String key;
        while (it.hasNext()) {
            key = (String) it.next();
            if (!key.startsWith("key_")) {
                continue;
            }
            // Return codes are ignored here: a key that fails validation queues no change, so it
            // is simply left out of the update.
            libBundle.addCouple(key.substring(4), requestMap.getParameter(key));
        }
        // The page code is set whether or not anything changed, but saving and the done message
        // happen only when update returns true.
        boolean done = libBundle.update();
        responseParameters.setHtmlPageCode((short) 7);
        if (done) {
            bdfServer.saveUIManager();
            responseParameters.setDoneMessage("mass_done_lib", null);
        }
    }

    /**
     * Parsing only validates and collects results and errors; nothing is written until the execute
     * step.
     */
    protected ParseResult doParseStep(String text) {
        Parser parser = new Parser(bdfServer, langInteger, coupleSeparateur);
        parser.parse(text);
        return parser.getParseResult();
    }


    /**
     * Drives one parse: each couple from the CoupleParser goes through this parser's own
     * LibBundle, whose key-to-id map lets a key repeated in the text be detected.
     */
    private static class Parser {

        LibBundle libBundle;
        ParseResult parseResult;
        private CoupleParser coupleParser;
        Basedefiches basedefiches;

        Parser(BdfServer bdfServer, int langInteger, char coupleSeparateur) {
            parseResult = new ParseResult(ParseResult.LINES);
            coupleParser = new CoupleParser((short) 2);
            coupleParser.setCoupleSeparateur(coupleSeparateur);
            libBundle = new LibBundle(bdfServer, langInteger);
        }

        private void parse(String text) {
            Couple[] couples = coupleParser.parse(text);
            for (Couple couple : couples) {
                parseIdalphaCouple(couple);
            }
        }

        /**
         * A couple the parser could not read is kept as a raw parse error with its line; any other
         * couple is treated as an IdalphaCouple whose idalpha is the full key.
         */
        private void parseIdalphaCouple(Couple couple) {
            if (couple instanceof ErrorCouple) {
                parseResult.addParseError(couple.getValue(), couple.getLineNumber());
                return;
            }
            IdalphaCouple idalphaCouple = (IdalphaCouple) couple;
            String idalpha = idalphaCouple.getIdalpha();
            int lineNumber = couple.getLineNumber();
            // getId runs before addCouple so a repeated key is caught before it receives a new id;
            // checkDoublon then reads the line of the first occurrence from its stored result
            // item.
            int id = libBundle.getId(idalpha);
            if (id != -1) {
                parseResult.checkDoublon(id, lineNumber);
                return;
            }
            String value = idalphaCouple.getValue();
            // Each negative code maps to one error label; a code with no case falls to the default
            // branch and is not reported.
            int code = libBundle.addCouple(idalpha, value);
            if (code < 0) {
                switch (code) {
                    case -1:
                        parseResult.addBdfError("MALFORMED KEY", idalpha, lineNumber);
                        break;
                    case -2:
                        parseResult.addBdfError("MISSING KEY FIRST PART", idalpha, lineNumber);
                        break;
                    case -3:
                        parseResult.addBdfError("MISSING KEY SECOND PART", idalpha, lineNumber);
                        break;
                    case -4:
                        parseResult.addBdfError("UNKNOWN KEY FIRST PART", idalpha, lineNumber);
                        break;
                    case -5:
                        parseResult.addBdfError("NOT APPLICABLE SUBSET", idalpha, lineNumber);
                        break;
                    case -6:
                        parseResult.addBdfError("UNKNWON SUBSET", idalpha, lineNumber);
                        break;
                    case -7:
                        parseResult.addBdfError("NOT INTITULE NAME", idalpha, lineNumber);
                        break;
                    case -8:
                        parseResult.addBdfError("WRONG INTITULE NAME", idalpha, lineNumber);
                        break;
                    case -9:
                        parseResult.addBdfError("WRONG INTITULE NAME OR FIELDKEY", idalpha, lineNumber);
                        break;
                    case -10:
                        parseResult.addBdfError("NOT AVAILABLE FIELDKEY", idalpha, lineNumber);
                        break;
                    case -11:
                        parseResult.addBdfError("NOT AVAILABLE INCLUDEKEY", idalpha, lineNumber);
                        break;
                    default:
                        break;
                }
            } else {
                // The result holds both labels, the new one first and the current one second, and
                // is stored under the id addCouple just gave this key.
                String[] newValue = new String[2];
                newValue[0] = value;
                newValue[1] = libBundle.lastOldValue();
                parseResult.addResult(libBundle.lastId(), idalpha, newValue, lineNumber);
            }
        }

        ParseResult getParseResult() {
            return parseResult;
        }

    }


    /**
     * Validates keys and queues label changes per target: basedefichesMap holds those for the base
     * itself, and mapOfSubsetMap holds one SubsetMap per subset key, created on first use. id and
     * oldValue describe the latest addCouple call and are read back through lastId and
     * lastOldValue.
     */
    private static class LibBundle {

        int langInteger;
        Basedefiches basedefiches;
        int id;
        HashMap keyIdMap;
        String oldValue;
        SubsetMap basedefichesMap;
        HashMap mapOfSubsetMap;
        BdfServer bdfServer;

        LibBundle(BdfServer bdfServer, int langInteger) {
            this.oldValue = "";
            this.keyIdMap = new HashMap();
            mapOfSubsetMap = new HashMap();
            this.bdfServer = bdfServer;
            this.basedefiches = bdfServer.getBasedefiches();
            this.langInteger = langInteger;
            this.id = 0;
            basedefichesMap = new SubsetMap(bdfServer, null);
        }

        /**
         * Returns the id an earlier addCouple gave this key, or -1 if the key has not been seen;
         * ids start at 1, so -1 cannot clash with a real id.
         */
        int getId(String key) {
            Integer idObject = ((Integer) keyIdMap.get(key));
            if (idObject == null) {
                return -1;
            } else {
                return idObject.intValue();
            }
        }

        /**
         * Returns 1 on success, a negative error code otherwise.
         */
        int addCouple(String key, String value) {
            // The id is taken and recorded before any check, so getId also finds keys that were
            // later rejected.
            id++;
            keyIdMap.put(key, new Integer(id));
            // oldValue is cleared first so a failing call does not leave the previous key's label
            // in place.
            oldValue = "";
            // The key is split at its first slash: "basedefiches/intitule_titre" gives
            // "basedefiches" and "intitule_titre", a key with no slash gives -1, and "corpus/"
            // gives -3.
            int idx = key.indexOf('/');
            if (idx < 0) {
                return -1;
            }
            String firstPart = key.substring(0, idx);
            String secondPart = key.substring(idx + 1);
            if (firstPart.length() == 0) {
                return -2;
            }
            if (secondPart.length() == 0) {
                return -3;
            }
            String intituleName;
            // The literal first part "basedefiches" addresses the base's own metadata, where only
            // intitules are accepted.
            if (firstPart.equals("basedefiches")) {
                intituleName = getIntitule(secondPart);
                if (intituleName == null) {
                    return -7;
                }
                oldValue = basedefichesMap.putIntituleValue(intituleName, value);
                return 1;
            }
            try {
                // Any other first part must parse as a subset key, a failure landing in the outer
                // catch as -4; only corpus, thesaurus and sphere subsets are accepted.
                SubsetKey subsetKey = SubsetKey.parse(firstPart);
                if (!(subsetKey.isCorpusSubset()) && !(subsetKey.isThesaurusSubset()) && !(subsetKey.isSphereSubset())) {
                    return -5;
                }
                Subset subset = basedefiches.getSubset(subsetKey);
                if (subset == null) {
                    return -6;
                }
                SubsetMap subsetMap = getSubsetMap(subset);
                // An "intitule_" second part is accepted for every kind of subset; any other
                // second part is accepted only for a corpus.
                intituleName = getIntitule(secondPart);
                if (intituleName != null) {
                    oldValue = subsetMap.putIntituleValue(intituleName, value);
                    return 1;
                }
                if (!(subsetKey.isCorpusSubset())) {
                    return -7;
                }
                // For a corpus the second part is tried first as a field key, then as a filtered
                // include key; a parse failure falls through to the next try, and failing both
                // gives -9. A key that parses but names nothing in the corpus gives -10 or -11.
                try {
                    FieldKey fieldKey = FieldKey.parse(secondPart);
                    oldValue = subsetMap.putFieldKey(fieldKey, value);
                    if (oldValue == null) {
                        return -10;
                    } else {
                        return 1;
                    }
                } catch (ParseException pe) {

                }
                try {
                    FilteredIncludeKey filteredIncludeKey = FilteredIncludeKey.parse(secondPart);
                    oldValue = subsetMap.putIncludeKey(filteredIncludeKey, value);
                    if (oldValue == null) {
                        return -11;
                    } else {
                        return 1;
                    }
                } catch (ParseException pe) {

                }
                return -9;
            } catch (ParseException pe) {
                return -4;
            }
        }

        int lastId() {
            return id;
        }

        String lastOldValue() {
            return oldValue;
        }

        /**
         * Requires the nine-character "intitule_" prefix plus at least one more character, so
         * "intitule_titre" yields "titre" while "intitule_" alone yields null.
         */
        private String getIntitule(String secondPart) {
            if (secondPart.length() < 10) {
                return null;
            }
            if (!secondPart.startsWith("intitule_")) {
                return null;
            }
            return secondPart.substring(9);
        }

        /**
         * Every SubsetMap is updated even after an earlier one reports a change, so no queued
         * label is skipped; the result is true if any of them reported one.
         */
        private boolean update() {
            boolean done = false;
            if (basedefichesMap.update()) {
                done = true;
            }
            Iterator it = mapOfSubsetMap.values().iterator();
            while (it.hasNext()) {
                SubsetMap subsetMap = (SubsetMap) it.next();
                if (subsetMap.update()) {
                    done = true;
                }
            }
            return done;
        }

        /**
         * Keeps one SubsetMap per subset key, so all couples for the same subset share its queued
         * changes and its metadata.
         */
        private SubsetMap getSubsetMap(Subset subset) {
            SubsetMap subsetMap = (SubsetMap) mapOfSubsetMap.get(subset.getSubsetKey());
            if (subsetMap == null) {
                subsetMap = new SubsetMap(bdfServer, subset);
                mapOfSubsetMap.put(subset.getSubsetKey(), subsetMap);
            }
            return subsetMap;
        }


        /**
         * Queues label changes for one target: the base itself when subset is null, otherwise the
         * given subset. Intitule values go in a name-to-value map, so a later value for the same
         * name replaces the earlier one; field and include changes go in lists of two-element
         * {target, value} arrays. Current labels are read from metadata while queuing, and writes
         * go through editors fetched only in update.
         */
        class SubsetMap {

            Basedefiches basedefiches;
            Subset subset;
            Metadata metadata;
            BasedefichesEditor basedefichesEditor;
            Map intituleMap;
            List corpusFieldList;
            List includeUIList;
            CorpusUI corpusUi;
            Map keyMap;
            ComponentUIEditor componentUIEditor;

            SubsetMap(BdfServer bdfServer, Subset subset) {
                this.intituleMap = new HashMap();
                this.corpusFieldList = new ArrayList();
                this.includeUIList = new ArrayList();
                this.keyMap = new HashMap();
                this.subset = subset;
                this.basedefiches = bdfServer.getBasedefiches();
                this.metadata = getMetadata();
                // The corpus UI and its component editor are set only for a corpus; putIncludeKey
                // and updateIncludeUI use them and are reached only through corpus keys.
                if ((subset != null) && (subset instanceof Corpus)) {
                    this.corpusUi = bdfServer.getUIManager().getCorpusUI((Corpus) subset);
                    this.componentUIEditor = corpusUi.getComponentUIEditor();
                }
            }

            /**
             * basedefichesEditor is fetched here, before the update methods run, because
             * getMetadataEditor reads it; the field and include updates run only when something
             * was queued for them.
             */
            boolean update() {
                this.basedefichesEditor = bdfServer.getBasedefichesEditor();
                boolean done = false;
                if (updateMetadata()) {
                    done = true;
                }
                if (!corpusFieldList.isEmpty()) {
                    if (updateCorpusField()) {
                        done = true;
                    }
                }
                if (!includeUIList.isEmpty()) {
                    if (updateIncludeUI()) {
                        done = true;
                    }
                }
                return done;
            }

            /**
             * An intitule missing from the metadata is first created under its name, then given
             * its label; done becomes true if any setIntituleLibelle call returns true.
             */
            boolean updateMetadata() {
                Iterator it;
                boolean done = false;
                Map.Entry entry;
                Intitule intitule;
                String name, value;
                MetadataEditor metadataEditor = getMetadataEditor();
                it = intituleMap.entrySet().iterator();
                while (it.hasNext()) {
                    entry = (Map.Entry) it.next();
                    name = (String) entry.getKey();
                    value = (String) entry.getValue();
                    intitule = metadata.getIntituleByName(name);
                    if (intitule == null) {
                        intitule = metadataEditor.createIntitule(name);
                    }
                    if (metadataEditor.setIntituleLibelle(intitule, value, langInteger)) {
                        done = true;
                    }
                }
                return done;
            }

            boolean updateCorpusField() {
                Iterator it;
                boolean done = false;
                Object[] cols;
                CorpusField corpusField;
                String value;
                // This path is reached only for corpus subsets, whose editor comes from
                // getCorpusMetadataEditor.
                CorpusMetadataEditor metadataEditor = (CorpusMetadataEditor) getMetadataEditor();
                it = corpusFieldList.iterator();
                while (it.hasNext()) {
                    cols = (Object[]) it.next();
                    corpusField = (CorpusField) cols[0];
                    value = (String) cols[1];
                    if (metadataEditor.setFieldLibelle(corpusField, value, langInteger)) {
                        done = true;
                    }
                }
                return done;
            }

            boolean updateIncludeUI() {
                Iterator it;
                boolean done = false;
                Object[] cols;
                IncludeUI includeUI;
                String value;
                it = includeUIList.iterator();
                while (it.hasNext()) {
                    cols = (Object[]) it.next();
                    includeUI = (IncludeUI) cols[0];
                    value = (String) cols[1];
                    // For an include that still uses its default label, that usage is switched off
                    // before the custom label is written; done follows the return of
                    // setLibelleString.
                    if (includeUI.useDefaultLibelle()) {
                        componentUIEditor.setDefaultLibelleUsage(includeUI, false);
                    }
                    if (componentUIEditor.setLibelleString(includeUI, langInteger, value)) {
                        done = true;
                    }
                }
                return done;
            }

            /**
             * Queues the value and returns the intitule's current label in the bundle's language,
             * or "" when the intitule or its label does not exist yet.
             */
            String putIntituleValue(String intituleName, String value) {
                intituleMap.put(intituleName, value);
                String oldvalue = "";
                Intitule intitule = metadata.getIntituleByName(intituleName);
                if (intitule != null) {
                    oldvalue = intitule.getLibelleString(langInteger, false);
                }
                if (oldvalue == null) {
                    oldvalue = "";
                }
                return oldvalue;
            }

            /**
             * Returns null when the corpus has no such field, which addCouple turns into -10;
             * otherwise queues the pair and returns the current label, or "" if there is none.
             */
            String putFieldKey(FieldKey fieldKey, String value) {
                CorpusField corpusField = ((CorpusMetadata) metadata).getCorpusFieldByFieldKey(fieldKey);
                if (corpusField == null) {
                    return null;
                }
                Object[] cols = new Object[2];
                cols[0] = corpusField;
                cols[1] = value;
                corpusFieldList.add(cols);
                String labelString = corpusField.getLibelleString(langInteger, false);
                if (labelString == null) {
                    return "";
                } else {
                    return labelString;
                }
            }

            /**
             * Same contract as putFieldKey, with null turned into -11 by addCouple; the old value
             * is the include's custom label, so an include with none reports "".
             */
            String putIncludeKey(FilteredIncludeKey filteredIncludeKey, String value) {
                IncludeUI includeUI = corpusUi.getFilteredInclude(filteredIncludeKey);
                if (includeUI == null) {
                    return null;
                }
                Object[] cols = new Object[2];
                cols[0] = includeUI;
                cols[1] = value;
                includeUIList.add(cols);
                LibelleHolder libelleHolder = includeUI.getCustomLibelle();
                if (libelleHolder == null) {
                    return "";
                } else {
                    String labelString = libelleHolder.getLibelleString(langInteger, false);
                    if (labelString == null) {
                        return "";
                    } else {
                        return labelString;
                    }
                }
            }

            /**
             * Picks the editor matching the subset kind, null meaning the base itself; it reads
             * basedefichesEditor, so it must run after update has set that field.
             */
            MetadataEditor getMetadataEditor() {
                if (subset == null) {
                    return basedefichesEditor.getBasedefichesMetadataEditor();
                } else if (subset instanceof Thesaurus) {
                    return basedefichesEditor.getThesaurusEditor(subset.getSubsetKey()).getThesaurusMetadataEditor();
                } else if (subset instanceof Sphere) {
                    return basedefichesEditor.getSphereEditor(subset.getSubsetKey()).getSphereMetadataEditor();
                } else if (subset instanceof Corpus) {
                    return basedefichesEditor.getCorpusEditor(subset.getSubsetKey()).getCorpusMetadataEditor();
                } else {
                    return null;
                }
            }

            /**
             * Read-side counterpart of getMetadataEditor; it runs in the constructor so current
             * labels are available while couples are queued.
             */
            Metadata getMetadata() {
                if (subset == null) {
                    return basedefiches.getBasedefichesMetadata();
                } else if (subset instanceof Thesaurus) {
                    return ((Thesaurus) subset).getThesaurusMetadata();
                } else if (subset instanceof Sphere) {
                    return ((Sphere) subset).getSphereMetadata();
                } else if (subset instanceof Corpus) {
                    return ((Corpus) subset).getCorpusMetadata();
                } else {
                    return null;
                }
            }

        }

    }

}
