/*
 * An immutable holder pairing a motcle with the filter to apply to it and a weight. The
 * two-argument constructor delegates with weight 0.
 */
package net.ixsavex.basedefiches.extraction;

import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Un mot-clé extrait avec son filtre et son poids (0 quand il n'en a pas).
 */
public class MotcleExtractInfo {

    private Motcle motcle;
    private MotcleFilter motcleFilter;
    /**
     * There is no range check: the weight is stored as given, negative values included.
     */
    private int poids;

    public MotcleExtractInfo(Motcle motcle, MotcleFilter motcleFilter) {
        this(motcle, motcleFilter, 0);
    }

    public MotcleExtractInfo(Motcle motcle, MotcleFilter motcleFilter, int poids) {
        this.motcle = motcle;
        this.motcleFilter = motcleFilter;
        this.poids = poids;
    }

    public Motcle getMotcle() {
        return motcle;
    }

    public MotcleFilter getMotcleFilter() {
        return motcleFilter;
    }

    public int getPoids() {
        return poids;
    }

}
