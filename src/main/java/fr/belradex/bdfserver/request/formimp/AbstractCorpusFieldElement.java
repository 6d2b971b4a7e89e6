package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.CorpusFieldElement;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

/**
 * Base for form elements tied to one corpus field; the field is fixed at construction.
 */
abstract public class AbstractCorpusFieldElement extends AbstractFormElement implements CorpusFieldElement {

    private CorpusField corpusField;

    public AbstractCorpusFieldElement(CorpusField corpusField) {
        this.corpusField = corpusField;
    }

    @Override
    public CorpusField getCorpusField() {
        return corpusField;
    }

}
