package net.ixsavex.util.text.coupleparser;

/**
 * Couple dont l'identifiant est illisible ; sa valeur est le texte entier du couple.
 */
public class ErrorCouple extends Couple {

    ErrorCouple(String value, int lineNumber) {
        super(value, lineNumber);
    }

}
