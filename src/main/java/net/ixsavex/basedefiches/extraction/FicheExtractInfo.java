/*
 * Carries one extracted fiche: its abrégé, the loaded Fiche and the filter that selected it, all
 * fixed at construction, plus a weight and a grouping object that can be set afterwards.
 */
package net.ixsavex.basedefiches.extraction;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;

/**
 * Les informations résultat d'une extraction liée à une fiche (l'objet Fiche et d'autres éléments comme le poids et l'objet de regroupement)
 *
 */
public final class FicheExtractInfo {
    private FicheFilter ficheFilter;
    private AbregeFiche abregeFiche;
    private Fiche fiche;
    /**
     * Stays 0 until setPoids is called.
     */
    private int poids = 0;
    private boolean corpusKeyInclude = false;
    /**
     * Null until setGroupClauseObject is called.
     */
    private Object groupClauseObject;


    public FicheExtractInfo(AbregeFiche abregeFiche, Fiche fiche, FicheFilter ficheFilter) {
        this.ficheFilter = ficheFilter;
        this.abregeFiche = abregeFiche;
        this.fiche = fiche;
    }

    public FicheFilter getFicheFilter() {
        return ficheFilter;
    }

    public AbregeFiche getAbregeFiche() {
        return abregeFiche;
    }

    public Fiche getFiche() {
        return fiche;
    }

    public int getPoids() {
        return poids;
    }

    public void setPoids(int poids) {
        this.poids = poids;
    }

    public Object getGroupClauseObject() {
        return groupClauseObject;
    }

    public void setGroupClauseObject(Object groupClauseObject) {
        this.groupClauseObject = groupClauseObject;
    }

}
