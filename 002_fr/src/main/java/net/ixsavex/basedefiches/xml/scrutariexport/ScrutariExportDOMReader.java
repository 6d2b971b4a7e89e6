/*
 * Builds a Scrutari export definition from a DOM element by handing each child element to handler
 * objects that feed a ScrutariExportDefBuilder. readScrutariExportDef walks the root's children
 * with a RootHandler. RootHandler sets simple values directly. For corpus-def and thesaurus-def it
 * primes a reused sub-handler with a subset key, reads the nested children into it, then takes the
 * built definition. Parse failures caught here are not thrown: the value, empty attribute or
 * unknown tag goes to the ScrutariExportXmlErrorHandler, that element is skipped or left unset,
 * and reading goes on. Sub-handlers are created once per RootHandler and reused across sibling
 * elements, so their lists and builders are reset between elements.
 */
package net.ixsavex.basedefiches.xml.scrutariexport;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatDefParser;
import net.ixsavex.basedefiches.scrutariexport.CorpusScrutariDef;
import net.ixsavex.basedefiches.scrutariexport.CorpusScrutariDefBuilder;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDefBuilder;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusScrutariDef;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusScrutariDefBuilder;
import net.ixsavex.basedefiches.scrutariexport.WrongFormatSourceKeyException;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.xml.extraction.ExtractionDOMReader;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

public class ScrutariExportDOMReader {

    /**
     * Written to only by RootHandler; corpus and thesaurus definitions reach it only after their
     * own builders have finished.
     */
    private ScrutariExportDefBuilder scrutariExportDefBuilder;
    /**
     * Shared by every inner handler through the enclosing instance; every caught parse problem is
     * reported here instead of being rethrown.
     */
    private ScrutariExportXmlErrorHandler errorHandler;

    public ScrutariExportDOMReader(ScrutariExportDefBuilder scrutariExportDefBuilder, ScrutariExportXmlErrorHandler errorHandler) {
        this.scrutariExportDefBuilder = scrutariExportDefBuilder;
        this.errorHandler = errorHandler;
    }

    /**
     * Each call creates a fresh RootHandler, so corpus and thesaurus handler state never carries
     * over between calls; results accumulate in the builder and nothing is returned.
     */
    public void readScrutariExportDef(Element of) {
        DOMUtils.readChildren(of, new RootHandler());
    }


    /**
     * Adapts the format parser's callbacks to the XML error handler. Every callback, warning or
     * error alike, becomes a wrongElementValueError on the value tag, with the callback name and
     * its arguments joined into the value text.
     */
    private static class BasedefichesFormatDefErrorHandler implements BasedefichesFormatDefParser.ErrorHandler {

        private ScrutariExportXmlErrorHandler errorHandler;

        private BasedefichesFormatDefErrorHandler(ScrutariExportXmlErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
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
        public void wrongFormatSourcePartError(String errorIdentifier) {
            handle("wrongFormatSourcePartError : " + errorIdentifier);
        }

        @Override
        public void invalidAsciiCharacterInstructionError(String text) {
            handle("invalidAsciiCharacterInstructionError : " + text);
        }

        @Override
        public void invalidEndCharacterInstructionError(String text) {
            handle("invalidEndCharacterInstructionError : " + text);
        }

        @Override
        public void invalidSeparatorCharacterInstructionError(String text) {
            handle("invalidSeparatorCharacterInstructionError : " + text);
        }

        @Override
        public void unknownArgumentKeyInstructionWarning(String key) {
            handle("unknownArgumentKeyInstructionWarning : " + key);
        }

        @Override
        public void missingArgumentValueInstructionError(String argumentKey) {
            handle("missingArgumentValueInstructionError : " + argumentKey);
        }

        @Override
        public void wrongArgumentValueInstructionError(String argumentKey, String value) {
            // For argument key k and value v, the reported text is
            // "wrongArgumentValueInstructionError : k / v".
            handle("wrongArgumentValueInstructionError : " + argumentKey + " / " + value);
        }


        /**
         * The tag is always value because format definitions are read from value child elements;
         * the enclosing element's name is not known here.
         */
        private void handle(String identifier) {
            errorHandler.wrongElementValueError("value", identifier);
        }

    }


