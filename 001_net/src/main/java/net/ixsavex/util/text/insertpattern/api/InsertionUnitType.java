package net.ixsavex.util.text.insertpattern.api;

/**
 * Type codes of an InsertionUnit.
 */
public interface InsertionUnitType {

    public final static short STRING_TYPE = 1;
    public final static short INSERTION_TYPE = 2;
    public final static short IF_TYPE = 3;
    public final static short ELSEIF_TYPE = 4;
    public final static short ELSE_TYPE = 5;
    public final static short ENDIF_TYPE = 6;

}
