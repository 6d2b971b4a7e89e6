/*
 * Builds a BasedefichesFormatter from a format definition for one subset, turning each format
 * source key into a FormatResolver or a map of resolvers. compute creates a single-use engine, and
 * init walks the source keys in index order. For each key it first sets the corpus in scope (a
 * slave corpus named by the key, or the subset itself when it is a corpus), then dispatches on the
 * key kind. The first failure is reported to the ErrorHandler and stops the build, so compute
 * returns null. After every key succeeds, resolverList becomes a provider: a fixed list, or a
 * per-language selection cached by working language when any type-prefix map was added.
 */
package net.ixsavex.basedefiches.format.compute;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatUtils;
import net.ixsavex.basedefiches.format.FormatSourceKey;
import net.ixsavex.basedefiches.format.compute.impl.ImplBasedefichesFormatter;
import net.ixsavex.basedefiches.format.compute.resolvers.AssociationFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.ChronoFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.CorpusFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.EmptyFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.FicheBlockFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.FicheItemFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.SimpleValueFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.SpecialLiageResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.SpecialSlaveCorpusResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.SubfieldFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.ThesaurusFieldFormatResolver;
import net.ixsavex.basedefiches.format.compute.resolvers.ThesaurusFormatResolver;
import net.ixsavex.basedefiches.format.patterns.AbregeFicheFormat;
import net.ixsavex.basedefiches.format.patterns.DocumentFormat;
import net.ixsavex.basedefiches.format.patterns.FicheItemFormat;
import net.ixsavex.basedefiches.format.patterns.MotcleFormat;
import net.ixsavex.basedefiches.format.patterns.PersonneFormat;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Moteur de calcul de format à partir d'une {@link BasedefichesFormatDef}.
 * Prend en compte le contexte d'exécution : le Subset et le Corpus en cours.
 *
 */
public class BasedefichesFormatDefEngine {

    /**
     * Set only at the end of a successful init; compute returns it, or null when init fails.
     */
    private ImplBasedefichesFormatter formatter;
    private ErrorHandler errorHandler;
    private Subset currentSubset;
    /**
     * Corpus in scope for the key being processed; reset by initCurrentCorpus for each key, and
     * null when neither a slave corpus nor a corpus subset applies.
     */
    private Corpus currentCorpus;
    /**
     * Slave corpus named by the current key, or null; handed to every resolver built for that key.
     */
    private SubsetKey slaveCorpusKey;
    private Basedefiches basedefiches;
    /**
     * Computed once from the whole definition and passed to every fiche item and subfield
     * resolver.
     */
    private boolean noItem;
    /**
     * Holds either FormatResolver or Map<String, FormatResolver> entries, appended in source key
     * order so that entry i corresponds to source key i.
     */
    private List<Object> resolverList = new ArrayList<Object>();
    /**
     * Becomes true as soon as any type-prefix map is added; this selects the language-aware
     * provider in toFormatResolverListProvider.
     */
    private boolean withMap = false;

    private BasedefichesFormatDefEngine(Subset currentSubset, ErrorHandler errorHandler) {
        this.currentSubset = currentSubset;
        // The Basedefiches taken from the subset is used to look up subsets named by slave keys
        // and include keys.
        this.basedefiches = currentSubset.getBasedefiches();
        this.errorHandler = errorHandler;
    }

    /**
     * Renvoie un {@link BasedefichesFormatter} associé au Subset et au BasedefichesFormatDef spécifiés.
     * <p>
     * En cas d'erreur, les réactions sont effectuées par l'{@link ErrorHandler}.
     * Si une erreur se produit, la méthode renvoie null.
     */
    public static BasedefichesFormatter compute(Subset currentSubset, BasedefichesFormatDef basedefichesFormatDef, ErrorHandler errorHandler) {
        // A new engine for each call, so the per-key state in its fields is never shared between
        // computations.
        BasedefichesFormatDefEngine basedefichesFormatterEngine = new BasedefichesFormatDefEngine(currentSubset, errorHandler);
        if (basedefichesFormatterEngine.init(basedefichesFormatDef)) {
            return basedefichesFormatterEngine.formatter;
        } else {
            return null;
        }
    }

