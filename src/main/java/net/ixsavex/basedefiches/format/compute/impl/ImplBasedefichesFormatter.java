/*
 * Formats one subset item into a single string or a list of strings according to a FormatDef.
 * Options read from the definition at construction choose positional mode, which picks one item by
 * index, or limited list mode. Each call checks the pointer type, builds a FormatSource, fetches
 * the resolver list for the caller's localisation and runs the matching builder over it. When the
 * builder yields nothing, the fallback is the fiche's default property, formatted with the format
 * chosen in endInit, or else the definition's default value.
 */
package net.ixsavex.basedefiches.format.compute.impl;

import java.util.Collections;
import java.util.List;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatUtils;
import net.ixsavex.basedefiches.format.compute.BasedefichesFormatter;
import net.ixsavex.basedefiches.format.compute.FormatComputeUtils;
import net.ixsavex.basedefiches.format.compute.FormatResolver;
import net.ixsavex.basedefiches.format.compute.FormatResolverList;
import net.ixsavex.basedefiches.format.compute.FormatResolverListProvider;
import net.ixsavex.basedefiches.format.compute.FormatResult;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.resolvers.FicheItemFormatResolver;
import net.ixsavex.basedefiches.format.patterns.FicheItemFormat;
import net.ixsavex.basedefiches.include.IncludeSummaryMap;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.pointeurs.SubsetItemPointeur;
import net.ixsavex.util.format.FormatDef;
import net.ixsavex.util.format.FormatUtils;
import net.ixsavex.util.localisation.LocalisationInfo;

public class ImplBasedefichesFormatter implements BasedefichesFormatter {

    private boolean lineSeparator;
    private short castType;
    private Subset subset;
    private FieldKey defaultProprieteKey;
    /**
     * -1 selects list mode; any other value is a target index for positional mode, and 999999999
     * there means the last item.
     */
    private int position;
    /**
     * In positional mode, fall back to the last item when the requested index exceeds the items
     * available.
     */
    private boolean fillByLast;
    /**
     * Stays null unless the subset is a Corpus whose metadata has a field for defaultProprieteKey;
     * getDefaultString relies on this to know the pointer is a fiche.
     */
    private FicheItemFormat defaultPropItemFormat;
    private String defaultValue;
    private FormatDef formatDef;
    private FormatResolverListProvider formatResolverListProvider;

    public ImplBasedefichesFormatter(Subset subset, FormatDef formatDef, FormatResolverListProvider formatResolverListProvider) {
        this.subset = subset;
        this.lineSeparator = FormatUtils.isLineSeparator(formatDef);
        this.castType = FormatUtils.getCast(formatDef);
        this.defaultProprieteKey = BasedefichesFormatUtils.getDefaultProprieteKey(formatDef);
        this.position = FormatUtils.getPosition(formatDef);
        this.fillByLast = FormatUtils.isFillByLast(formatDef);
        this.defaultValue = FormatUtils.getDefaultValue(formatDef);
        this.formatDef = formatDef;
        this.formatResolverListProvider = formatResolverListProvider;
        // Runs last because it reads subset, defaultProprieteKey and formatResolverListProvider,
        // which are set above.
        endInit();
    }

    private void endInit() {
        if ((subset instanceof Corpus) && (defaultProprieteKey != null)) {
            Corpus corpus = (Corpus) subset;
            CorpusField corpusField = corpus.getCorpusMetadata().getCorpusFieldByFieldKey(defaultProprieteKey);
            if (corpusField != null) {
                short ficheItemType = corpusField.getFicheItemType();
                // The list is fetched with null localisation only to inspect its first resolver;
                // reading index 0 expects the list to hold at least one resolver.
                FormatResolverList formatResolverList = this.formatResolverListProvider.getFormatResolverList(null);
                FormatResolver formatResolver = formatResolverList.getFormatResolver(0);
                if (formatResolver instanceof FicheItemFormatResolver) {
                    FicheItemFormatResolver ficheItemFormatResolver = (FicheItemFormatResolver) formatResolver;
                    // Reuse the first resolver's item format only when it handles the same fiche
                    // item type as the default field. When the type differs, or the first resolver
                    // is of another kind, a default format for that type is built.
                    if (ficheItemFormatResolver.isSameType(ficheItemType)) {
                        this.defaultPropItemFormat = ficheItemFormatResolver.getFicheItemFormat();
                    } else {
                        this.defaultPropItemFormat = FicheItemFormat.newDefaultInstance(ficheItemType);
                    }
                } else {
                    this.defaultPropItemFormat = FicheItemFormat.newDefaultInstance(ficheItemType);
                }
            }
        }
    }

