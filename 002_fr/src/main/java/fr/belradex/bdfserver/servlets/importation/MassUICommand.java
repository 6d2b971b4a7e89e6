/*
 * Imports label text in bulk for one language, in two steps. The parse step reads "key separator
 * value" lines with CoupleParser, checks each key against the base, its subsets, corpus fields and
 * includes, and records errors, duplicates and new/old value pairs in a ParseResult. The execute
 * step stages the same kind of keys from request parameters prefixed "key_" and writes them. Both
 * steps send every key through LibBundle.addCouple, which splits the key at its first slash into a
 * subset part and a suffix and stages the value in one SubsetMap per subset. Nothing is written
 * while staging. LibBundle.update applies the staged values through the metadata and component UI
 * editors and reports whether anything changed, and only then is the UI manager saved.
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
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.text.coupleparser.Couple;
import net.ixsavex.util.text.coupleparser.CoupleParser;
import net.ixsavex.util.text.coupleparser.ErrorCouple;
import net.ixsavex.util.text.coupleparser.IdalphaCouple;

public class MassUICommand extends AbstractMassCommand {

    /**
     * Parse-step parameters; the separator is needed only there, because the execute step reads
     * keys straight from request parameter names.
     */
    public final static String[] paramArray = {"lang", "coupleseparateur"};
    public final static String[] executeParamArray = {"lang"};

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
     * Stages every "key_" parameter, then applies them all in one update. The result codes of
     * addCouple are ignored here, so a key that fails validation is simply not staged.
     */
    protected void doExecuteStep() throws ParameterException {
        String newValue;
        int changeCount = 0;
        LibBundle libBundle = new LibBundle(bdfServer, langInteger);
        for (String key : requestMap.getParameterNameSet()) {
            if (!key.startsWith("key_")) {
                continue;
            }
            newValue = requestMap.getParameter(key);
            // Strips the 4-character "key_" prefix, so "key_basedefiches/intitule_title" is staged
            // as "basedefiches/intitule_title".
            libBundle.addCouple(key.substring(4), newValue);
        }
        boolean done = libBundle.update();
        // Page code 7 is set whether or not anything changed; the done message and the save depend
        // on the update result.
        responseParameters.setHtmlPageCode((short) 7);
        if (done) {
            bdfServer.saveUIManager();
            responseParameters.setDoneMessage("mass_done_lib", null);
        }
    }

    /**
     * The Parser builds its own LibBundle, which is never updated, so this step only validates and
     * previews.
     */
    protected ParseResult doParseStep(String input) {
        Parser parser = new Parser(bdfServer, langInteger, coupleSeparateur);
        parser.parse(input);
        return parser.getParseResult();
    }

    /**
     * Collects label changes before anything is written. Every addCouple call gets a new id, and
     * keyIdMap remembers it per key string, which is how Parser spots duplicate keys. oldValue
     * holds the label that was in place for the key of the last call.
     */
    private static class LibBundle {

        /**
         * Incremented on every addCouple call, so ids start at 1 and follow input order, failed
         * keys included.
         */
        int id = 0;
        int langInteger;
        Basedefiches basedefiches;
        BdfServer bdfServer;
        /**
         * Key string to Integer id of the addCouple call that first registered it.
         */
        HashMap keyIdMap = new HashMap();
        /**
         * Staging for the base itself; it is built with a null subset.
         */
        LibBundle.SubsetMap basedefichesMap;
        /**
         * One SubsetMap per SubsetKey, created on demand by getSubsetMap.
         */
        HashMap mapOfSubsetMap = new HashMap();
        String oldValue = "";

        LibBundle(BdfServer bdfServer, int langInteger) {
            this.bdfServer = bdfServer;
            basedefiches = bdfServer.getBasedefiches();
            this.langInteger = langInteger;
            basedefichesMap = new LibBundle.SubsetMap(bdfServer, null);
        }

        /**
         * Returns -1 for a key never passed to addCouple; any real id is at least 1.
         */
        int getId(String key) {
            Integer integer = (Integer) keyIdMap.get(key);
            if (integer == null) {
                return -1;
            } else {
                return integer.intValue();
            }
        }

        // Returns 1 on success, a negative error code otherwise
        int addCouple(String couple, String value) {
            // The key is registered before any check, so a rejected key still counts as seen, and
            // a repeat of it is reported as a duplicate rather than validated again. Resetting
            // oldValue makes a failed call leave "".
            id++;
            keyIdMap.put(couple, new Integer(id));
            oldValue = "";
            // Splits at the first slash only: "basedefiches/intitule_title" gives subset part
            // "basedefiches" and suffix "intitule_title"; later slashes stay in the suffix.
            int slashPos = couple.indexOf('/');
            if (slashPos < 0) {
                return -1;
            }
            String subsetString = couple.substring(0, slashPos);
            String suffix = couple.substring(slashPos + 1);
            if (subsetString.length() == 0) {
                return -2;
            }
            if (suffix.length() == 0) {
                return -3;
            }
            // The literal "basedefiches" means the base itself; any other first part must parse as
            // a SubsetKey, and a parse failure ends up as -4.
            if (!"basedefiches".equals(subsetString)) {
                try {
                    SubsetKey subsetKey = SubsetKey.parse(subsetString);
                    // Only corpus, thesaurus and sphere subsets carry labels here; any other kind
                    // gives -5.
                    if (!(subsetKey.isCorpusSubset() || subsetKey.isThesaurusSubset() || subsetKey.isSphereSubset())) {
                        return -5;
                    }
                    Subset subset = basedefiches.getSubset(subsetKey);
                    if (subset == null) {
                        return -6;
                    }
                    // The SubsetMap is created before the suffix is checked, so a subset appears
                    // in mapOfSubsetMap even when its suffix is then rejected.
                    LibBundle.SubsetMap subsetMap = getSubsetMap(subset);
                    // An intitule suffix is accepted for all three subset kinds and tried first.
                    // Only a corpus goes on to try field keys and then include keys.
                    String intituleName = getIntitule(suffix);
                    if (intituleName != null) {
                        oldValue = subsetMap.putIntituleValue(intituleName, value);
                        return 1;
                    }
                    if (!subsetKey.isCorpusSubset()) {
                        return -7;
                    }
                    // A suffix that parses as a FieldKey but names no field returns -10 at once,
                    // without trying it as an include key. Only a parse failure falls through to
                    // IncludeKey.
                    try {
                        FieldKey fieldKey = FieldKey.parse(suffix);
                        oldValue = subsetMap.putFieldKey(fieldKey, value);
                        if (oldValue == null) {
                            return -10;
                        } else {
                            return 1;
                        }
                    } catch (ParseException pe) {
                    }
                    try {
                        IncludeKey includeKey = IncludeKey.parse(suffix);
                        oldValue = subsetMap.putIncludeKey(includeKey, value);
                        if (oldValue == null) {
                            return -11;
                        } else {
                            return 1;
                        }
                    } catch (ParseException pe) {
                    }
                    // The suffix is neither an intitule, a field key nor an include key.
                    return -9;
                } catch (ParseException e) {
                }
                // Reached only when SubsetKey.parse fails, because the inner ParseExceptions are
                // caught by their own handlers.
                return -4;
            } else {
                // The base accepts only intitule suffixes; anything else gives -7.
                String intituleName = getIntitule(suffix);
                if (intituleName == null) {
                    return -7;
                }
                oldValue = basedefichesMap.putIntituleValue(intituleName, value);
                return 1;
            }
        }

        /**
         * Parser reads this right after a successful addCouple to get the id of that key.
         */
        int lastId() {
            return id;
        }

        String lastOldValue() {
            return oldValue;
        }

        // Name following the "intitule_" prefix, or null if absent
        private String getIntitule(String suffix) {
            if (suffix.length() < 10) {
                return null;
            }
            if (!suffix.startsWith("intitule_")) {
                return null;
            }
            return suffix.substring(9);
        }

        /**
         * Every map is updated even after one reports a change, because each update has to run to
         * write its own staged values.
         */
        private boolean update() {
            boolean done = false;
            if (basedefichesMap.update()) {
                done = true;
            }
            Iterator<LibBundle.SubsetMap> iter = mapOfSubsetMap.values().iterator();
            while (iter.hasNext()) {
                LibBundle.SubsetMap subsetMap = iter.next();
                if (subsetMap.update()) {
                    done = true;
                }
            }
            return done;
        }

        private LibBundle.SubsetMap getSubsetMap(Subset subset) {
            LibBundle.SubsetMap subsetMap = (LibBundle.SubsetMap) mapOfSubsetMap.get(subset.getSubsetKey());
            if (subsetMap == null) {
                subsetMap = new LibBundle.SubsetMap(bdfServer, subset);
                mapOfSubsetMap.put(subset.getSubsetKey(), subsetMap);
            }
            return subsetMap;
        }


        /**
         * Staging for one subset, or for the base when subset is null. Its metadata is read once,
         * at construction. Intitule values are keyed by name, so a later value for the same name
         * replaces the earlier one. Field and include entries are kept as {target, value} pairs.
         */
        class SubsetMap {

            Basedefiches basedefiches;
            BasedefichesEditor basedefichesEditor;
            CorpusUI corpusUi;
            ComponentUIEditor componentUIEditor;
            Subset subset;
            Map intituleMap = new HashMap();
            List corpusFieldList = new ArrayList();
            List includeUIList = new ArrayList();
            Map keyMap = new HashMap();
            Metadata metadata;


            /**
             * corpusUi and componentUIEditor are set only for a Corpus. putIncludeKey and
             * updateIncludeUI need them, and they are reached only through corpus keys.
             */
            SubsetMap(BdfServer bdfServer, Subset subset) {
                this.subset = subset;
                basedefiches = bdfServer.getBasedefiches();
                metadata = getMetadata();
                if (subset != null) {
                    if (subset instanceof Corpus) {
                        corpusUi = bdfServer.getUIManager().getCorpusUI((Corpus) subset);
                        componentUIEditor = corpusUi.getComponentUIEditor();
                    }
                }
            }

            boolean update() {
                // The editor is fetched at update time, and it has to be assigned before
                // updateMetadata because getMetadataEditor reads it.
                basedefichesEditor = bdfServer.getBasedefichesEditor();
                boolean done = false;
                int count = 0;
                // Intitules are always processed; the field and include passes run only when
                // something was staged for them.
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
             * Writes each staged intitule in the request language. A name with no existing
             * intitule is created first. A value for which CleanedString.newInstance gives null
             * removes that language's label instead of storing it.
             */
            boolean updateMetadata() {
                boolean done = false;
                int count = 0;
                MetadataEditor metadataEditor = getMetadataEditor();
                Iterator iter = intituleMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String intituleName = (String) entry.getKey();
                    String newValue = (String) entry.getValue();
                    Intitule intitule = metadata.getIntituleByName(intituleName);
                    if (intitule == null) {
                        intitule = metadataEditor.createIntitule(intituleName);
                    }
                    if (CleanedString.newInstance(newValue) == null) {
                        if (metadataEditor.removeLibelle(intitule, langInteger)) {
                            done = true;
                        }
                    } else {
                        if (metadataEditor.putLibelle(intitule, LibelleUtils.toLibelle(langInteger, CleanedString.newInstance(newValue)))) {
                            done = true;
                        }
                    }
                }
                return done;
            }

            boolean updateCorpusField() {
                boolean done = false;
                int count = 0;
                // The cast holds because fields are staged only in corpus maps, which get a corpus
                // metadata editor.
                CorpusMetadataEditor metadataEditor = (CorpusMetadataEditor) getMetadataEditor();
                Iterator iter = corpusFieldList.iterator();
                while (iter.hasNext()) {
                    // Each entry is the {CorpusField, String} pair built by putFieldKey.
                    Object[] objArray = (Object[]) iter.next();
                    CorpusField corpusField = (CorpusField) objArray[0];
                    String newValue = (String) objArray[1];
                    if (CleanedString.newInstance(newValue) == null) {
                        if (metadataEditor.removeLibelle(corpusField, langInteger)) {
                            done = true;
                        }
                    } else {
                        if (metadataEditor.putLibelle(corpusField, LibelleUtils.toLibelle(langInteger, CleanedString.newInstance(newValue)))) {
                            done = true;
                        }
                    }
                }
                return done;
            }

            /**
             * Writes custom labels on corpus includes through the component UI editor, removing
             * the language's label when the value cleans to null.
             */
            boolean updateIncludeUI() {
                boolean done = false;
                int count = 0;
                Iterator iter = includeUIList.iterator();
                while (iter.hasNext()) {
                    Object[] objArray = (Object[]) iter.next();
                    IncludeUI includeUI = (IncludeUI) objArray[0];
                    String newValue = (String) objArray[1];
                    // Default-label usage is switched off before the custom label is written or
                    // removed.
                    if (includeUI.useDefaultLibelle()) {
                        componentUIEditor.setDefaultLibelleUsage(includeUI, false);
                    }
                    if (CleanedString.newInstance(newValue) == null) {
                        if (componentUIEditor.removeLibelle(includeUI, langInteger)) {
                            done = true;
                        }
                    } else {
                        if (componentUIEditor.putLibelle(includeUI, LibelleUtils.toLibelle(langInteger, CleanedString.newInstance(newValue)))) {
                            done = true;
                        }
                    }
                }
                return done;
            }

            /**
             * The value is stored even when the intitule does not exist yet, because
             * updateMetadata creates it. The old value is "" when the intitule is missing or has
             * no label in the language.
             */
            String putIntituleValue(String intituleName, String newValue) {
                intituleMap.put(intituleName, newValue);
                String oldValue = "";
                Intitule intitule = metadata.getIntituleByName(intituleName);
                if (intitule != null) {
                    oldValue = intitule.getLibelleString(langInteger, false);
                }
                if (oldValue == null) {
                    oldValue = "";
                }
                return oldValue;
            }

            /**
             * A null return tells addCouple the field is unknown (code -10); a field with no label
             * in the language gives "".
             */
            String putFieldKey(FieldKey fieldKey, String newValue) {
                CorpusMetadata corpusMetadata = (CorpusMetadata) metadata;
                CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
                if (corpusField == null) {
                    return null;
                }
                Object[] objArray = {corpusField, newValue};
                corpusFieldList.add(objArray);
                String oldValue = corpusField.getLibelleString(langInteger, false);
                if (oldValue == null) {
                    oldValue = "";
                }
                return oldValue;
            }

            /**
             * A null return means no include matches (code -11); an include without a custom label
             * reports "" as its old value.
             */
            String putIncludeKey(IncludeKey includeKey, String newValue) {
                IncludeUI includeUi = corpusUi.getIncludeUI(includeKey);
                if (includeUi == null) {
                    return null;
                }
                Object[] objArray = {includeUi, newValue};
                includeUIList.add(objArray);
                LibelleHolder libHolder = includeUi.getCustomLibelle();
                if (libHolder == null) {
                    return "";
                }
                String oldValue = libHolder.getLibelleString(langInteger, false);
                if (oldValue == null) {
                    oldValue = "";
                }
                return oldValue;
            }

            /**
             * Picks the editor for the same subset kind that getMetadata uses; the base uses its
             * own editor when subset is null.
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
                }
                return null;
            }

            /**
             * Metadata the old values are read from; it is taken once in the constructor, before
             * any update.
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
                }
                return null;
            }

        }
    }


    /**
     * Turns the parsed couples into a ParseResult, keeping a LibBundle only for ids, duplicate
     * checks and old values.
     */
    private static class Parser {

        ParseResult parseResult = new ParseResult("lines");
        private CoupleParser coupleParser;
        LibBundle libBundle;
        Basedefiches basedefiches;

        Parser(BdfServer bdfServer, int langInteger, char coupleseparateur) {
            coupleParser = new CoupleParser((short) 2);
            coupleParser.setCoupleSeparateur(coupleseparateur);
            libBundle = new LibBundle(bdfServer, langInteger);
        }

        private void parse(String input) {
            // Couples are handled in input order, so the first occurrence of a key is staged and
            // any later one is reported as a duplicate.
            Couple[] coupleArray = coupleParser.parse(input);
            for (Couple couple : coupleArray) {
                parseIdalphaCouple(couple);
            }
        }

        private void parseIdalphaCouple(Couple couple) {
            // Lines that CoupleParser could not split are reported as parse errors with their line
            // numbers.
            if (couple instanceof ErrorCouple) {
                parseResult.addParseError(couple.getValue(), couple.getLineNumber());
                return;
            }
            IdalphaCouple idalphaCouple = (IdalphaCouple) couple;
            String idalphaString = idalphaCouple.getIdalpha();
            int lineNumber = idalphaCouple.getLineNumber();
            // A non-negative id means the key was already seen; checkDoublon gets the first
            // occurrence's id and the current line.
            int duplicateIndex = libBundle.getId(idalphaString);
            if (duplicateIndex != -1) {
                parseResult.checkDoublon(duplicateIndex, lineNumber);
                return;
            }
            String value = idalphaCouple.getValue();
            String oldValue;
            int resultCode = libBundle.addCouple(idalphaString, value);
            if (resultCode < 0) {
                // Each negative code from addCouple maps to a fixed message, reported with the key
                // and its line.
                switch (resultCode) {
                    case -11:
                        parseResult.addBdfError("NOT AVAILABLE INCLUDEKEY", idalphaString, lineNumber);
                        break;
                    case -10:
                        parseResult.addBdfError("NOT AVAILABLE FIELDKEY", idalphaString, lineNumber);
                        break;
                    case -9:
                        parseResult.addBdfError("WRONG INTITULE NAME OR FIELDKEY", idalphaString, lineNumber);
                        break;
                    case -8:
                        parseResult.addBdfError("WRONG INTITULE NAME", idalphaString, lineNumber);
                        break;
                    case -7:
                        parseResult.addBdfError("NOT INTITULE NAME", idalphaString, lineNumber);
                        break;
                    case -6:
                        parseResult.addBdfError("UNKNWON SUBSET", idalphaString, lineNumber);
                        break;
                    case -5:
                        parseResult.addBdfError("NOT APPLICABLE SUBSET", idalphaString, lineNumber);
                        break;
                    case -4:
                        parseResult.addBdfError("UNKNOWN KEY FIRST PART", idalphaString, lineNumber);
                        break;
                    case -3:
                        parseResult.addBdfError("MISSING KEY SECOND PART", idalphaString, lineNumber);
                        break;
                    case -2:
                        parseResult.addBdfError("MISSING KEY FIRST PART", idalphaString, lineNumber);
                        break;
                    case -1:
                        parseResult.addBdfError("MALFORMED KEY", idalphaString, lineNumber);
                        break;
                }
                return;
            }
            // On success the result carries the key's id, the key, and the new and old values in
            // that order.
            oldValue = libBundle.lastOldValue();
            String[] valueOldValueArray = new String[2];
            valueOldValueArray[0] = value;
            valueOldValueArray[1] = oldValue;
            parseResult.addResult(libBundle.lastId(), idalphaString, valueOldValueArray, lineNumber);
        }

        ParseResult getParseResult() {
            return parseResult;
        }

    }

}
