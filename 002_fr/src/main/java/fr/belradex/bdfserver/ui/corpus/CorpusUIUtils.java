package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.ComponentUIFilter;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.options.DefaultInputOption;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.MutableInputOption;
import fr.belradex.bdfserver.ui.options.MutableLimitOption;
import fr.belradex.bdfserver.ui.options.MutableValueOption;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.CorpusList;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.extraction.api.ExtraitAlbumDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitCorpusDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitThesaurusDef;
import net.ixsavex.basedefiches.extraction.api.FicheFilter;
import net.ixsavex.basedefiches.extraction.api.IllustrationFilter;
import net.ixsavex.basedefiches.extraction.api.MotcleFilter;
import net.ixsavex.basedefiches.extraction.builders.ExtraitAddendaDefBuilder;
import net.ixsavex.basedefiches.extraction.builders.ExtraitAlbumDefBuilder;
import net.ixsavex.basedefiches.extraction.builders.ExtraitCorpusDefBuilder;
import net.ixsavex.basedefiches.extraction.builders.ExtraitThesaurusDefBuilder;
import net.ixsavex.basedefiches.extraction.builders.FicheFilterBuilder;
import net.ixsavex.basedefiches.extraction.builders.IllustrationFilterBuilder;
import net.ixsavex.basedefiches.extraction.builders.MotcleFilterBuilder;
import net.ixsavex.basedefiches.extraction.filterunit.FilterUnitList;
import net.ixsavex.basedefiches.extraction.filterunit.FilterUnitListBuilder;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.include.IncludeSummaryBuilder;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.IllustrationSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.RangeList;

public class CorpusUIUtils {

    /**
     * Shared templates for the default input options. TITRE and SOUSTITRE share DEFAULT_TITRE.
     */
    private final static InputOption DEFAULT_PROPRIETE = new DefaultInputOption((short) 2, 1, (short) 10);
    private final static InputOption DEFAULT_SECTION = new DefaultInputOption((short) 3, 8, (short) 10);
    private final static InputOption DEFAULT_INFORMATION = new DefaultInputOption((short) 3, 1, (short) 10);
    private final static InputOption DEFAULT_TITRE = new DefaultInputOption((short) 3, 1, (short) 10);
    private final static InputOption DEFAULT_REDACTEURS = new DefaultInputOption((short) 1, 1, (short) 10);
    private final static InputOption DEFAULT_INDEXATION = new DefaultInputOption((short) 3, 1, (short) 10);
    private final static InputOption DEFAULT_LANG = new DefaultInputOption((short) 1, 1, (short) 11);
    public final static ComponentUIList EMPTY_COMPONENTUILIST = new EmptyComponentUIList();

    private CorpusUIUtils() {
    }

