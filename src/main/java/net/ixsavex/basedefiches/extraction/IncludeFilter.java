/*
 * A mutable set of options telling an extraction what to add beside a fiche's fields: four flags,
 * all false at the start, and two selectors that are null until set. reset puts every member back
 * to that starting state, so one instance can be reused.
 */
package net.ixsavex.basedefiches.extraction;

import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.MotcleSelector;

/**
 * Un objet IncludeFilter indique ce qui est extrait avec une fiche en plus de ses champs :
 * intitulé, association, chrono, langue, fiches liées (liage) et mots-clés d'indexation.
 */
public class IncludeFilter {

    /**
     * The flags default to false here, and reset restores the same values by hand, so a new field
     * must be handled in both places.
     */
    private boolean intituleFicheInclude = false;
    private boolean associationInclude = false;
    private boolean chronoInclude = false;
    private boolean langueInclude = false;
    /**
     * Stays null until set; reset clears it back to null.
     */
    private FicheSelector liageFicheSelector;
    /**
     * Stays null until set; reset clears it back to null.
     */
    private MotcleSelector indexationMotcleSelector;

    public IncludeFilter() {
    }

    public void reset() {
        intituleFicheInclude = false;
        associationInclude = false;
        chronoInclude = false;
        langueInclude = false;
        liageFicheSelector = null;
        indexationMotcleSelector = null;
    }

    public boolean isIntituleFicheInclude() {
        return intituleFicheInclude;
    }

    public void setIntituleFicheInclude(boolean intituleFicheInclude) {
        this.intituleFicheInclude = intituleFicheInclude;
    }

    public boolean isAssociationInclude() {
        return associationInclude;
    }

    public void setAssociationInclude(boolean associationInclude) {
        this.associationInclude = associationInclude;
    }

    public boolean isChronoInclude() {
        return chronoInclude;
    }

    public void setChronoInclude(boolean chronoInclude) {
        this.chronoInclude = chronoInclude;
    }

    public boolean isLangueInclude() {
        return langueInclude;
    }

    public void setLangueInclude(boolean langueInclude) {
        this.langueInclude = langueInclude;
    }

    public FicheSelector getLiageFicheSelector() {
        return liageFicheSelector;
    }

    public void setLiageFicheSelector(FicheSelector liageFicheSelector) {
        this.liageFicheSelector = liageFicheSelector;
    }

    public MotcleSelector getIndexationMotcleSelector() {
        return indexationMotcleSelector;
    }

    public void setIndexationMotcleSelector(MotcleSelector indexationMotcleSelector) {
        this.indexationMotcleSelector = indexationMotcleSelector;
    }

}