    /**
     * Collects the value and lib children of one complement element. The corpus handler calls
     * setNewComplementName before reading the children and addComplement afterwards; both reset
     * the shared lists so complements do not mix.
     */
    private class ComplementHandler implements ElementHandler {

        /**
         * Null when the name attribute is empty or absent, since DOM getAttribute returns an empty
         * string for a missing attribute.
         */
        private String complementName = null;
        private List<String> valueList = new ArrayList<String>();
        private List<Libelle> libelleList = new ArrayList<Libelle>();
        private BasedefichesFormatDefErrorHandler basedefichesFormatDefErrorHandler;

        private ComplementHandler() {
            basedefichesFormatDefErrorHandler = new BasedefichesFormatDefErrorHandler(errorHandler);
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("value")) {
                valueList.add(DOMUtils.readSimpleElement(element));
            } else if (tagName.equals("lib")) {
                // A lib whose xml:lang cannot be read is reported with the raw attribute text and
                // dropped; a null result from readLib is skipped without a report.
                try {
                    Libelle lib = LibelleUtils.readLib(element);
                    if (lib != null) {
                        libelleList.add(lib);
                    }
                } catch (LangIntegerException lie) {
                    errorHandler.wrongAttributeValueError(tagName, "xml:lang", element.getAttribute("xml:lang"));
                }
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

        private void setNewComplementName(String name) {
            if (name.length() == 0) {
                name = null;
            }
            this.complementName = name;
            valueList.clear();
            libelleList.clear();
        }

        /**
         * Passes a null format definition when no value was read. It passes a null label when no
         * lib was read or the resulting holder has no labels. The complement is added to the
         * builder even when both are null.
         */
        private void addComplement(CorpusScrutariDefBuilder corpusScrutariDefBuilder) {
            BasedefichesFormatDef basedefichesFormatDef = null;
            LibelleHolder customLibelle = null;
            if (valueList.size() > 0) {
                basedefichesFormatDef = BasedefichesFormatDefParser.parse(valueList, basedefichesFormatDefErrorHandler);
            }
            if (libelleList.size() > 0) {
                customLibelle = LibelleUtils.toLibelleHolder(libelleList);
                if (customLibelle.getLibelleCount() == 0) {
                    customLibelle = null;
                }
            }
            corpusScrutariDefBuilder.addComplement(complementName, customLibelle, basedefichesFormatDef);
            // Cleared here as well as in setNewComplementName, so no values outlive the complement
            // they were read for.
            valueList.clear();
            libelleList.clear();
        }

    }


    /**
     * Gathers value children for titre-format and soustitre-format. One instance serves both, so
     * toBasedefichesFormatDef must run after each element's children are read, before the next
     * element reuses the list.
     */
    private class BasedefichesFormatDefHandler implements ElementHandler {

        private List<String> valueList = new ArrayList<String>();
        private BasedefichesFormatDefErrorHandler basedefichesFormatDefErrorHandler;

        private BasedefichesFormatDefHandler() {
            basedefichesFormatDefErrorHandler = new BasedefichesFormatDefErrorHandler(errorHandler);
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("value")) {
                valueList.add(DOMUtils.readSimpleElement(element));
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

        /**
         * Returns null when the element had no value children, and the list is already empty then.
         * Otherwise it parses the values, reporting problems through the shared adapter, and
         * clears the list.
         */
        private BasedefichesFormatDef toBasedefichesFormatDef() {
            if (valueList.size() == 0) {
                return null;
            }
            BasedefichesFormatDef basedefichesFormatDef = BasedefichesFormatDefParser.parse(valueList, basedefichesFormatDefErrorHandler);
            valueList.clear();
            return basedefichesFormatDef;
        }

    }