    @Override
    public boolean isLineSeparator() {
        return lineSeparator;
    }

    @Override
    public short getCastType() {
        return castType;
    }

    @Override
    public List<String> formatToList(SubsetItemPointeur subsetItemPointeur, IncludeSummaryMap includeSummaryMap, LocalisationInfo localisationInfo) {
        testSubsetItemPointeur(subsetItemPointeur);
        FormatResult formatResult = resolve(subsetItemPointeur, includeSummaryMap, localisationInfo);
        List<String> result = formatResult.getResultList();
        // A null list means the builder produced nothing; the fallback string becomes a
        // one-element list, and null is returned when there is no fallback either.
        if (result == null) {
            String s = getDefaultString(subsetItemPointeur, localisationInfo);
            if (s != null) {
                result = Collections.singletonList(s);
            }
        }
        return result;
    }

    @Override
    public String formatToString(SubsetItemPointeur subsetItemPointeur, IncludeSummaryMap includeSummaryMap, LocalisationInfo localisationInfo) {
        testSubsetItemPointeur(subsetItemPointeur);
        FormatResult formatResult = resolve(subsetItemPointeur, includeSummaryMap, localisationInfo);
        String result = formatResult.getResultString();
        if (result == null) {
            result = getDefaultString(subsetItemPointeur, localisationInfo);
        }
        return result;
    }

    private void testSubsetItemPointeur(SubsetItemPointeur subsetItemPointeur) {
        // For a corpus every item must be a FichePointeur, which lets getDefaultString cast
        // without a check.
        if ((subset instanceof Corpus) && (!(subsetItemPointeur instanceof FichePointeur))) {
            throw new IllegalArgumentException("subsetItemPointeur must be an instance of FichePointeur");
        }
    }

    private FormatResult resolve(SubsetItemPointeur subsetItemPointeur, IncludeSummaryMap includeSummaryMap, LocalisationInfo localisationInfo) {
        FormatSource formatSource = FormatComputeUtils.toFormatSource(subsetItemPointeur, includeSummaryMap, localisationInfo);
        // The resolver list is requested on every call with the caller's localisation, while
        // endInit passes null.
        FormatResolverList formatResolverList = formatResolverListProvider.getFormatResolverList(localisationInfo);
        if (position != -1) {
            ImplPositionFormatBuilder implPositionFormatBuilder = new ImplPositionFormatBuilder(formatSource, position, fillByLast);
            return implPositionFormatBuilder.resolve(formatResolverList);
        } else {
            // The limit builder receives the whole FormatDef rather than options extracted here.
            ImplLimitFormatBuilder implLimitFormatBuilder = new ImplLimitFormatBuilder(formatSource, formatDef);
            return implLimitFormatBuilder.resolve(formatResolverList);
        }
    }

    private String getDefaultString(SubsetItemPointeur subsetItemPointeur, LocalisationInfo localisationInfo) {
        String result = null;
        if (defaultPropItemFormat != null) {
            // The cast holds because defaultPropItemFormat is set only for Corpus subsets, and
            // testSubsetItemPointeur has already required a FichePointeur for them.
            FichePointeur fichePointeur = (FichePointeur) subsetItemPointeur;
            Object value = fichePointeur.getValue(defaultProprieteKey);
            if (value != null) {
                result = defaultPropItemFormat.formatFicheItem((FicheItem) value, localisationInfo);
            }
        }
        // If defaultValue is null as well, callers receive null.
        if (result == null) {
            result = defaultValue;
        }
        return result;
    }

}