    /**
     * Stops at the first key that fails; the formatter is built only after all keys succeed, and
     * the resolvers from earlier keys are dropped with the engine.
     */
    private boolean init(BasedefichesFormatDef basedefichesFormatDef) {
        this.noItem = BasedefichesFormatUtils.isNoItem(basedefichesFormatDef);
        int formatSourceKeyCount = basedefichesFormatDef.getFormatSourceKeyCount();
        for (int i = 0; i < formatSourceKeyCount; i++) {
            // The pattern is fetched by source index and may be null; the include branches replace
            // a null pattern with a default pattern.
            if (!init(basedefichesFormatDef.getFormatSourceKey(i), BasedefichesFormatUtils.getFormatPatternBySourceIndex(basedefichesFormatDef, i))) {
                return false;
            }
        }
        this.formatter = new ImplBasedefichesFormatter(currentSubset, basedefichesFormatDef, toFormatResolverListProvider());
        return true;
    }

    /**
     * Each key first needs its corpus scope; an unrecognised key kind throws SwitchException
     * instead of being reported to the error handler.
     */
    private boolean init(FormatSourceKey formatSourceKey, String pattern) {
        if (!initCurrentCorpus(formatSourceKey)) {
            return false;
        }
        if (formatSourceKey.isFieldKey()) {
            return initFieldKey(formatSourceKey, pattern);
        } else if (formatSourceKey.isSubfieldKey()) {
            return initSubfieldKey(formatSourceKey, pattern);
        } else if (formatSourceKey.isIncludeKey()) {
            return initIncludeKey(formatSourceKey, pattern);
        } else if (formatSourceKey.isThesaurusFieldKey()) {
            return initThesaurusFieldKey(formatSourceKey, pattern);
        } else if (formatSourceKey.isTypePrefixFieldKey()) {
            return initTypePrefixFieldKey(formatSourceKey, pattern);
        } else {
            throw new SwitchException("FormatSourceKey ?");
        }
    }

    /**
     * A slave key must name a corpus whose master subset equals the current subset. Otherwise the
     * key is reported as unknown or as not a slave, and the scope stays null. Without a slave key,
     * the scope is the current subset only when that subset is a Corpus.
     */
    private boolean initCurrentCorpus(FormatSourceKey formatSourceKey) {
        currentCorpus = null;
        slaveCorpusKey = formatSourceKey.getSlaveCorpusKey();
        if (slaveCorpusKey != null) {
            currentCorpus = (Corpus) basedefiches.getSubset(slaveCorpusKey);
            if (currentCorpus == null) {
                errorHandler.unknownSubsetKey(slaveCorpusKey);
                return false;
            }
            Subset corpusMaster = currentCorpus.getMasterSubset();
            if ((corpusMaster == null) || (!corpusMaster.equals(currentSubset))) {
                currentCorpus = null;
                errorHandler.notASlaveCorpusKey(slaveCorpusKey);
                return false;
            }
        } else {
            if (currentSubset instanceof Corpus) {
                currentCorpus = (Corpus) currentSubset;
            }
        }
        return true;
    }

    /**
     * Thesaurus field keys are valid only when the current subset itself is a Thesaurus; the
     * resolver receives no slave corpus key.
     */
    private boolean initThesaurusFieldKey(FormatSourceKey formatSourceKey, String pattern) {
        if (!(currentSubset instanceof Thesaurus)) {
            errorHandler.illegalFormatSourceKey(formatSourceKey.toString());
            return false;
        }
        addFormatResolver(new ThesaurusFieldFormatResolver((Thesaurus) currentSubset, formatSourceKey.getThesaurusFieldKey()));
        return true;
    }

