package net.ixsavex.basedefiches.association;

/**
 * Signale que le basename donné pour la création d'un document existe déjà.
 *
 *
 */
public class ExistingBasenameException extends Exception {

}
