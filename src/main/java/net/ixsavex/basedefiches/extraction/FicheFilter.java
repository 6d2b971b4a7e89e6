/*
 * Describes what is written for a fiche. A FieldFilter chooses entête and corps de fiche fields,
 * and an IncludeFilter chooses extra parts such as intitulé, associations, chrono, langue, liage
 * and indexation. Formatting flags and an optional group clause complete the setup. Static
 * factories build the usual presets, and the full-fiche preset nests selectors for linked fiches
 * and motclés. As a FilterInfoList, the filter rebuilds its list of filter infos from the field
 * and include filters and caches the result for index access.
 */
package net.ixsavex.basedefiches.extraction;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.extraction.filterinfo.FilterInfo;
import net.ixsavex.basedefiches.extraction.filterinfo.FilterInfoList;
import net.ixsavex.basedefiches.extraction.filterinfo.FilterInfoListBuilder;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.MotcleSelector;

/**
 * Un objet FicheFilter stocke les filtres pour une fiche
 *
 */
public class FicheFilter implements FilterInfoList {

    /**
     * Both filters start empty with the public constructor; the private constructor replaces them
     * with preconfigured ones from the factories.
     */
    FieldFilter fieldFilter = new FieldFilter();
    IncludeFilter includeFilter = new IncludeFilter();
    private GroupClause groupClause = null;
    private String extraitName = null;
    private boolean withCorpusIntitule = false;
    private boolean flat = false;
    private boolean typetag = false;
    /**
     * Cache built by getFilterInfoCount and read by getFilterInfo.
     */
    private FilterInfoList filterInfoList;

    public FicheFilter() {
    }

    private FicheFilter(FieldFilter fieldFilter, IncludeFilter includeFilter) {
        this.fieldFilter = fieldFilter;
        this.includeFilter = includeFilter;
    }

    public FieldFilter getFieldFilter() {
        return fieldFilter;
    }

    public IncludeFilter getIncludeFilter() {
        return includeFilter;
    }

    public GroupClause getGroupClause() {
        return groupClause;
    }

    public void setGroupClause(GroupClause groupTemplate) {
        this.groupClause = groupTemplate;
    }

    public String getExtraitName() {
        return extraitName;
    }

    public void setExtraitName(String extraitName) {
        this.extraitName = extraitName;
    }

    /**
     * Entête limited to TITRE and SOUSTITRE, with no corps de fiche. Only the fiche intitulé is
     * switched on in the include filter. This preset is reused inside newFicheInstance to describe
     * linked fiches.
     */
    public static FicheFilter newAbregeFicheInstance() {
        FieldFilter fieldFilter = new FieldFilter();
        fieldFilter.setEnteteFiltering(FieldFilter.PART_FILTERING);
        fieldFilter.addEnteteFieldKey(FieldKey.TITRE);
        fieldFilter.addEnteteFieldKey(FieldKey.SOUSTITRE);
        fieldFilter.setCorpsdeficheFiltering(FieldFilter.NONE_FILTERING);
        IncludeFilter includeFilter = new IncludeFilter();
        includeFilter.setIntituleFicheInclude(true);
        FicheFilter ficheFilter = new FicheFilter(fieldFilter, includeFilter);
        return ficheFilter;
    }

    /**
     * Sets both field levels to NONE_FILTERING and keeps a fresh IncludeFilter, so no field is
     * selected.
     */
    public static FicheFilter newIdFicheInstance() {
        FieldFilter fieldFilter = new FieldFilter();
        fieldFilter.setEnteteFiltering(FieldFilter.NONE_FILTERING);
        fieldFilter.setCorpsdeficheFiltering(FieldFilter.NONE_FILTERING);
        FicheFilter ficheFilter = new FicheFilter(fieldFilter, new IncludeFilter());
        return ficheFilter;
    }

