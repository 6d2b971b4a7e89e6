package fr.belradex.bdfserver.users;

/**
 * Shared by BdfUser and the classes that store it.
 */
public interface BdfUserConstants {

}
