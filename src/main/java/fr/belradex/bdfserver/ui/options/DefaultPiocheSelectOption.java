package fr.belradex.bdfserver.ui.options;

/**
 * Settings of the picker (pioche) of an include; a copy takes those of its parent.
 */
public class DefaultPiocheSelectOption implements PiocheSelectOption {

    public DefaultPiocheSelectOption() {
    }

    public DefaultPiocheSelectOption(PiocheSelectOption piocheSelectOption) {
        innerUpdate(piocheSelectOption);
    }

    protected void innerUpdate(PiocheSelectOption piocheSelectOption) {
    }

}