    /**
     * Selects every entête and corps de fiche field and switches on intitulé, associations, chrono
     * and langue. Linked fiches are selected with the eligibility rule and shown through the
     * abrégé preset. That preset has no liage selector of its own, so the nesting stops at one
     * level. Indexation motclés are shown with their libellé. liageAndIndextionFlat sets flat on
     * both nested filters, while liageTypetag affects only the linked fiches. Both nested
     * selectors use working language 0.
     */
    public static FicheFilter newFicheInstance(Basedefiches basedefiches, FicheEligibility ficheEligibility, boolean liageAndIndextionFlat, boolean liageTypetag) {
        FieldFilter fieldFilter = new FieldFilter();
        fieldFilter.setEnteteFiltering(FieldFilter.ALL_FILTERING);
        fieldFilter.setCorpsdeficheFiltering(FieldFilter.ALL_FILTERING);
        IncludeFilter includeFilter = new IncludeFilter();
        includeFilter.setIntituleFicheInclude(true);
        includeFilter.setAssociationInclude(true);
        includeFilter.setChronoInclude(true);
        includeFilter.setLangueInclude(true);
        FicheSelector ficheSelector = new FicheSelector(basedefiches, 0);
        FicheFilter liageFicheFilter = newAbregeFicheInstance();
        liageFicheFilter.setFlat(liageAndIndextionFlat);
        liageFicheFilter.setTypetag(liageTypetag);
        ficheSelector.addFicheFilterWrapper(new FicheFilterWrapper(liageFicheFilter));
        ficheSelector.setFicheEligibility(ficheEligibility);
        includeFilter.setLiageFicheSelector(ficheSelector);
        MotcleSelector motcleSelector = new MotcleSelector(basedefiches, 0);
        MotcleFilter motcleFilter = new MotcleFilter();
        motcleFilter.setWithLib(true);
        motcleFilter.setFlat(liageAndIndextionFlat);
        motcleSelector.addMotcleFilterWrapper(new MotcleFilterWrapper(motcleFilter));
        includeFilter.setIndexationMotcleSelector(motcleSelector);
        FicheFilter ficheFilter = new FicheFilter(fieldFilter, includeFilter);
        return ficheFilter;
    }

    public boolean isWithCorpusIntitule() {
        return withCorpusIntitule;
    }

    public void setWithCorpusIntitule(boolean withCorpusIntitule) {
        this.withCorpusIntitule = withCorpusIntitule;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isTypetag() {
        return typetag;
    }

    public void setTypetag(boolean typetag) {
        this.typetag = typetag;
    }

    /**
     * No field is selected and nothing is included: the fiche is written as an empty element.
     */
    public boolean isEmptyFicheFilter() {
        return fieldFilter.isNoneFiltrering() && (!includeFilter.isIntituleFicheInclude()) && (!includeFilter.isAssociationInclude()) && (!includeFilter.isChronoInclude()) && (!includeFilter.isLangueInclude()) && (includeFilter.getLiageFicheSelector() == null) && (includeFilter.getIndexationMotcleSelector() == null);
    }

    /**
     * True for both ALL_FILTERING and PART_FILTERING, so a partial corps de fiche selection also
     * counts.
     */
    public boolean isWithCorpsdefiche() {
        return (fieldFilter.getCorpsdeficheFiltering() != FieldFilter.NONE_FILTERING);
    }

    /**
     * The list is rebuilt from the field and include filters at each call, so later changes to
     * them are seen: entête, corps de fiche, chrono and langue, in this order.
     */
    @Override
    public int getFilterInfoCount() {
        FilterInfoListBuilder builder = new FilterInfoListBuilder();
        if (fieldFilter.getEnteteFiltering() == FieldFilter.ALL_FILTERING) {
            builder.addEnteteFilter();
        } else if (fieldFilter.getEnteteFiltering() == FieldFilter.PART_FILTERING) {
            // In PART mode the keys are added in the order they were first added to the field
            // filter.
            for (Object fieldKey : fieldFilter.getEnteteFieldKeyList()) {
                builder.addFieldKey((FieldKey) fieldKey);
            }
        }
        // The corps de fiche keys come after the entête ones. For newFicheInstance the builder
        // gets four calls: entête, corps de fiche, chrono and LANG.
        if (fieldFilter.getCorpsdeficheFiltering() == FieldFilter.ALL_FILTERING) {
            builder.addCorpsdeficheFilter();
        } else if (fieldFilter.getCorpsdeficheFiltering() == FieldFilter.PART_FILTERING) {
            for (Object fieldKey : fieldFilter.getCorpsdeficheFieldKeyList()) {
                builder.addFieldKey((FieldKey) fieldKey);
            }
        }
        if (includeFilter.isChronoInclude()) {
            builder.addChronoFilter();
        }
        if (includeFilter.isLangueInclude()) {
            builder.addFieldKey(FieldKey.LANG);
        }
        filterInfoList = builder.toFilterInfoList();
        return filterInfoList.getFilterInfoCount();
    }

    @Override
    public FilterInfo getFilterInfo(int idx) {
        if (filterInfoList == null) {
            getFilterInfoCount();
        }
        return filterInfoList.getFilterInfo(idx);
    }

}
