package net.ixsavex.basedefiches.filters;


/**
 * Sélection d'éléments d'un subset par leur identifiant (idsubset) ; les écritures XML ne
 * gardent que les éléments retenus.
 */
public interface SubsetItemFilter {

    public boolean containsSubsetItem(int idsubset);

}