    /**
     * Needs a corpus scope and a field known to its metadata. Fiche body fields get a block
     * resolver, IDCORPUS and TITRE get a simple value resolver, and every other field gets a typed
     * item format parsed from the pattern.
     */
    private boolean initFieldKey(FormatSourceKey formatSourceKey, String pattern) {
        FieldKey fieldKey = formatSourceKey.getFieldKey();
        if (!testCurrentCorpus(fieldKey)) {
            return false;
        }
        CorpusField corpusField = currentCorpus.getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
        if (corpusField == null) {
            errorHandler.unknownFieldKey(fieldKey);
            return false;
        }
        if (fieldKey.ownsToCorpsdefiche()) {
            addFormatResolver(new FicheBlockFormatResolver(corpusField, slaveCorpusKey));
        } else if (fieldKey.equals(FieldKey.IDCORPUS) || fieldKey.equals(FieldKey.TITRE)) {
            addFormatResolver(new SimpleValueFormatResolver(corpusField, slaveCorpusKey));
        } else {
            FicheItemFormat ficheItemFormat = null;
            try {
                // The item type of the corpus field selects the FicheItemFormat subtype; a pattern
                // that fails to parse is reported and fails the key.
                ficheItemFormat = FicheItemFormat.newInstance(corpusField.getFicheItemType(), pattern);
                if (ficheItemFormat instanceof PersonneFormat) {
                    ((PersonneFormat) ficheItemFormat).setBasedefiches(currentSubset.getBasedefiches());
                }
            } catch (ParseException pe) {
                errorHandler.wrongFormatPattern(pattern);
                return false;
            }
            // The helper parses the pattern again and wraps the result; null means it has already
            // reported the error.
            FormatResolver formatResolver = createFicheItemFormatResolver(corpusField, pattern);
            if (formatResolver == null) {
                return false;
            }
            addFormatResolver(formatResolver);
        }
        return true;
    }

    /**
     * Collects every section, information or propriete field whose type string starts with the
     * key's type string, keyed by the rest of that string. For any other field category the map
     * stays empty and the key fails.
     */
    private boolean initTypePrefixFieldKey(FormatSourceKey formatSourceKey, String pattern) {
        FieldKey fieldKey = formatSourceKey.getTypePrefixFieldKey();
        if (currentCorpus == null) {
            errorHandler.illegalFormatSourceKey(fieldKey.toString() + '*');
            return false;
        }
        Map<String, FormatResolver> resolverMap = new HashMap<String, FormatResolver>();
        String typeString = fieldKey.getTypeString();
        int length = typeString.length();
        CorpusMetadata corpusMetadata = currentCorpus.getCorpusMetadata();
        if (fieldKey.isSectionFieldKey()) {
            int sectionCount = corpusMetadata.getSectionFieldCount();
            for (int i = 0; i < sectionCount; i++) {
                CorpusField corpusField = corpusMetadata.getSectionField(i);
                String suffixString = corpusField.getFieldKey().getTypeString();
                // Example: with the type string "ab", a field of type "abfr" is stored under "fr",
                // and a field of type exactly "ab" is stored under "".
                if (suffixString.startsWith(typeString)) {
                    resolverMap.put(suffixString.substring(length), new FicheBlockFormatResolver(corpusField, slaveCorpusKey));
                }
            }
        } else if (fieldKey.isInformationFieldKey()) {
            int informationCount = corpusMetadata.getInformationFieldCount();
            for (int i = 0; i < informationCount; i++) {
                CorpusField corpusField = corpusMetadata.getInformationField(i);
                String suffixString = corpusField.getFieldKey().getTypeString();
                if (suffixString.startsWith(typeString)) {
                    suffixString = suffixString.substring(length);
                    // A pattern parse failure on any matching field aborts the whole key, even
                    // when other fields already matched.
                    FormatResolver formatResolver = createFicheItemFormatResolver(corpusField, pattern);
                    if (formatResolver == null) {
                        return false;
                    }
                    resolverMap.put(suffixString, formatResolver);
                }
            }
        } else if (fieldKey.isProprieteFieldKey()) {
            int proprieteCount = corpusMetadata.getProprieteFieldCount();
            for (int i = 0; i < proprieteCount; i++) {
                CorpusField corpusField = corpusMetadata.getProprieteField(i);
                String suffixString = corpusField.getFieldKey().getTypeString();
                if (suffixString.startsWith(typeString)) {
                    suffixString = suffixString.substring(length);
                    FormatResolver formatResolver = createFicheItemFormatResolver(corpusField, pattern);
                    if (formatResolver == null) {
                        return false;
                    }
                    resolverMap.put(suffixString, formatResolver);
                }
            }
        }
        // Rejecting an empty map guarantees that the fallback lookup in
        // MapFormatResolverListProvider always finds at least one entry.
        if (resolverMap.size() == 0) {
            errorHandler.noTypePrefixFieldKey(fieldKey);
            return false;
        }
        addFormatResolverMap(resolverMap);
        return true;
    }

