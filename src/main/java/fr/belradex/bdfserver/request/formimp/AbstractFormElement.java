package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.FormElement;

/**
 * Label and mandatory flag shared by the form elements; the label is empty until set.
 */
abstract public class AbstractFormElement implements FormElement {

    private String intitule = "";
    private boolean mandatory = false;

    @Override
    public String getIntitule() {
        return intitule;
    }

    public void setIntitule(String intitule) {
        this.intitule = intitule;
    }

    @Override
    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

}
