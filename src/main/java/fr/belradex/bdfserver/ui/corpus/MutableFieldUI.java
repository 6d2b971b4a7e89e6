/*
 * Makes a field UI editable by giving public access to the inherited protected update methods for
 * its input and value options, with constructors mirroring the parent's.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class MutableFieldUI extends DefaultFieldUI {

    public MutableFieldUI(CorpusField corpusField) {
        super(corpusField);
    }


    public MutableFieldUI(FieldUI fieldUI) {
        super(fieldUI);
    }

    public void updateInputOption(InputOption inputOption) {
        internalUpdateInputOption(inputOption);
    }

    public void updateValueOption(ValueOption valueOption) {
        internalUpdateValueOption(valueOption);
    }

}
