package net.ixsavex.basedefiches.extraction.filterinfo;

/**
 * Indique que le filtre porte sur l'ensemble des champs-entêtes
 */
public class DefaultEnteteFilterInfo implements EnteteFilterInfo {
    
    /**
     * Stateless; the type alone tells which fields the filter covers.
     */
    public DefaultEnteteFilterInfo() {

    }

}
