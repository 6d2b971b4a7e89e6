package fr.belradex.bdfserver.request.form;

import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

/**
 * Gives the form element of each component of the corpus interface; null when the component has
 * no element in the form.
 */
public interface FicheForm {

    public CorpusFieldElement getFormElement(FieldUI fieldUI);

    public IncludeElement getFormElement(IncludeUI includeUI);

}
