/*
 * Read-only view of an input control: a type code from 10 to 13, a size that is either a positive
 * width or a negative named code, and a row count.
 */
package fr.belradex.bdfserver.ui.options;

public interface InputOption {

    /**
     * Named sizes are negative so they can never be confused with an explicit positive width.
     */
    public final static int SIZE_SMALL = -1;

    public final static int SIZE_MEDIUM = -2;

    public final static int SIZE_LARGE = -3;

    public final static short INPUT_TEXT = 10;

    public final static short INPUT_SELECT = 11;

    public final static short INPUT_CHECK = 12;

    public final static short INPUT_RADIO = 13;

    public short getInputType();

    public int getSize();

    public int getRows();


}
