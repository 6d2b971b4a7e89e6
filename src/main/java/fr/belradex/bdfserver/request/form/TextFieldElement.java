package fr.belradex.bdfserver.request.form;

/**
 * Field of blocks (texte, annexe, section) entered as formatted text in a text area.
 */
public interface TextFieldElement extends CorpusFieldElement {

    public String getFormattedText();

    public int getRows();

}
