package fr.belradex.bdfserver.ui.options;

/**
 * Value settings of a component. The default is not mandatory, with an empty default value.
 */
public class DefaultValueOption implements ValueOption {

    private boolean mandatory = false;
    private String defaultValue = "";

    public DefaultValueOption() {
    }

    /**
     * Copies the settings of another ValueOption.
     */
    public DefaultValueOption(ValueOption valueOption) {
        innerUpdate(valueOption);
    }

    @Override
    public boolean isMandatory() {
        return mandatory;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    protected void innerUpdate(ValueOption valueOption) {
        innerSetMandatory(valueOption.isMandatory());
        innerSetDefaultValue(valueOption.getDefaultValue());
    }

    protected void innerSetMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Null is kept as the empty value.
     */
    protected void innerSetDefaultValue(String defaultValue) {
        this.defaultValue = (defaultValue == null) ? "" : defaultValue;
    }

}