    /**
     * Reads the children of one thesaurus-def. setThesaurusSubsetKey must be called first, because
     * readElement and toThesaurusScrutariDef both use the builder it creates.
     */
    private class ThesaurusDefHandler implements ElementHandler {

        private ThesaurusScrutariDefBuilder builder;

        ThesaurusDefHandler() {
        }

        /**
         * Every thesaurus read from XML is marked selected. This matches the writer, which emits
         * only selected thesaurus definitions.
         */
        private void setThesaurusSubsetKey(SubsetKey thesaurusSubsetKey) {
            builder = new ThesaurusScrutariDefBuilder(thesaurusSubsetKey);
            builder.setSelected(true);
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("motcle-format")) {
                String motcleFormatPattern = DOMUtils.readSimpleElement(element);
                // An empty motcle-format leaves the builder's pattern untouched instead of setting
                // an empty one.
                if (motcleFormatPattern.length() > 0) {
                    builder.setMotcleFormatPattern(motcleFormatPattern);
                }
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

        /**
         * Dropping the builder means the next thesaurus-def needs setThesaurusSubsetKey again
         * before any child is read.
         */
        public ThesaurusScrutariDef toThesaurusScrutariDef() {
            ThesaurusScrutariDef scrutariDef = builder.toThesaurusScrutariDef();
            builder = null;
            return scrutariDef;
        }

    }


    /**
     * Reads the children of one corpus-def into a builder created by setCorpusSubsetKey. The
     * format and complement sub-handlers are created once and reused for every corpus.
     */
    private class CorpusDefHandler implements ElementHandler {

        private CorpusScrutariDefBuilder builder;
        private BasedefichesFormatDefHandler basedefichesFormatDefHandler;
        private ComplementHandler complementHandler;

        private CorpusDefHandler() {
            basedefichesFormatDefHandler = new BasedefichesFormatDefHandler();
            complementHandler = new ComplementHandler();
        }

        private void setCorpusSubsetKey(SubsetKey corpusSubsetKey) {
            builder = new CorpusScrutariDefBuilder(corpusSubsetKey);
        }


        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("date")) {
                String pattern = DOMUtils.readSimpleElement(element);
                // Both failures of the date key, a ParseException or a
                // WrongFormatSourceKeyException, are reported the same way with the raw pattern.
                try {
                    builder.setDateKey(pattern);
                } catch (ParseException pe) {
                    errorHandler.wrongElementValueError(tagName, pattern);
                } catch (WrongFormatSourceKeyException fske) {
                    errorHandler.wrongElementValueError(tagName, pattern);
                }
            } else if (tagName.equals("titre-format")) {
                // A titre-format with no values yields null, and the builder then keeps whatever
                // title format it already had; soustitre-format below works the same way.
                DOMUtils.readChildren(element, basedefichesFormatDefHandler);
                BasedefichesFormatDef basedefichesFormatDef = basedefichesFormatDefHandler.toBasedefichesFormatDef();
                if (basedefichesFormatDef != null) {
                    builder.setTitreBasedefichesFormatDef(basedefichesFormatDef);
                }
            } else if (tagName.equals("soustitre-format")) {
                DOMUtils.readChildren(element, basedefichesFormatDefHandler);
                BasedefichesFormatDef basedefichesFormatDef = basedefichesFormatDefHandler.toBasedefichesFormatDef();
                if (basedefichesFormatDef != null) {
                    builder.setSoustitreBasedefichesFormatDef(basedefichesFormatDef);
                }
            } else if (tagName.equals("complement")) {
                // Resetting the name and lists before reading, then adding afterwards, is the
                // order ComplementHandler relies on. A missing name attribute reads as an empty
                // string and ends up as a null name.
                complementHandler.setNewComplementName(element.getAttribute("name"));
                DOMUtils.readChildren(element, complementHandler);
                complementHandler.addComplement(builder);
            } else if (tagName.equals("href-pattern")) {
                String pattern = DOMUtils.readSimpleElement(element);
                // An empty href-pattern is ignored; a malformed one is reported and not set.
                if (pattern.length() > 0) {
                    try {
                        AccoladePattern accoladePattern = new AccoladePattern(pattern);
                        builder.setHrefPattern(accoladePattern);
                    } catch (ParseException pe) {
                        errorHandler.wrongElementValueError(tagName, pattern);
                    }
                }
            } else if (tagName.equals("multilang-key")) {
                String str = DOMUtils.readSimpleElement(element);
                if (str.length() > 0) {
                    FieldKey fieldKey = null;
                    try {
                        fieldKey = FieldKey.parse(str);
                    } catch (ParseException pe) {
                    }
                    // ok becomes true only when the key parses and the builder accepts it. A key
                    // that fails FieldKey parsing and one the builder rejects with
                    // IllegalArgumentException both end in the same wrongElementValueError.
                    boolean ok = false;
                    if (fieldKey != null) {
                        try {
                            builder.setMultiLangKey(fieldKey);
                            ok = true;
                        } catch (IllegalArgumentException iae) {
                        }
                    }
                    if (!ok) {
                        errorHandler.wrongElementValueError(tagName, str);
                    }
                }
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

        /**
         * The builder is nulled after building, so setCorpusSubsetKey must run before the next
         * corpus-def is read.
         */
        public CorpusScrutariDef toCorpusScrutariDef() {
            CorpusScrutariDef scrutariDef = builder.toCorpusScrutariDef();
            builder = null;
            return scrutariDef;
        }

    }


