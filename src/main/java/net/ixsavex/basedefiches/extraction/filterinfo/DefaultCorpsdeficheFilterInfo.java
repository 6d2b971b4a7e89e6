package net.ixsavex.basedefiches.extraction.filterinfo;

/**
 * Indique que le filtre porte sur l'ensemble des champs du corps de la fiche.
 */
public class DefaultCorpsdeficheFilterInfo implements CorpsdeficheFilterInfo {
    
    /**
     * Stateless; the type alone tells which fields the filter covers.
     */
    public DefaultCorpsdeficheFilterInfo() {

    }
    
}
