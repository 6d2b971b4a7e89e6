package fr.belradex.bdfserver.ui;

/**
 * The components of a fiche form, in their order.
 */
public interface ComponentUIList {

    public int getComponentUICount();

    public ComponentUI getComponentUI(int index);

}
