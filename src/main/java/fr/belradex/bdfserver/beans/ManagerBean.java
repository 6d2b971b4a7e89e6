package fr.belradex.bdfserver.beans;

/**
 * Interface marqueur pour tous les objets Bean de la gestion des configurations.
 */
public interface ManagerBean {

}
