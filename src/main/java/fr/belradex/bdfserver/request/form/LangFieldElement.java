package fr.belradex.bdfserver.request.form;

/**
 * Language of the fiche: getType() tells how it is entered, 1 hidden (a single language), 2 a
 * select over getAvailableLangArray(), 3 free text.
 */
public interface LangFieldElement extends CorpusFieldElement {

    public int getLangInteger();

    public short getType();

    public int[] getAvailableLangArray();

}
