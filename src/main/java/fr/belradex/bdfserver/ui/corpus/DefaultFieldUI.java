/*
 * Holds the input and value options of one corpus field, either seeded from the defaults of its
 * key or taken from another FieldUI, and lets the subclasses replace them through the internal
 * update methods. Whether the field has an input option is fixed when it is built: a null input
 * option stays null, because a later update replaces only an existing one.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.MutableInputOption;
import fr.belradex.bdfserver.ui.options.MutableValueOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

/**
 * The settings of a field, starting from the defaults of its key (CorpusUIUtils); the field
 * IDCORPUS has no input option.
 */
public class DefaultFieldUI implements FieldUI {

    private final CorpusField corpusField;
    private MutableInputOption inputOption;
    private MutableValueOption valueOption;

    public DefaultFieldUI(CorpusField corpusField) {
        this.corpusField = corpusField;
        FieldKey fieldKey = corpusField.getFieldKey();
        // For IDCORPUS the input option stays null, so getInputOption returns null and
        // internalUpdateInputOption drops every update.
        if (!fieldKey.equals(FieldKey.IDCORPUS)) {
            this.inputOption = CorpusUIUtils.getDefaultInputOption(fieldKey);
        }
        this.valueOption = CorpusUIUtils.getDefaultValueOption(fieldKey);
    }

    /**
     * A copy whose options are copies of those of fieldUI.
     */
    public DefaultFieldUI(FieldUI fieldUI) {
        this.corpusField = fieldUI.getCorpusField();
        // A source without an input option gives a copy without one, so updates to the copy's
        // input option are also ignored.
        if (fieldUI.getInputOption() != null) {
            this.inputOption = new MutableInputOption(fieldUI.getInputOption());
        }
        this.valueOption = new MutableValueOption(fieldUI.getValueOption());
    }

    @Override
    public CorpusField getCorpusField() {
        return corpusField;
    }

    @Override
    public String getKeyString() {
        return corpusField.getFieldKey().toString();
    }

    @Override
    public InputOption getInputOption() {
        return inputOption;
    }

    @Override
    public ValueOption getValueOption() {
        return valueOption;
    }

    public void updateInputOption(InputOption inputOption) {
        internalUpdateInputOption(inputOption);
    }

    /**
     * Ignored when the field has no input option.
     */
    protected void internalUpdateInputOption(InputOption inputOption) {
        if (this.inputOption != null) {
            this.inputOption = new MutableInputOption(inputOption);
        }
    }

    /**
     * Unlike the input option, the value option is replaced without checking the current one for
     * null.
     */
    protected void internalUpdateValueOption(ValueOption valueOption) {
        this.valueOption = new MutableValueOption(valueOption);
    }

}
