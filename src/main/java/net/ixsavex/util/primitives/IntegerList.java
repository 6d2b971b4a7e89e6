package net.ixsavex.util.primitives;

/**
 * Liste non modifiable d'entiers.
 */
public interface IntegerList {

    public int getIntegerCount();

    public int getInteger(int index);

}