    /**
     * Shared by plain field keys and type-prefix keys. On a parse error it reports the pattern and
     * returns null. PersonneFormat additionally receives the Basedefiches instance.
     */
    private FormatResolver createFicheItemFormatResolver(CorpusField corpusField, String pattern) {
        FicheItemFormat ficheItemFormat = null;
        try {
            ficheItemFormat = FicheItemFormat.newInstance(corpusField.getFicheItemType(), pattern);
            if (ficheItemFormat instanceof PersonneFormat) {
                ((PersonneFormat) ficheItemFormat).setBasedefiches(currentSubset.getBasedefiches());
            }
        } catch (ParseException pe) {
            errorHandler.wrongFormatPattern(pattern);
            return null;
        }
        return FicheItemFormatResolver.newInstance(corpusField, ficheItemFormat, slaveCorpusKey, noItem);
    }

    /**
     * The corpus field is looked up through the parent field key, so an unknown parent is reported
     * as an unknown subfield key. The subtype must then be legal for that field's item type.
     */
    private boolean initSubfieldKey(FormatSourceKey formatSourceKey, String pattern) {
        SubfieldKey subfieldKey = formatSourceKey.getSubfieldKey();
        if (!testCurrentCorpus(subfieldKey)) {
            return false;
        }
        FieldKey fieldKey = subfieldKey.getFieldKey();
        CorpusField corpusField = currentCorpus.getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
        if (corpusField == null) {
            errorHandler.unknownSubfieldKey(subfieldKey);
            return false;
        }
        if (!SubfieldKey.isLegalSubfield(subfieldKey.getSubtype(), corpusField.getFicheItemType())) {
            errorHandler.illegalSubfieldKey(subfieldKey);
            return false;
        }
        SubfieldFormatResolver subfieldFormatResolver = SubfieldFormatResolver.newInstance(subfieldKey, slaveCorpusKey, noItem);
        subfieldFormatResolver.setBasedefiches(basedefiches);
        addFormatResolver(subfieldFormatResolver);
        return true;
    }

    /**
     * Guard for keys that need a corpus scope; the key's toString is what gets reported.
     */
    private boolean testCurrentCorpus(Object keyObject) {
        if (currentCorpus == null) {
            errorHandler.illegalFormatSourceKey(keyObject.toString());
            return false;
        }
        return true;
    }

