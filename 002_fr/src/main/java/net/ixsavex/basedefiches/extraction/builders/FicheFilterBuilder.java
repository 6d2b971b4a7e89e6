/*
 * Builds FicheFilter objects that list the filter units an extraction applies to a fiche and
 * record whether the corpsdefiche is involved. A builder wraps one InternalFicheFilter:
 * updateFilterUnitList copies the units into an array and sets the corpsdefiche flag while doing
 * so, and toFicheFilter hands out that same instance. newFicheInstance assembles a full default
 * unit list through FilterUnitListBuilder. TITRE_FICHEFILTER is a fixed two-unit filter, the titre
 * field plus intitule, and newFicheInstance uses it for its corpus extract.
 */
package net.ixsavex.basedefiches.extraction.builders;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.ExtraitAddendaDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitAlbumDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitCorpusDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitThesaurusDef;
import net.ixsavex.basedefiches.extraction.api.FicheFilter;
import net.ixsavex.basedefiches.extraction.filterunit.CorpsdeficheFilterUnit;
import net.ixsavex.basedefiches.extraction.filterunit.FieldKeyFilterUnit;
import net.ixsavex.basedefiches.extraction.filterunit.FilterUnit;
import net.ixsavex.basedefiches.extraction.filterunit.FilterUnitList;
import net.ixsavex.basedefiches.extraction.filterunit.FilterUnitListBuilder;
import net.ixsavex.basedefiches.extraction.filterunit.FilterUnitUtils;
import net.ixsavex.basedefiches.extraction.filterunit.TypePrefixFilterUnit;
import net.ixsavex.basedefiches.selection.MotcleSelector;

public class FicheFilterBuilder implements ExtractionConstants {

    /**
     * A single shared instance with a fixed "fiche" tag, created once and reused by
     * newFicheInstance.
     */
    public final static FicheFilter TITRE_FICHEFILTER = new TitreFicheFilter();
    private InternalFicheFilter internalFicheFilter = new InternalFicheFilter();

    public FicheFilterBuilder() {

    }

    /**
     * Returns the builder's own instance rather than a copy, so later calls to parseTagName or
     * updateFilterUnitList still change it.
     */
    public FicheFilter toFicheFilter() {
        return internalFicheFilter;
    }

    public void parseTagName(String tagName) {
        tagName = BuilderUtils.testTagName(tagName, "fiche");
        internalFicheFilter.setTagName(tagName);
    }

    /**
     * Null is allowed and clears the units; the filter then reports zero units and, with no
     * indexation selector, counts as empty.
     */
    public void updateFilterUnitList(FilterUnitList filterUnitList) {
        internalFicheFilter.updateFilterUnitList(filterUnitList);
    }

    /**
     * Adds, in this order, the entete, corpsdefiche, addenda, thesaurus, corpus, album, chrono,
     * LANG field and intitule units. The nested extract definitions are built around shared
     * default filters, so every call makes a new unit list but reuses those defaults.
     */
    public static FicheFilter newFicheInstance(String tagName) {
        ExtraitCorpusDef extraitCorpusDef = BuilderUtils.getExtraitCorpusDef(TITRE_FICHEFILTER, IntituleClauseBuilder.DEFAULT);
        ExtraitThesaurusDef extraitThesaurusDef = BuilderUtils.getExtraitThesaurusDef(MotcleFilterBuilder.INDEXATION_MOTCLEFILTER);
        ExtraitAlbumDef extraitAlbumDef = BuilderUtils.getExtraitAlbumDef(IllustrationFilterBuilder.FICHE_ILLUSTRATIONFILTER);
        ExtraitAddendaDef extraitAddendaDef = ExtraitAddendaDefBuilder.ASSOCIATION_EXTRAITADDENDADEF;
        FilterUnitListBuilder filterUnitListBuilder = new FilterUnitListBuilder();
        filterUnitListBuilder.addEnteteFilter();
        filterUnitListBuilder.addCorpsdeficheFilter();
        filterUnitListBuilder.addExtraitAddendaFilter(extraitAddendaDef);
        filterUnitListBuilder.addExtraitThesaurusFilter(extraitThesaurusDef);
        filterUnitListBuilder.addExtraitCorpusFilter(extraitCorpusDef);
        filterUnitListBuilder.addExtraitAlbumFilter(extraitAlbumDef);
        filterUnitListBuilder.addChronoFilter();
        filterUnitListBuilder.addFieldKey(FieldKey.LANG, null);
        filterUnitListBuilder.addIntituleFicheFilter();
        FicheFilterBuilder builder = new FicheFilterBuilder();
        builder.parseTagName(tagName);
        builder.updateFilterUnitList(filterUnitListBuilder.toFilterUnitList());
        return builder.toFicheFilter();
    }

