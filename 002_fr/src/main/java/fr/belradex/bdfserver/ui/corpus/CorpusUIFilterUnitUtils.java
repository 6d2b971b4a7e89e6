/*
 * Turns the components of a corpus form into a FilterUnitList. toFilterUnitList walks the
 * components in order and adds one unit for each field. For each include, it asks a private helper
 * for an extract definition of the matching kind: corpus, thesaurus, album or addenda. The helpers
 * share one pattern: they build a select options object for one key, add a poids condition when
 * there is one, set a shared filter and an extract name, and hand these to the matching Def
 * builder. An IncludeSummary, computed once over the whole component list, gives the no-poids and
 * liage helpers the poids ranges recorded for each subset.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.ComponentUIList;

import java.util.ArrayList;
import java.util.List;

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
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.IllustrationSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.primitives.RangeList;

/**
 * Filter units of a corpus form, moved out of CorpusUIUtils: they rest on the newer extraction
 * definitions (extraction.api, extraction.builders, extraction.filterunit) that the build does not
 * hold, and nothing calls them. This file stays out of the build (README, left-out files).
 */
public class CorpusUIFilterUnitUtils {

    /**
     * Units follow the order of the components, so the list mirrors the layout of the form. The
     * chrono and intitule flags only append units after every component has been handled. A
     * component that is neither a FieldUI nor an IncludeUI adds nothing.
     */
    public static FilterUnitList toFilterUnitList(Corpus corpus, ComponentUIList componentUIList, boolean chronoMode, boolean intituleMode) {
        // One fiche filter, one mot-clé filter and one illustration filter are built once here and
        // reused by every extract of their kind created in this call.
        FicheFilter titreFiltre = FicheFilterBuilder.TITRE_FICHEFILTER;
        MotcleFilter indexationFiltre = MotcleFilterBuilder.INDEXATION_MOTCLEFILTER;
        IllustrationFilter illustrationFilter = IllustrationFilterBuilder.FICHE_ILLUSTRATIONFILTER;
        // The summary covers every include of the list, not only those before the current
        // component. A no-poids include therefore also sees poids includes placed after it in the
        // form.
        IncludeSummary includeSummary = CorpusUIUtils.getIncludeSummary(componentUIList);
        FilterUnitListBuilder builder = new FilterUnitListBuilder();
        int length = componentUIList.getComponentUICount();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            // Each component falls into at most one branch. An IncludeUI whose key matches none of
            // the include kinds tested below adds no unit.
            if (componentUI instanceof FieldUI) {
                FieldKey fieldKey = ((FieldUI) componentUI).getCorpusField().getFieldKey();
                // A field contributes only its key; the second argument is left null here.
                builder.addFieldKey(fieldKey, null);
            } else if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                IncludeKey includeKey = includeUI.getIncludeKey();
                // A chrono include adds its chrono unit at its own position among the units.
                if (includeKey.isChronoInclude()) {
                    builder.addChronoFilter();
                } else if (includeKey.isCorpusInclude()) {
                    // An include with its own poids filter selects by that single integer. An
                    // include without one takes whatever range list the summary records for its
                    // subset.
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
                    // Special includes are matched by equality with the IncludeKey constants. A
                    // special key that equals none of the three constants adds nothing.
                    if (includeKey.equals(IncludeKey.ASSOCIATION)) {
                        // Association needs no per-form data, so the same predefined addenda
                        // definition is added each time.
                        builder.addExtraitAddendaFilter(ExtraitAddendaDefBuilder.ASSOCIATION_EXTRAITADDENDADEF);
                    } else if (includeKey.equals(IncludeKey.LIAGE)) {
                        ExtraitCorpusDef extraitCorpusDef = getLiageExtraitCorpusDef(corpus, includeSummary, titreFiltre);
                        // The liage helper returns null when no corpus of the base qualifies, and
                        // then no unit is added at all rather than an empty extract.
                        if (extraitCorpusDef != null) {
                            builder.addExtraitCorpusFilter(extraitCorpusDef);
                        }
                    } else if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
                        // Rattachement follows the master subset of the corpus. With no master, or
                        // with a master that is neither a Thesaurus nor a Corpus, no unit is
                        // added.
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
        // This runs after the loop, so the chrono unit from this flag comes after all component
        // units. It does not depend on any chrono include met in the loop, which adds its own unit
        // at that include's position.
        if (chronoMode) {
            builder.addChronoFilter();
        }
        if (intituleMode) {
            builder.addIntituleFicheFilter();
        }
        return builder.toFilterUnitList();
    }

    /**
     * Selects the fiches of the include's single corpus whose poids meets the include's integer
     * filter. The extract is named from the include key, whereas the no-poids variant takes its
     * name from the subset key.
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
     * Selects fiches from one corpus. The poids condition comes only from the summary, never from
     * the include key.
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
        // When the summary has no entry for the subset, or its range list is null, no poids
        // condition is set. Otherwise the condition is built from the ranges with the flag true,
        // the same call the liage helper makes.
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
     * Builds one extract over the corpora of the base, skipping the master corpus when the master
     * subset is a Corpus. Corpora with a summary entry but no poids include each get their own
     * options with a range condition. Corpora with no entry are grouped into one options object
     * added last. Corpora whose entry has a poids include are left out. Example: A (master), B (no
     * entry), C (entry, no poids include) and D (entry with a poids include) give [C with its
     * ranges] then [B].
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
            // With no master corpus, path stays null, and equals on a non-null key returns false
            // for null by the Object contract, so no corpus is skipped.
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
        int missingSubsetSize = missingSubsetList.size();
        // The grouped options carry every corpus lacking a summary entry and have no poids
        // condition, so those corpora are selected by key alone.
        if (missingSubsetSize > 0) {
            SubsetKey[] corpusKeyArray = missingSubsetList.toArray(new SubsetKey[missingSubsetSize]);
            FicheSelectOptions selectOptionsList = new FicheSelectOptions();
            selectOptionsList.setCorpusKeyArray(corpusKeyArray);
            selectOptionsListList.add(selectOptionsList);
        }
        // The list is empty when every corpus of the base is the master or has a poids include;
        // toFilterUnitList checks for this null.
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
     * Selects from the master corpus with no poids condition, under the RATTACHEMENT name rather
     * than the corpus key.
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

    /**
     * Thesaurus counterpart of the corpus poids helper, built from the thesaurus key and the
     * shared mot-clé filter. The builder receives a single MotcleSelectOptions.
     */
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

    /**
     * Thesaurus counterpart of the no-poids corpus helper. Without a summary entry or range list,
     * no poids condition is set, and the extract is named from the subset key.
     */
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
     * Takes the master thesaurus with no poids condition, named RATTACHEMENT, using the shared
     * mot-clé filter.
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

    /**
     * Album counterpart of the poids helpers. It keys on the include's single album and applies
     * the shared illustration filter with the include's integer poids filter.
     */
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

    /**
     * Album counterpart of the no-poids helpers. The poids condition comes only from the summary's
     * range list for this album and is absent when there is no entry or list.
     */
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

}
