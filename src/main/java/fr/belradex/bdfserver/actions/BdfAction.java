package fr.belradex.bdfserver.actions;

/**
 * Marqueur tout simple permettant de préciser qu'une requête contient une action.
 */
public interface BdfAction {


}
