package fr.belradex.bdfserver.ui.options;

/**
 * Settings of the picker (pioche) of an include.
 */
public interface PiocheSelectOption {

}