    /**
     * Collects the lang children of langs-ui as language integers. The LinkedHashSet drops
     * duplicates and keeps first-seen order, so the languages fr, en, fr yield a two-element array
     * ordered fr, en.
     */
    private class LangsUiHandler implements ElementHandler {

        private Set<Integer> set = new LinkedHashSet<Integer>();

        LangsUiHandler() {
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lang")) {
                String langString = DOMUtils.readSimpleElement(element);
                try {
                    int langInt = LangInteger.parse(langString);
                    set.add(langInt);
                } catch (LangIntegerException lie) {
                    // An unparsable language is reported and skipped; the valid ones read so far
                    // and later are kept.
                    errorHandler.wrongElementValueError(tagName, langString);
                }
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

        private boolean isEmpty() {
            return set.isEmpty();
        }

        /**
         * Unboxes the set into an array in iteration order, which is the order of first
         * appearance.
         */
        private int[] toArray() {
            int[] result = new int[set.size()];
            int _i = 0;
            for (Integer langInt : set) {
                result[_i] = langInt;
                _i++;
            }
            return result;
        }

    }


    /**
     * Dispatches the root's children. Simple elements go straight to the export builder, and
     * corpus-def and thesaurus-def are delegated to the sub-handlers created in the constructor.
     */
    private class RootHandler implements ElementHandler {

        private CorpusDefHandler corpusDefHandler;
        private ThesaurusDefHandler thesaurusDefHandler;

