/*
 * Each public setter forwards to the protected setter of DefaultValueOption, so
 * setDefaultValue(null) still stores the empty string.
 */
package fr.belradex.bdfserver.ui.options;

/**
 * Exposes public setters for the value settings.
 */
public class MutableValueOption extends DefaultValueOption {

    public MutableValueOption() {
    }

    public MutableValueOption(ValueOption valueOption) {
        super(valueOption);
    }

    public void setMandatory(boolean mandatory) {
        innerSetMandatory(mandatory);
    }

    public void setDefaultValue(String defaultValue) {
        innerSetDefaultValue(defaultValue);
    }

}
