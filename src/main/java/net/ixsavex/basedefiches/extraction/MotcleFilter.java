/*
 * Describes, as a graph of filters, what to write for a motcle. Flags cover its own data, and each
 * neighbour (children, parent, previous, next) has a nested filter that applies to that neighbour,
 * where null means the neighbour is left out. The withX methods for the links only test that
 * nested filter for null. Two factories build common shapes. getThesaurusInstance points its
 * children filter at itself, so following childrenFilter from it never reaches null.
 */
package net.ixsavex.basedefiches.extraction;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.selection.FicheSelector;

/**
 * Un objet MotcleFilter indique les éléments d'un mot-clé à extraire. Les liens (enfants, parent,
 * précédent, suivant) sont extraits quand leur filtre est défini, l'indexation quand un sélecteur de
 * fiches est défini.
 */
public class MotcleFilter {

    private boolean withLib = false;
    private boolean withLevel = false;
    private boolean withCommentaire = false;
    private boolean withIntituleThesaurus = false;
    private boolean flat = false;
    private MotcleFilter childrenFilter;
    private MotcleFilter parentFilter;
    private MotcleFilter previousFilter;
    private MotcleFilter nextFilter;
    private FicheSelector indexationFicheSelector;

    public MotcleFilter() {
    }

    /**
     * A filter with nothing set writes the motcle attributes only.
     */
    public boolean isNoneFiltering() {
        // withIntituleThesaurus and flat are not part of this test. Example: a new filter with
        // only setWithIntituleThesaurus(true) still returns true.
        return (!withLib) && (!withLevel) && (!withCommentaire) && (childrenFilter == null) && (parentFilter == null) && (previousFilter == null) && (nextFilter == null) && (indexationFicheSelector == null);
    }

    public boolean withLib() {
        return withLib;
    }

    public void setWithLib(boolean withLib) {
        this.withLib = withLib;
    }

    public boolean withLevel() {
        return withLevel;
    }

    public void setWithLevel(boolean withLevel) {
        this.withLevel = withLevel;
    }

    public void setWithCommentaire(boolean withCommentaire) {
        this.withCommentaire = withCommentaire;
    }

    public boolean isWithIntituleThesaurus() {
        return withIntituleThesaurus;
    }

    public void setWithIntituleThesaurus(boolean withIntituleThesaurus) {
        this.withIntituleThesaurus = withIntituleThesaurus;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    /**
     * Link presence comes from the nested filter alone, so setChildrenFilter(null) turns children
     * off; the same holds for parent, previous and next.
     */
    public boolean withChildren() {
        return (childrenFilter != null);
    }

    public MotcleFilter getChildrenFilter() {
        return childrenFilter;
    }

    public void setChildrenFilter(MotcleFilter childrenFilter) {
        this.childrenFilter = childrenFilter;
    }

    public boolean withParent() {
        return (parentFilter != null);
    }

    public MotcleFilter getParentFilter() {
        return parentFilter;
    }

    public void setParentFilter(MotcleFilter parentFilter) {
        this.parentFilter = parentFilter;
    }

    public boolean withPrevious() {
        return (previousFilter != null);
    }

    public MotcleFilter getPreviousFilter() {
        return previousFilter;
    }

    public void setPreviousFilter(MotcleFilter previousFilter) {
        this.previousFilter = previousFilter;
    }

    public boolean withNext() {
        return (nextFilter != null);
    }

    public MotcleFilter getNextFilter() {
        return nextFilter;
    }

    public void setNextFilter(MotcleFilter nextFilter) {
        this.nextFilter = nextFilter;
    }

    /**
     * The same rule applies to indexation: a non-null selector turns it on.
     */
    public boolean includeIndexation() {
        return (indexationFicheSelector != null);
    }

    public FicheSelector getIndexationFicheSelector() {
        return indexationFicheSelector;
    }

    public void setIndexationFicheSelector(FicheSelector indexationFicheSelector) {
        this.indexationFicheSelector = indexationFicheSelector;
    }

    /**
     * The motcle alone: libellés, level and commentaire, with its parent, children, previous and
     * next by their libellés, and the abridged fiches it indexes when basedefiches is given.
     */
    public static MotcleFilter getAloneInstance(Basedefiches basedefiches, FicheEligibility ficheEligibility) {
        MotcleFilter motcleFilter = new MotcleFilter();
        motcleFilter.setWithLib(true);
        motcleFilter.setWithLevel(true);
        motcleFilter.setWithCommentaire(true);
        // One shared libFilter serves all four links. It sets only withLib and has no links
        // itself, so the neighbours are described one level deep. Because it is shared, changing
        // it later changes all four links at once.
        MotcleFilter libFilter = new MotcleFilter();
        libFilter.setWithLib(true);
        motcleFilter.setParentFilter(libFilter);
        motcleFilter.setChildrenFilter(libFilter);
        motcleFilter.setPreviousFilter(libFilter);
        motcleFilter.setNextFilter(libFilter);
        // The selector is null when basedefiches is null, which leaves indexation off.
        motcleFilter.setIndexationFicheSelector(newIndexationFicheSelector(basedefiches, ficheEligibility));
        return motcleFilter;
    }

    /**
     * The same filter with a null basedefiches, so the indexation selector is null.
     */
    public static MotcleFilter getAloneInstance(FicheEligibility ficheEligibility) {
        return getAloneInstance(null, ficheEligibility);
    }

    /**
     * The whole tree: each motcle with its libellés and level, its children with the same filter,
     * and the abridged fiches it indexes when basedefiches is given.
     */
    public static MotcleFilter getThesaurusInstance(Basedefiches basedefiches, FicheEligibility ficheEligibility) {
        MotcleFilter motcleFilter = new MotcleFilter();
        motcleFilter.setWithLib(true);
        motcleFilter.setWithLevel(true);
        // Self-reference: each child is filtered with this same object, so libellés, level and
        // indexation apply at every depth of the subtree.
        motcleFilter.setChildrenFilter(motcleFilter);
        motcleFilter.setIndexationFicheSelector(newIndexationFicheSelector(basedefiches, ficheEligibility));
        return motcleFilter;
    }

    /**
     * Shared by both factories. It builds a new selector on each call, so two filters never share
     * one.
     */
    private static FicheSelector newIndexationFicheSelector(Basedefiches basedefiches, FicheEligibility ficheEligibility) {
        if (basedefiches == null) {
            return null;
        }
        FicheSelector ficheSelector = new FicheSelector(basedefiches, 0);
        ficheSelector.setFicheEligibility(ficheEligibility);
        // The selector gets the caller's eligibility and one wrapper around the filter returned by
        // FicheFilter.newAbregeFicheInstance.
        ficheSelector.addFicheFilterWrapper(new FicheFilterWrapper(FicheFilter.newAbregeFicheInstance()));
        return ficheSelector;
    }

}
