package net.ixsavex.basedefiches.include;

/**
 * Fournit un libellé d'affichage à une {@link FilteredIncludeKey} donnée.
 *
 */
public interface IncludeLibelleMap {

    /**
     * langpos picks the language of the returned display label.
     */
    public String getLibelleString(FilteredIncludeKey filteredKey, int langpos);

}
