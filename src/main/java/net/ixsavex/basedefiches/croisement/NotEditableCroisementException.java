/*
 * Unchecked exception reporting that a croisement cannot be edited, identified either by a subset
 * couple or by a single subset key.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;

/**
 * Unchecked exception whose message carries the subset couple's toString.
 */
public class NotEditableCroisementException extends RuntimeException {

    public NotEditableCroisementException(SubsetCouple subsetCouple) {
        // Calling toString explicitly means a null argument throws NullPointerException here
        // instead of building this exception.
        super("Not editable = " + subsetCouple.toString());
    }


    public NotEditableCroisementException(SubsetKey subsetKey) {
        super("Not editable = " + subsetKey.toString());
    }

}
