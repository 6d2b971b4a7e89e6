package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

/**
 * The settings of a field in the fiche form.
 */
public interface FieldUI extends ComponentUI {

    public CorpusField getCorpusField();

    public InputOption getInputOption();

    public ValueOption getValueOption();

}
