package net.ixsavex.basedefiches.corpus.metadata;

/**
 * Option de champ non applicable au champ ou de valeur incorrecte.
 */
public class FieldOptionException extends Exception {

    public FieldOptionException(String message) {
        super(message);
    }

}
