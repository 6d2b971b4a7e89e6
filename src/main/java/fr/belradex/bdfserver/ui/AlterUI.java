package fr.belradex.bdfserver.ui;

/**
 * An alternative form of a corpus (parameter "alter"): type 1 filters the components of the
 * corpus form, type 2 gives its own list of components.
 */
public interface AlterUI {

    public short getType();

    /**
     * The filter of a type 1 alternative.
     */
    public ComponentUIFilter getComponentUIFilter();

    /**
     * The list of a type 2 alternative.
     */
    public ComponentUIList getComponentUIList();

}
