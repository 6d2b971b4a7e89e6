package net.ixsavex.basedefiches.format.compute;

/**
 * Récepteur des formats en Liste de String.
 *
 */
public interface LimitFormatBuilder extends FormatBuilder {

    /**
     * Takes one formatted value. Implementations set the meaning of the returned boolean.
     */
    public boolean add(String formatedValue);

}