    /**
     * The three category predicates are tested before the exact keys, so a key matching a category
     * gets the category default. Each call wraps the shared default in a new MutableInputOption
     * rather than returning the constant itself. IDCORPUS has no input option and raises
     * IllegalArgumentException; any other unmatched key raises SwitchException. The branches must
     * stay in step with equalsToDefault.
     */
    public static MutableInputOption getDefaultInputOption(FieldKey fieldKey) {
        if (fieldKey.isProprieteFieldKey()) {
            return new MutableInputOption(DEFAULT_PROPRIETE);
        } else if (fieldKey.isSectionFieldKey()) {
            return new MutableInputOption(DEFAULT_SECTION);
        } else if (fieldKey.isInformationFieldKey()) {
            return new MutableInputOption(DEFAULT_INFORMATION);
        } else if ((fieldKey.equals(FieldKey.TITRE)) || (fieldKey.equals(FieldKey.SOUSTITRE))) {
            return new MutableInputOption(DEFAULT_TITRE);
        } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
            return new MutableInputOption(DEFAULT_REDACTEURS);
        } else if (fieldKey.equals(FieldKey.LANG)) {
            return new MutableInputOption(DEFAULT_LANG);
        } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
            throw new IllegalArgumentException("No InputOption for FieldKey.IDCORPUS");
        } else {
            throw new SwitchException("fieldKey = " + fieldKey.toString());
        }
    }

    /**
     * REDACTEURS, LANG and IDCORPUS have no value option, and callers receive null for them. Every
     * other key, including one that getDefaultInputOption rejects, gets a fresh empty option.
     */
    public static MutableValueOption getDefaultValueOption(FieldKey fieldKey) {
        if (fieldKey.equals(FieldKey.REDACTEURS)) {
            return null;
        } else if (fieldKey.equals(FieldKey.LANG)) {
            return null;
        } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
            return null;
        } else {
            return new MutableValueOption();
        }
    }

    /**
     * Must use the same branch order and constants as getDefaultInputOption; otherwise an option
     * built from a default would not compare equal to it.
     */
    public static boolean equalsToDefault(FieldKey fieldKey, InputOption option) {
        if (fieldKey.isProprieteFieldKey()) {
            return inputOptionEquality(option, DEFAULT_PROPRIETE);
        } else if (fieldKey.isSectionFieldKey()) {
            return inputOptionEquality(option, DEFAULT_SECTION);
        } else if (fieldKey.isInformationFieldKey()) {
            return inputOptionEquality(option, DEFAULT_INFORMATION);
        } else if ((fieldKey.equals(FieldKey.TITRE)) || (fieldKey.equals(FieldKey.SOUSTITRE))) {
            return inputOptionEquality(option, DEFAULT_TITRE);
        } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
            return inputOptionEquality(option, DEFAULT_REDACTEURS);
        } else if (fieldKey.equals(FieldKey.LANG)) {
            return inputOptionEquality(option, DEFAULT_LANG);
        } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
            throw new IllegalArgumentException("No htmlInputBean for FieldKey.IDCORPUS");
        } else {
            throw new SwitchException("fieldKey = " + fieldKey.toString());
        }
    }

    public static MutableInputOption getDefaultIndexationInputOption() {
        return new MutableInputOption(DEFAULT_INDEXATION);
    }

    public static MutableLimitOption getDefaultSpecialLiageLimitOption() {
        return new MutableLimitOption();
    }

    /**
     * Association limits start with new entries disallowed, whereas liage limits keep the
     * MutableLimitOption defaults.
     */
    public static MutableLimitOption getDefaultSpecialAssociationLimitOption() {
        MutableLimitOption limitOption = new MutableLimitOption();
        limitOption.setNoNewAllowed(true);
        return limitOption;
    }

    /**
     * Only input type, rows and width type are compared; any other property of the options is
     * ignored. Neither argument may be null.
     */
    public static boolean inputOptionEquality(InputOption o1, InputOption o2) {
        if (o1.getInputType() != o2.getInputType()) {
            return false;
        }
        if (o1.getRows() != o2.getRows()) {
            return false;
        }
        if (o1.getSize() != o2.getSize()) {
            return false;
        }
        return true;
    }

    public static boolean equalstoDefaultIndexation(InputOption option) {
        return inputOptionEquality(option, DEFAULT_INDEXATION);
    }

    /**
     * The prefix match is case-sensitive, and a null key throws.
     */
    public static boolean isCommentUIKey(String keyString) {
        return keyString.startsWith("comment_");
    }

    public static boolean isIndexationUIKey(String keyString) {
        return (keyString.startsWith("thesaurus_"));
    }

    public static boolean isLiageUIKey(String keyString) {
        return (keyString.startsWith("corpus_"));
    }

    /**
     * Returns the parsed key, or null when the path does not parse, so callers test for null
     * instead of catching.
     */
    public static FieldKey isFieldKey(String path) {
        try {
            return FieldKey.parse(path);
        } catch (ParseException pe) {
            return null;

        }
    }

    /**
     * Include keys are appended in list order; non-include components are skipped.
     */
    public static IncludeSummary getIncludeSummary(ComponentUIList componentUIList) {
        IncludeSummaryBuilder builder = new IncludeSummaryBuilder();
        int length = componentUIList.getComponentUICount();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof IncludeUI) {
                IncludeKey includeKey = ((IncludeUI) componentUI).getIncludeKey();
                builder.append(includeKey);
            }
        }
        return builder.getIncludeSummary();
    }

    public static FilterUnitList toFilterUnitList(Corpus corpus, ComponentUIList componentUIList, boolean chronoMode, boolean intituleMode) {
        FicheFilter titreFiltre = FicheFilterBuilder.TITRE_FICHEFILTER;
        MotcleFilter indexationFiltre = MotcleFilterBuilder.INDEXATION_MOTCLEFILTER;
        IllustrationFilter illustrationFilter = IllustrationFilterBuilder.FICHE_ILLUSTRATIONFILTER;
        // The summary is built from the whole list before the loop, because each no-poids extract
        // needs ranges gathered from every include of its subset, including includes that come
        // later in the list.
        IncludeSummary includeSummary = getIncludeSummary(componentUIList);
        FilterUnitListBuilder builder = new FilterUnitListBuilder();
        int length = componentUIList.getComponentUICount();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof FieldUI) {
                FieldKey fieldKey = ((FieldUI) componentUI).getCorpusField().getFieldKey();
                // Field components add their key with a null second argument.
                builder.addFieldKey(fieldKey, null);
            } else if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                IncludeKey includeKey = includeUI.getIncludeKey();
                if (includeKey.isChronoInclude()) {
                    builder.addChronoFilter();
                } else if (includeKey.isCorpusInclude()) {
                    if (includeKey.hasPoidsFilter()) {
                        builder.addExtraitCorpusFilter(getPoidsExtraitCorpusDef(includeKey, titreFiltre));
                    } else {
                        builder.addExtraitCorpusFilter(getNoPoidsExtraitCorpusDef(includeKey.getSubsetKey(), includeSummary, titreFiltre));
                    }
                } else if (includeKey.isThesaurusInclude()) {
                    if (includeKey.hasPoidsFilter()) {
                        builder.addExtraitThesaurusFilter(getPoidsExtraitThesaurusDef(includeKey, indexationFiltre));
                    } else {
                        builder.addExtraitThesaurusFilter(getNoPoidsExtraitThesaurusDef(includeKey.getSubsetKey(), includeSummary, indexationFiltre));
                    }
                } else if (includeKey.isAlbumInclude()) {
                    if (includeKey.hasPoidsFilter()) {
                        builder.addExtraitAlbumFilter(getPoidsExtraitAlbumDef(includeKey, illustrationFilter));
                    } else {
                        builder.addExtraitAlbumFilter(getNoPoidsExtraitAlbumDef(includeKey.getSubsetKey(), includeSummary, illustrationFilter));
                    }
                } else if (includeKey.isSpecialInclude()) {
                    // Only ASSOCIATION, LIAGE and RATTACHEMENT produce a filter; any other special
                    // include key is passed over.
                    if (includeKey.equals(IncludeKey.ASSOCIATION)) {
                        builder.addExtraitAddendaFilter(ExtraitAddendaDefBuilder.ASSOCIATION_EXTRAITADDENDADEF);
                    } else if (includeKey.equals(IncludeKey.LIAGE)) {
                        ExtraitCorpusDef extraitCorpusDef = getLiageExtraitCorpusDef(corpus, includeSummary, titreFiltre);
                        if (extraitCorpusDef != null) {
                            builder.addExtraitCorpusFilter(extraitCorpusDef);
                        }
                    } else if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
                        // RATTACHEMENT adds nothing when the corpus has no master subset or when
                        // the master is neither a Thesaurus nor a Corpus.
                        Subset subset = corpus.getMasterSubset();
                        if (subset != null) {
                            if (subset instanceof Thesaurus) {
                                ExtraitThesaurusDef extraitThesaurusDef = getRattachementExtraitThesaurusDef((Thesaurus) subset, indexationFiltre);
                                builder.addExtraitThesaurusFilter(extraitThesaurusDef);
                            } else if (subset instanceof Corpus) {
                                ExtraitCorpusDef extraitCorpusDef = getRattachementExtraitCorpusDef((Corpus) subset, titreFiltre);
                                builder.addExtraitCorpusFilter(extraitCorpusDef);
                            }
                        }
                    }
                }
            }
        }
        // These filters are appended after all component-driven filters, so they always come last
        // in the resulting list.
        if (chronoMode) {
            builder.addChronoFilter();
        }
        if (intituleMode) {
            builder.addIntituleFicheFilter();
        }
        return builder.toFilterUnitList();
    }

    /**
     * An empty source yields the immutable shared empty list, but a non-empty source with no match
     * yields a new ArrayList, so callers must not rely on the result being mutable. Includes whose
     * key has no subset key, such as special includes, are never returned. The same holds for the
     * thesaurus and album variants below.
     */
    public static List<IncludeUI> getCorpusIncludeUIList(ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        if (length == 0) {
            return Collections.emptyList();
        }
        List<IncludeUI> resultList = new ArrayList<IncludeUI>();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                SubsetKey subsetKey = includeUI.getIncludeKey().getSubsetKey();
                if ((subsetKey != null) && (subsetKey.isCorpusSubset())) {
                    resultList.add(includeUI);
                }
            }
        }
        return resultList;
    }

    public static List<IncludeUI> getThesaurusIncludeUIList(ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        if (length == 0) {
            return Collections.emptyList();
        }
        List<IncludeUI> resultList = new ArrayList<IncludeUI>();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                SubsetKey subsetKey = includeUI.getIncludeKey().getSubsetKey();
                if ((subsetKey != null) && (subsetKey.isThesaurusSubset())) {
                    resultList.add(includeUI);
                }
            }
        }
        return resultList;
    }

    public static List<IncludeUI> getAlbumIncludeUIList(ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        if (length == 0) {
            return Collections.emptyList();
        }
        List<IncludeUI> resultList = new ArrayList<IncludeUI>();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                SubsetKey subsetKey = includeUI.getIncludeKey().getSubsetKey();
                if ((subsetKey != null) && (subsetKey.isAlbumSubset())) {
                    resultList.add(includeUI);
                }
            }
        }
        return resultList;
    }

    /**
     * Keeps only the first comment for each key string, in list order; later duplicates are
     * dropped.
     */
    public static List<CommentUI> getCommentUIList(ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        if (length == 0) {
            return Collections.emptyList();
        }
        List<CommentUI> resultList = new ArrayList<CommentUI>();
        Set<String> subsetList = new HashSet<String>();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof CommentUI) {
                CommentUI commentUI = (CommentUI) componentUI;
                if (!subsetList.contains(commentUI.getKeyString())) {
                    subsetList.add(commentUI.getKeyString());
                    resultList.add(commentUI);
                }
            }
        }
        return resultList;
    }

    /**
     * A null filter returns the given list itself, not a copy. The filter may replace a component,
     * and the replacement is what is kept; a null result drops it. An empty result always returns
     * the shared EMPTY_COMPONENTUILIST.
     */
    public static ComponentUIList filter(ComponentUIList componentUIList, ComponentUIFilter componentUIFilter) {
        if (componentUIFilter == null) {
            return componentUIList;
        }
        List<ComponentUI> basicList = new ArrayList<ComponentUI>();
        int length = componentUIList.getComponentUICount();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            ComponentUI filtered = componentUIFilter.filter(componentUI);
            if (filtered != null) {
                basicList.add(filtered);
            }
        }
        int resultLength = basicList.size();
        if (resultLength == 0) {
            return EMPTY_COMPONENTUILIST;
        }
        // The array is sized exactly, so toArray fills and returns this new array, which only the
        // new list refers to.
        ComponentUI[] componentUIArray = basicList.toArray(new ComponentUI[resultLength]);
        return new ArrayComponentUIList(componentUIArray);
    }


    /**
     * Include restricted to one poids value, taken from the include key. Only that one subset key
     * is selected.
     */
    private static ExtraitCorpusDef getPoidsExtraitCorpusDef(IncludeKey includeKey, FicheFilter titreFiltre) {
        SubsetKey[] corpusKeyArray = new SubsetKey[]{includeKey.getSubsetKey()};
        int poidsFilter = includeKey.getPoidsFilter();
        FicheSelectOptions selectOptionsList = new FicheSelectOptions();
        selectOptionsList.setCorpusKeyArray(corpusKeyArray);
        selectOptionsList.setPoidsCondition(SelectionUtils.newPoidsCondition(poidsFilter));
        ExtraitCorpusDefBuilder corpusDefBuilder = new ExtraitCorpusDefBuilder();
        corpusDefBuilder.setFicheFilter(titreFiltre);
        corpusDefBuilder.setExtraitName(includeKey.toString());
        corpusDefBuilder.setFicheSelectOptionsList(selectOptionsList);
        return corpusDefBuilder.toExtraitCorpusDef();
    }

    /**
     * Plain include of a subset. A poids condition is set only when the summary knows the subset
     * and returns a range list; otherwise the select options carry the subset key alone. The
     * extract is named after the subset key, while the poids variant is named after the full
     * include key, so the two stay distinct.
     */
    private static ExtraitCorpusDef getNoPoidsExtraitCorpusDef(SubsetKey subsetKey, IncludeSummary includeSummary, FicheFilter titreFiltre) {
        SubsetKey[] corpusKeyArray = new SubsetKey[]{subsetKey};
        RangeList rangeList = null;
        IncludeSummary.SubsetInfo subsetInfo = includeSummary.getSubsetInfo(subsetKey);
        if (subsetInfo != null) {
            rangeList = subsetInfo.getPoidsFilterRangeList();
        }
        FicheSelectOptions selectOptionsList = new FicheSelectOptions();
        selectOptionsList.setCorpusKeyArray(corpusKeyArray);
        if (rangeList != null) {
            selectOptionsList.setPoidsCondition(SelectionUtils.newPoidsCondition(rangeList, true));
        }
        ExtraitCorpusDefBuilder corpusDefBuilder = new ExtraitCorpusDefBuilder();
        corpusDefBuilder.setFicheFilter(titreFiltre);
        corpusDefBuilder.setExtraitName(subsetKey.toString());
        corpusDefBuilder.setFicheSelectOptionsList(selectOptionsList);
        return corpusDefBuilder.toExtraitCorpusDef();
    }

    /**
     * Builds the LIAGE extract over every corpus of the base except the master corpus, which
     * RATTACHEMENT already covers. Returns null when no corpus is left to select, and the caller
     * then adds nothing. Example: corpora A, B, C with B as master, A included without poids and C
     * not included gives two select options: A with its range list, then [C].
     */
    private static ExtraitCorpusDef getLiageExtraitCorpusDef(Corpus currentCorpus, IncludeSummary includeSummary, FicheFilter titreFiltre) {
        SubsetKey path = null;
        Subset subset = currentCorpus.getMasterSubset();
        if ((subset != null) && (subset instanceof Corpus)) {
            path = subset.getSubsetKey();
        }
        CorpusList corpusList = currentCorpus.getBasedefiches();
        int corpusCount = corpusList.getCorpusCount();
        List<SubsetKey> missingSubsetList = new ArrayList<SubsetKey>();
        List<FicheSelectOptions> selectOptionsListList = new ArrayList<FicheSelectOptions>();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = corpusList.getCorpus(i);
            SubsetKey corpusKey = corpus.getSubsetKey();
            // When the master subset is null or not a Corpus, path stays null, so this test never
            // excludes anything and every corpus is considered.
            if (!corpusKey.equals(path)) {
                IncludeSummary.SubsetInfo subsetInfo = includeSummary.getSubsetInfo(corpusKey);
                if (subsetInfo == null) {
                    missingSubsetList.add(corpusKey);
                } else if (!subsetInfo.hasAnyPoidsInclude()) {
                    RangeList poidsFilter = subsetInfo.getPoidsFilterRangeList();
                    FicheSelectOptions selectOptionsList = new FicheSelectOptions();
                    selectOptionsList.setCorpusKeyArray(new SubsetKey[]{corpusKey});
                    selectOptionsList.setPoidsCondition(SelectionUtils.newPoidsCondition(poidsFilter, true));
                    selectOptionsListList.add(selectOptionsList);
                }
            }
        }
        // Corpora absent from the summary are merged into one select option with no poids
        // condition, always placed after the per-corpus options.
        int missingSubsetSize = missingSubsetList.size();
        if (missingSubsetSize > 0) {
            SubsetKey[] corpusKeyArray = missingSubsetList.toArray(new SubsetKey[missingSubsetSize]);
            FicheSelectOptions selectOptionsList = new FicheSelectOptions();
            selectOptionsList.setCorpusKeyArray(corpusKeyArray);
            selectOptionsListList.add(selectOptionsList);
        }
        if (selectOptionsListList.isEmpty()) {
            return null;
        }
        ExtraitCorpusDefBuilder builder = new ExtraitCorpusDefBuilder();
        builder.setFicheFilter(titreFiltre);
        builder.setExtraitName(IncludeKey.LIAGE.toString());
        builder.setFicheSelectOptionsList(selectOptionsListList);
        return builder.toExtraitCorpusDef();
    }

    /**
     * Selects the whole master corpus with no poids condition, under the RATTACHEMENT extract
     * name.
     */
    private static ExtraitCorpusDef getRattachementExtraitCorpusDef(Corpus corpus, FicheFilter titreFiltre) {
        SubsetKey[] corpusKeyArray = new SubsetKey[]{corpus.getSubsetKey()};
        FicheSelectOptions selectOptionsList = new FicheSelectOptions();
        selectOptionsList.setCorpusKeyArray(corpusKeyArray);
        ExtraitCorpusDefBuilder corpusDefBuilder = new ExtraitCorpusDefBuilder();
        corpusDefBuilder.setFicheFilter(titreFiltre);
        corpusDefBuilder.setExtraitName(IncludeKey.RATTACHEMENT.toString());
        corpusDefBuilder.setFicheSelectOptionsList(selectOptionsList);
        return corpusDefBuilder.toExtraitCorpusDef();
    }

    private static ExtraitThesaurusDef getPoidsExtraitThesaurusDef(IncludeKey includeKey, MotcleFilter indexationFilter) {
        SubsetKey[] thesaurusKeyArray = new SubsetKey[]{includeKey.getSubsetKey()};
        int poidsFilter = includeKey.getPoidsFilter();
        MotcleSelectOptions selectOptionsList = new MotcleSelectOptions();
        selectOptionsList.setThesaurusKeyArray(thesaurusKeyArray);
        selectOptionsList.setPoidsCondition(SelectionUtils.newPoidsCondition(poidsFilter));
        ExtraitThesaurusDefBuilder extraitThesaurusBuilder = new ExtraitThesaurusDefBuilder();
        extraitThesaurusBuilder.setMotcleFilter(indexationFilter);
        extraitThesaurusBuilder.setExtraitName(includeKey.toString());
        extraitThesaurusBuilder.setMotcleSelectOptionsList(selectOptionsList);
        return extraitThesaurusBuilder.toExtraitThesaurusDef();
    }

    private static ExtraitThesaurusDef getNoPoidsExtraitThesaurusDef(SubsetKey subsetKey, IncludeSummary includeSummary, MotcleFilter indexationFilter) {
        SubsetKey[] thesaurusKeyArray = new SubsetKey[]{subsetKey};
        RangeList rangeList = null;
        IncludeSummary.SubsetInfo subsetInfo = includeSummary.getSubsetInfo(subsetKey);
        if (subsetInfo != null) {
            rangeList = subsetInfo.getPoidsFilterRangeList();
        }
        MotcleSelectOptions selectOptionsList = new MotcleSelectOptions();
        selectOptionsList.setThesaurusKeyArray(thesaurusKeyArray);
        if (rangeList != null) {
            selectOptionsList.setPoidsCondition(SelectionUtils.newPoidsCondition(rangeList, true));
        }
        ExtraitThesaurusDefBuilder extraitThesaurusBuilder = new ExtraitThesaurusDefBuilder();
        extraitThesaurusBuilder.setMotcleFilter(indexationFilter);
        extraitThesaurusBuilder.setExtraitName(subsetKey.toString());
        extraitThesaurusBuilder.setMotcleSelectOptionsList(selectOptionsList);
        return extraitThesaurusBuilder.toExtraitThesaurusDef();
    }

    /**
     * Same shape as the corpus rattachement: the whole master thesaurus, no poids condition.
     */
    private static ExtraitThesaurusDef getRattachementExtraitThesaurusDef(Thesaurus thesaurus, MotcleFilter indexationFilter) {
        SubsetKey[] thesaurusKeyArray = new SubsetKey[]{thesaurus.getSubsetKey()};
        MotcleSelectOptions selectOptionsList = new MotcleSelectOptions();
        selectOptionsList.setThesaurusKeyArray(thesaurusKeyArray);
        ExtraitThesaurusDefBuilder extraitThesaurusBuilder = new ExtraitThesaurusDefBuilder();
        extraitThesaurusBuilder.setMotcleFilter(indexationFilter);
        extraitThesaurusBuilder.setExtraitName(IncludeKey.RATTACHEMENT.toString());
        extraitThesaurusBuilder.setMotcleSelectOptionsList(selectOptionsList);
        return extraitThesaurusBuilder.toExtraitThesaurusDef();
    }

    private static ExtraitAlbumDef getPoidsExtraitAlbumDef(IncludeKey includeKey, IllustrationFilter illustrationFilter) {
        SubsetKey[] albumKeyArray = new SubsetKey[]{includeKey.getSubsetKey()};
        int poidsFilter = includeKey.getPoidsFilter();
        IllustrationSelectOptions selectOptionsList = new IllustrationSelectOptions();
        selectOptionsList.setAlbumKeyArray(albumKeyArray);
        selectOptionsList.setPoidsCondition(SelectionUtils.newPoidsCondition(poidsFilter));
        ExtraitAlbumDefBuilder extraitAlbumBuilder = new ExtraitAlbumDefBuilder();
        extraitAlbumBuilder.setIllustrationFilter(illustrationFilter);
        extraitAlbumBuilder.setExtraitName(includeKey.toString());
        extraitAlbumBuilder.setIllustrationSelectOptionsList(selectOptionsList);
        return extraitAlbumBuilder.toExtraitAlbumDef();
    }

    private static ExtraitAlbumDef getNoPoidsExtraitAlbumDef(SubsetKey subsetKey, IncludeSummary includeSummary, IllustrationFilter illustrationFilter) {
        SubsetKey[] albumKeyArray = new SubsetKey[]{subsetKey};
        RangeList rangeList = null;
        IncludeSummary.SubsetInfo subsetInfo = includeSummary.getSubsetInfo(subsetKey);
        if (subsetInfo != null) {
            rangeList = subsetInfo.getPoidsFilterRangeList();
        }
        IllustrationSelectOptions selectOptionsList = new IllustrationSelectOptions();
        selectOptionsList.setAlbumKeyArray(albumKeyArray);
        if (rangeList != null) {
            selectOptionsList.setPoidsCondition(SelectionUtils.newPoidsCondition(rangeList, true));
        }
        ExtraitAlbumDefBuilder extraitAlbumBuilder = new ExtraitAlbumDefBuilder();
        extraitAlbumBuilder.setIllustrationFilter(illustrationFilter);
        extraitAlbumBuilder.setExtraitName(subsetKey.toString());
        extraitAlbumBuilder.setIllustrationSelectOptionsList(selectOptionsList);
        return extraitAlbumBuilder.toExtraitAlbumDef();
    }


    /**
     * Shared immutable empty list; every index is out of bounds.
     */
    private static class EmptyComponentUIList implements ComponentUIList {

        EmptyComponentUIList() {
        }

        public int getComponentUICount() {
            return 0;
        }

        public ComponentUI getComponentUI(int pos) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Wraps the array directly without copying, so the array must not be changed after
     * construction.
     */
    private static class ArrayComponentUIList implements ComponentUIList {

        private ComponentUI[] componentUIArray;

        private ArrayComponentUIList(ComponentUI[] componentUIArray) {
            this.componentUIArray = componentUIArray;
        }

        public int getComponentUICount() {
            return componentUIArray.length;
        }

        /**
         * An index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
         */
        public ComponentUI getComponentUI(int pos) {
            return componentUIArray[pos];
        }

    }

}
