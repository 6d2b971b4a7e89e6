package net.ixsavex.basedefiches;

/**
 * An element of a Subset, reachable by ticket or by id.
 */
public interface SubsetItem {

    public Subset getSubset ();
    
    // ticket : identifiant numérique qui permet d'identifier une fiche par rapport à un subsetItem (un sous-ensemble de fiches ou items)
    public int getTicket();
    
    public int getIdsubset();
    
}
