package net.ixsavex.basedefiches.corpus.metadata;


/**
 * Le corpus a déjà un champ de cette clé.
 */
public class ExistingFieldKeyException extends Exception {

}