    /**
     * Leaves the tag at its "fiche" default; to get another tag, use a builder directly.
     */
    public static FicheFilter fromFilterUnitList(FilterUnitList filterUnitList) {
        FicheFilterBuilder builder = new FicheFilterBuilder();
        builder.updateFilterUnitList(filterUnitList);
        return builder.toFicheFilter();
    }


    /**
     * getFilterUnitCount and getFilterUnit agree on exactly two units: index 0 is the titre field
     * unit and index 1 the shared intitule unit, and any other index throws
     * IndexOutOfBoundsException. It never reports a corpsdefiche dependency.
     */
    private static class TitreFicheFilter implements FicheFilter {

        private FilterUnit titreFilterUnit = FilterUnitUtils.getFieldKeyFilterUnit(FieldKey.TITRE, null);

        TitreFicheFilter() {

        }

        @Override
        public boolean isEmptyFicheFilter() {
            return false;
        }

        @Override
        public boolean isWithCorpsdefiche() {
            return false;
        }

        @Override
        public int getFilterUnitCount() {
            return 2;
        }

        @Override
        public FilterUnit getFilterUnit(int idx) {
            if (idx == 0) {
                return titreFilterUnit;
            } else if (idx == 1) {
                return FilterUnitUtils.INTITULEFICHE_FILTERUNIT;
            } else {
                throw new IndexOutOfBoundsException();
            }
        }

        @Override
        public String getTagName() {
            return "fiche";
        }

    }

    private static class InternalFicheFilter implements FicheFilter {

        private FilterUnit[] filterUnitArray;
        private boolean withCorpsdefiche = false;
        private String tagName = "fiche";
        private MotcleSelector indexationMotcleSelector = null;

        InternalFicheFilter() {

        }

        /**
         * A filter counts as empty only when no unit array was set and there is no indexation
         * selector. A unit list with zero units still produces a non-null array, so that filter is
         * not empty.
         */
        @Override
        public boolean isEmptyFicheFilter() {
            if (filterUnitArray != null) {
                return false;
            }
            if (indexationMotcleSelector != null) {
                return false;
            }
            return true;
        }

        @Override
        public boolean isWithCorpsdefiche() {
            return withCorpsdefiche;
        }

        @Override
        public int getFilterUnitCount() {
            if (filterUnitArray == null) {
                return 0;
            }
            return filterUnitArray.length;
        }

        /**
         * There is no bounds or null check: before any non-null unit list is set this throws
         * NullPointerException, so callers keep idx below getFilterUnitCount.
         */
        @Override
        public FilterUnit getFilterUnit(int idx) {
            return filterUnitArray[idx];
        }

        @Override
        public String getTagName() {
            return tagName;
        }

        private void setTagName(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Null clears the array. Otherwise each unit is copied by position, and withCorpsdefiche
         * becomes true for a CorpsdeficheFilterUnit, for a FieldKeyFilterUnit whose key
         * ownsToCorpsdefiche, or for a TypePrefixFilterUnit of category 3.
         */
        private void updateFilterUnitList(FilterUnitList filterUnitList) {
            if (filterUnitList == null) {
                filterUnitArray = null;
                return;
            }
            int nbUnit = filterUnitList.getFilterUnitCount();
            // The array is sized from the list count, so unit i of the list lands at
            // filterUnitArray[i] and indexes stay aligned.
            filterUnitArray = new FilterUnit[nbUnit];
            for (int i = 0; i < nbUnit; i++) {
                FilterUnit filterUnit = filterUnitList.getFilterUnit(i);
                if (filterUnit instanceof CorpsdeficheFilterUnit) {
                    withCorpsdefiche = true;
                } else if (filterUnit instanceof FieldKeyFilterUnit) {
                    FieldKeyFilterUnit fieldKeyFilterUnit = (FieldKeyFilterUnit) filterUnit;
                    FieldKey fieldKey = fieldKeyFilterUnit.getFieldKey();
                    if (fieldKey.ownsToCorpsdefiche()) {
                        withCorpsdefiche = true;
                    }
                } else if (filterUnit instanceof TypePrefixFilterUnit) {
                    TypePrefixFilterUnit typePrefixFilterUnit = (TypePrefixFilterUnit) filterUnit;
                    if (typePrefixFilterUnit.getCategory() == 3) {
                        withCorpsdefiche = true;
                    }
                }
                filterUnitArray[i] = filterUnit;
            }

        }

    }

}