    /**
     * Chrono includes require a corpus scope. The other includes re-run initCurrentCorpus, which
     * recomputes the same scope that init already set for this key.
     */
    private boolean initIncludeKey(FormatSourceKey formatSourceKey, String pattern) {
        IncludeKey includeKey = formatSourceKey.getIncludeKey();
        if (includeKey.isChronoInclude()) {
            if (!testCurrentCorpus(includeKey)) {
                return false;
            }
            ChronoFormatResolver chronoInclude = null;
            FicheItemFormat ficheItemFormat;
            try {
                ficheItemFormat = FicheItemFormat.newInstance(5, pattern);
            } catch (ParseException pe) {
                errorHandler.wrongFormatPattern(pattern);
                return false;
            }
            // Converts the include-level key into the metadata-level IncludeKey: DATE_CREATION
            // maps to DATE_CREATION, and any other chrono include maps to DATE_MODIFICATION.
            chronoInclude = new ChronoFormatResolver((includeKey.equals(IncludeKey.DATE_CREATION)) ? net.ixsavex.basedefiches.corpus.metadata.IncludeKey.DATE_CREATION : net.ixsavex.basedefiches.corpus.metadata.IncludeKey.DATE_MODIFICATION, ficheItemFormat, slaveCorpusKey);
            addFormatResolver(chronoInclude);
        } else if (includeKey.equals(IncludeKey.ASSOCIATION)) {
            if (!initCurrentCorpus(formatSourceKey)) {
                return false;
            }
            DocumentFormat documentFormat = null;
            // A null pattern falls back to the DocumentFormat default before parsing.
            if (pattern == null) {
                pattern = DocumentFormat.getDefaultPattern();
            }
            try {
                documentFormat = new DocumentFormat();
                documentFormat.setPattern(pattern);
            } catch (ParseException pe) {
                errorHandler.wrongFormatPattern(pattern);
                return false;
            }
            addFormatResolver(new AssociationFormatResolver(documentFormat, slaveCorpusKey));
        } else if (includeKey.equals(IncludeKey.LIAGE)) {
            if (!initCurrentCorpus(formatSourceKey)) {
                return false;
            }
            AbregeFicheFormat abregeFicheFormat = initAbregeFicheFormat(pattern, errorHandler);
            if (abregeFicheFormat == null) {
                return false;
            }
            addFormatResolver(new SpecialLiageResolver(abregeFicheFormat, slaveCorpusKey));
        } else if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
            if (!initCurrentCorpus(formatSourceKey)) {
                return false;
            }
            // The resolver chosen depends on the current subset's own links. A master Corpus gives
            // a CorpusFormatResolver with -1 as the poids filter. A master Thesaurus uses the
            // key's poids filter. Slaves without a master give a slave corpus resolver. With
            // neither, an EmptyFormatResolver is added.
            Subset masterSubset = currentSubset.getMasterSubset();
            Subset[] slaveSubsetArray = currentSubset.getSlaveSubsetArray();
            if (masterSubset != null) {
                if (masterSubset instanceof Corpus) {
                    AbregeFicheFormat abregeFicheFormat = initAbregeFicheFormat(pattern, errorHandler);
                    if (abregeFicheFormat == null) {
                        return false;
                    }
                    addFormatResolver(new CorpusFormatResolver((Corpus) masterSubset, abregeFicheFormat, -1, slaveCorpusKey));
                } else if (masterSubset instanceof Thesaurus) {
                    Thesaurus currentThesaurus = (Thesaurus) masterSubset;
                    MotcleFormat thesaurusFormat = initMotcleFormat(currentThesaurus, pattern, errorHandler);
                    if (thesaurusFormat == null) {
                        return false;
                    }
                    addFormatResolver(new ThesaurusFormatResolver(currentThesaurus, thesaurusFormat, includeKey.getPoidsFilter(), slaveCorpusKey));
                }
            } else if (slaveSubsetArray != null) {
                AbregeFicheFormat abregeFicheFormat = initAbregeFicheFormat(pattern, errorHandler);
                if (abregeFicheFormat == null) {
                    return false;
                }
                addFormatResolver(new SpecialSlaveCorpusResolver(abregeFicheFormat, slaveCorpusKey));
            } else {
                addFormatResolver(new EmptyFormatResolver());
            }
        } else if (includeKey.isCorpusInclude()) {
            if (!initCurrentCorpus(formatSourceKey)) {
                return false;
            }
            // The corpus named by the include key; this local variable hides the currentCorpus
            // field, which still holds the scope.
            Corpus currentCorpus = (Corpus) basedefiches.getSubset(includeKey.getSubsetKey());
            if (currentCorpus == null) {
                errorHandler.unknownSubsetKey(includeKey.getSubsetKey());
                return false;
            }
            AbregeFicheFormat abregeFicheFormat = initAbregeFicheFormat(pattern, errorHandler);
            if (abregeFicheFormat == null) {
                return false;
            }
            addFormatResolver(new CorpusFormatResolver(currentCorpus, abregeFicheFormat, includeKey.getPoidsFilter(), slaveCorpusKey));
        } else if (includeKey.isThesaurusInclude()) {
            if (!initCurrentCorpus(formatSourceKey)) {
                return false;
            }
            Thesaurus currentThesaurus = (Thesaurus) basedefiches.getSubset(includeKey.getSubsetKey());
            if (currentThesaurus == null) {
                errorHandler.unknownSubsetKey(includeKey.getSubsetKey());
                return false;
            }
            MotcleFormat thesaurusFormat = initMotcleFormat(currentThesaurus, pattern, errorHandler);
            if (thesaurusFormat == null) {
                return false;
            }
            addFormatResolver(new ThesaurusFormatResolver(currentThesaurus, thesaurusFormat, includeKey.getPoidsFilter(), slaveCorpusKey));
        }
        return true;
    }

    /**
     * Replaces a null pattern with the default abrege pattern; on a parse error it reports the
     * pattern actually tried and returns null.
     */
    private AbregeFicheFormat initAbregeFicheFormat(String pattern, ErrorHandler errorHandler) {
        AbregeFicheFormat abregeFicheFormat = null;
        if (pattern == null) {
            pattern = AbregeFicheFormat.getDefaultPattern();
        }
        try {
            abregeFicheFormat = new AbregeFicheFormat();
            abregeFicheFormat.setPattern(pattern);
        } catch (ParseException pe) {
            errorHandler.wrongFormatPattern(pattern);
            return null;
        }
        return abregeFicheFormat;
    }

    private MotcleFormat initMotcleFormat(Thesaurus thesaurus, String pattern, ErrorHandler errorHandler) {
        MotcleFormat thesaurusFormat = null;
        if (pattern == null) {
            // The default motcle pattern depends on whether ThesaurusUtils.isIdalphaType holds for
            // the target thesaurus.
            pattern = MotcleFormat.getDefaultPattern(ThesaurusUtils.isIdalphaType(thesaurus));
        }
        try {
            thesaurusFormat = new MotcleFormat();
            thesaurusFormat.setPattern(pattern);
        } catch (ParseException pe) {
            errorHandler.wrongFormatPattern(pattern);
            return null;
        }
        return thesaurusFormat;
    }

    private void addFormatResolver(FormatResolver formatResolver) {
        resolverList.add(formatResolver);
    }

    private void addFormatResolverMap(Map<String, FormatResolver> resolverMap) {
        // Setting the flag here is what routes the build to the map-aware provider.
        withMap = true;
        resolverList.add(resolverMap);
    }

    /**
     * Without maps, every entry is a FormatResolver and can be cast. Otherwise, list resolution is
     * deferred until a localisation is known.
     */
    private FormatResolverListProvider toFormatResolverListProvider() {
        if (!withMap) {
            int size = resolverList.size();
            FormatResolver[] formatResolverArray = new FormatResolver[size];
            for (int i = 0; i < size; i++) {
                formatResolverArray[i] = (FormatResolver) resolverList.get(i);
            }
            return ComputeUtils.getSimpleFormatResolverListProvider(ComputeUtils.toFormatResolverList(formatResolverArray));
        } else {
            return new MapFormatResolverListProvider(resolverList);
        }
    }


    public interface ErrorHandler {

        public void unknownSubfieldKey(SubfieldKey subfieldKey);

        public void illegalSubfieldKey(SubfieldKey subfieldKey);

        public void wrongFormatPattern(String pattern);

        public void unknownFieldKey(FieldKey fieldKey);

        public void unknownSubsetKey(SubsetKey subsetKey);

        public void notASlaveCorpusKey(SubsetKey slaveCorpusKey);

        public void illegalFormatSourceKey(String keyString);

        public void noTypePrefixFieldKey(FieldKey fieldKey);

    }


    /**
     * Resolves the resolver maps for each working language and caches the result, so each language
     * is built once per provider.
     */
    private static class MapFormatResolverListProvider implements FormatResolverListProvider {

        private Map<Integer, FormatResolverList> resolverMap = new HashMap<Integer, FormatResolverList>();
        private List<Object> resolverList;

        private MapFormatResolverListProvider(List<Object> resolverList) {
            // Keeps the engine's list itself; the engine appends nothing after building the
            // provider.
            this.resolverList = resolverList;
        }

        @Override
        public FormatResolverList getFormatResolverList(LocalisationInfo localisationInfo) {
            int lang = localisationInfo.getWorkingLangInteger();
            String langString = LangInteger.toString(lang);
            // The cache is keyed by the integer language, while the resolver maps are keyed by its
            // string form.
            FormatResolverList formatResolverList = resolverMap.get(lang);
            if (formatResolverList == null) {
                int size = resolverList.size();
                FormatResolver[] formatResolverArray = new FormatResolver[size];
                FormatResolver formatResolver;
                for (int i = 0; i < size; i++) {
                    Object obj = resolverList.get(i);
                    if (obj instanceof FormatResolver) {
                        formatResolverArray[i] = (FormatResolver) obj;
                    } else {
                        Map<String, FormatResolver> resolverMap = (Map<String, FormatResolver>) obj;
                        // The lookup order is the exact language suffix, then the "" entry, then
                        // whichever entry the map's iteration yields first. Example: the maps
                        // {"fr", "en"} with working language "de" fall through to an arbitrary one
                        // of the two.
                        formatResolver = resolverMap.get(langString);
                        if (formatResolver == null) {
                            formatResolver = resolverMap.get("");
                            if (formatResolver == null) {
                                formatResolver = resolverMap.values().iterator().next();
                            }
                        }
                        formatResolverArray[i] = formatResolver;
                    }
                }
                formatResolverList = ComputeUtils.toFormatResolverList(formatResolverArray);
                // Later calls with the same language return this cached list without rebuilding
                // it.
                resolverMap.put(lang, formatResolverList);
            }
            return formatResolverList;
        }

    }

}
