package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.SubsetCouple;

/**
 * Unchecked exception whose message carries the subset couple's toString.
 */
public class NotEditableCroisementException extends RuntimeException {

    public NotEditableCroisementException(SubsetCouple subsetCouple) {
        super("Not editable = " + subsetCouple.toString());
    }

}
