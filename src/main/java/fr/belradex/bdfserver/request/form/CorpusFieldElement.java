package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

/**
 * Form element of one field of the corpus.
 */
public interface CorpusFieldElement extends FormElement {

    public CorpusField getCorpusField();

}
