package net.ixsavex.basedefiches.format.compute;

/**
 * Builder permettant par getInPosition de définir une valeur à une position de la liste.
 *
 */
public interface PositionFormatBuilder extends FormatBuilder {

    public int getPosition();

    public int checkPosition(int position);

    /**
     * Sets the value at the builder's current position, the one returned by getPosition.
     */
    public void set(String formatedValue);

}