        private RootHandler() {
            corpusDefHandler = new CorpusDefHandler();
            thesaurusDefHandler = new ThesaurusDefHandler();
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("base-name")) {
                String baseName = DOMUtils.readSimpleElement(element);
                // An empty base-name is skipped without an error; a value the builder refuses with
                // ParseException is reported.
                if (baseName.length() > 0) {
                    try {
                        scrutariExportDefBuilder.setBaseName(baseName);
                    } catch (ParseException pe) {
                        errorHandler.wrongElementValueError(tagName, baseName);
                    }
                }
            } else if (tagName.equals("base-icon")) {
                String baseIcon = DOMUtils.readSimpleElement(element);
                if (baseIcon.length() > 0) {
                    scrutariExportDefBuilder.setBaseIcon(baseIcon);
                }
            } else if (tagName.equals("langs-ui")) {
                // A new handler per langs-ui element, so a second langs-ui does not merge into the
                // first. An empty list, or one where every lang was invalid, leaves the language
                // array unset.
                LangsUiHandler langsUiHandler = new LangsUiHandler();
                DOMUtils.readChildren(element, langsUiHandler);
                if (!langsUiHandler.isEmpty()) {
                    int[] array = langsUiHandler.toArray();
                    scrutariExportDefBuilder.setLangUiArray(array);
                }
            } else if (tagName.equals("fiche-pattern")) {
                String pattern = DOMUtils.readSimpleElement(element);
                // Same handling as href-pattern inside a corpus: empty text is ignored and a
                // malformed pattern is reported without being set.
                if (pattern.length() > 0) {
                    try {
                        AccoladePattern accoladePattern = new AccoladePattern(pattern);
                        scrutariExportDefBuilder.setFicheHrefPattern(accoladePattern);
                    } catch (ParseException pe) {
                        errorHandler.wrongElementValueError(tagName, pattern);
                    }
                }
            } else if (tagName.equals("motcle-pattern")) {
                String pattern = DOMUtils.readSimpleElement(element);
                if (pattern.length() > 0) {
                    try {
                        AccoladePattern accoladePattern = new AccoladePattern(pattern);
                        scrutariExportDefBuilder.setMotcleHrefPattern(accoladePattern);
                    } catch (ParseException pe) {
                        errorHandler.wrongElementValueError(tagName, pattern);
                    }
                }
            } else if (tagName.equals("corpus-def")) {
                // An absent corpus attribute also reads as an empty string and is reported as an
                // empty attribute.
                String name = element.getAttribute("corpus");
                if (name.length() == 0) {
                    errorHandler.emptyAttributeError(tagName, "corpus");
                } else {
                    try {
                        // The first argument to SubsetKey.parse differs between this branch and
                        // the thesaurus branch. A name it rejects is reported, and then the
                        // corpus-def children are never read.
                        SubsetKey subsetKey = SubsetKey.parse((short) 1, name);
                        corpusDefHandler.setCorpusSubsetKey(subsetKey);
                        DOMUtils.readChildren(element, corpusDefHandler);
                        // The key is set before the children are read, and the built definition is
                        // taken straight after, because the handler's builder is shared across
                        // corpus-def elements.
                        scrutariExportDefBuilder.addCorpusScrutariDef(corpusDefHandler.toCorpusScrutariDef());
                    } catch (ParseException pe) {
                        errorHandler.wrongAttributeValueError(tagName, "corpus", name);
                    }
                }
            } else if (tagName.equals("thesaurus-def")) {
                String name = element.getAttribute("thesaurus");
                if (name.length() == 0) {
                    errorHandler.emptyAttributeError(tagName, "thesaurus");
                } else {
                    try {
                        // Mirrors the corpus branch: setting the key, reading the children and
                        // taking the result must happen in this order on the shared thesaurus
                        // handler.
                        SubsetKey subsetKey = SubsetKey.parse((short) 2, name);
                        thesaurusDefHandler.setThesaurusSubsetKey(subsetKey);
                        DOMUtils.readChildren(element, thesaurusDefHandler);
                        scrutariExportDefBuilder.addThesaurusScrutariDef(thesaurusDefHandler.toThesaurusScrutariDef());
                    } catch (ParseException pe) {
                        errorHandler.wrongAttributeValueError(tagName, "thesaurus", name);
                    }
                }
            } else if (tagName.equals("fiche-select")) {
                FicheSelectOptions options = ExtractionDOMReader.getFicheSelectOptions(element);
                // Options are stored only when containsOption reports something set; an empty
                // fiche-select leaves the builder untouched.
                if (options.containsOption()) {
                    scrutariExportDefBuilder.setFicheSelectOptions(options);
                }
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

    }

}
