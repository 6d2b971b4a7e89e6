/*
 * Carries one AbregeFiche together with the FicheFilter and weight (poids) it was extracted with,
 * plus an optional group-clause object and an integer that InnerSortFicheGroup sorts on. Groups
 * hold these bundles and turn each into a FicheExtractInfo when asked.
 */
package net.ixsavex.basedefiches.extraction.groups;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;
import net.ixsavex.basedefiches.extraction.api.FicheFilter;

public class FicheExtractBundle {

    private AbregeFiche abregeFiche;
    private FicheFilter ficheFilter;
    private int poids;
    private Object groupClauseObject;
    /**
     * Stays 0 until setInnerSortValue is called; InnerSortFicheGroup compares it before the corpus
     * id.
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

    /**
     * Builds a new FicheExtractInfo on every call; the group-clause object is passed on only when
     * non-null, so FicheExtractInfo otherwise keeps its own default.
     */
    public FicheExtractInfo toFicheExtractInfo() {
        FicheExtractInfo fei = new FicheExtractInfo(abregeFiche, ficheFilter);
        fei.setPoids(poids);
        if (groupClauseObject != null) {
            fei.setGroupClauseObject(groupClauseObject);
        }
        return fei;
    }

    public int getInnerSortValue() {
        return innerSortValue;
    }

    public void setInnerSortValue(int innerSortValue) {
        this.innerSortValue = innerSortValue;
    }
}
