package fr.belradex.bdfserver.request.form;

/**
 * Field kept in the form as a hidden value.
 */
public interface HiddenFieldElement extends CorpusFieldElement {

    public String getValue();

}
