package net.ixsavex.basedefiches.corpus.metadata;

/**
 * Exception indiquant qu'il manque un champ obligatoire.
 */
public class MandatoryFieldException extends Exception {
}
