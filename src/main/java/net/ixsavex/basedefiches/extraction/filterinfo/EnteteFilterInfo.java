package net.ixsavex.basedefiches.extraction.filterinfo;

/**
 * Indique que le filtre porte sur l'ensemble des champs-entêtes
 */
public interface EnteteFilterInfo extends FilterInfo {
    
}
