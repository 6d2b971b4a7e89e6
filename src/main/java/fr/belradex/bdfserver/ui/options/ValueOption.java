package fr.belradex.bdfserver.ui.options;

/**
 * Value settings of a component: whether a value is required, and the value a new fiche starts
 * with.
 */
public interface ValueOption {

    public boolean isMandatory();

    public String getDefaultValue();

}
