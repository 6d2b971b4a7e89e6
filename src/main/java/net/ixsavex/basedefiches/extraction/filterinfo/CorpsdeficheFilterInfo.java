package net.ixsavex.basedefiches.extraction.filterinfo;

/**
 * Indique que le filtre porte sur l'ensemble des champs du corps de la fiche.
 */
public interface CorpsdeficheFilterInfo extends FilterInfo {
    
}
