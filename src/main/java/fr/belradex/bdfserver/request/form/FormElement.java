package fr.belradex.bdfserver.request.form;

/**
 * Base of every element of a fiche form: its label and whether a value is required.
 */
public interface FormElement {

    public String getIntitule();

    public boolean isMandatory();

}
