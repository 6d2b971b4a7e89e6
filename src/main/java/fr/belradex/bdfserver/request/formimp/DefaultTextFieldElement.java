/*
 * Mutable holder of the formatted text and the row count of a block-field text area.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.TextFieldElement;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class DefaultTextFieldElement extends AbstractCorpusFieldElement implements TextFieldElement {

    private String formattedText = "";
    /**
     * One row by default; FieldElementBuilder replaces it through ElementUtils.getRows with a
     * fallback of 10.
     */
    private int rows = 1;

    public DefaultTextFieldElement(CorpusField corpusField) {
        super(corpusField);
    }

    @Override
    public String getFormattedText() {
        return formattedText;
    }

    public void setFormattedText(String formattedText) {
        this.formattedText = formattedText;
    }

    @Override
    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

}
