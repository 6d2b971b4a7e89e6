package net.ixsavex.util.text.insertpattern.api;

/**
 * Type codes of an InsertionUnit.
 */
public interface InsertionUnitType {

    public final static short STRING_TYPE = 1;
    public final static short INSERTION_TYPE = 2;

}
