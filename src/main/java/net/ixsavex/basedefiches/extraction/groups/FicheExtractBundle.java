/*
 * Carries one abridged fiche with its filter, weight, optional group clause object and inner sort
 * value until the groups convert it. toFicheExtractInfo builds a fresh FicheExtractInfo on each
 * call, filtering the fiche through the filter's field filter.
 */
package net.ixsavex.basedefiches.extraction.groups;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;
import net.ixsavex.basedefiches.extraction.FicheFilter;
import net.ixsavex.basedefiches.extraction.FieldFilterUtils;

public class FicheExtractBundle {

    private AbregeFiche abregeFiche;
    private FicheFilter ficheFilter;
    private int poids;
    private Object groupClauseObject;
    /**
     * Stays 0 until setInnerSortValue is called, and InnerSortFicheGroup sorts on it.
     */
    private int innerSortValue;

    public FicheExtractBundle(AbregeFiche abregeFiche, FicheFilter ficheFilter, int poids) {
        this.abregeFiche = abregeFiche;
        this.ficheFilter = ficheFilter;
        this.poids = poids;
    }

    public AbregeFiche getAbregeFiche() {
        return abregeFiche;
    }

    public int getPoids() {
        return poids;
    }

    public void setGroupClauseObject(Object groupClauseObject) {
        this.groupClauseObject = groupClauseObject;
    }


    public FicheExtractInfo toFicheExtractInfo() {
        Fiche fiche = FieldFilterUtils.getFiche(abregeFiche, ficheFilter.getFieldFilter());
        FicheExtractInfo ficheExtractInfo = new FicheExtractInfo(abregeFiche, fiche, ficheFilter);
        ficheExtractInfo.setPoids(poids);
        // A null clause object is never passed on, so the FicheExtractInfo keeps its own default.
        if (groupClauseObject != null) {
            ficheExtractInfo.setGroupClauseObject(groupClauseObject);
        }
        return ficheExtractInfo;
    }

    public int getInnerSortValue() {
        return innerSortValue;
    }

    public void setInnerSortValue(int innerSortValue) {
        this.innerSortValue = innerSortValue;
    }

}
