/*
 * Language field element whose entry type is fixed at construction and whose language is set
 * afterwards.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.LangFieldElement;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class DefaultLangFieldElement extends AbstractCorpusFieldElement implements LangFieldElement {

    /**
     * 0 until setLangInteger is called.
     */
    private int langInteger;
    private short type;
    /**
     * Starts empty; this class has no setter for it, so getAvailableLangArray returns this empty
     * array.
     */
    private int[] availableLangArray = new int[0];

    public DefaultLangFieldElement(CorpusField corpusField, short type) {
        super(corpusField);
        // The type has no setter, so it keeps the value given here for the element's whole life.
        this.type = type;
    }

    @Override
    public int getLangInteger() {
        return langInteger;
    }

    public void setLangInteger(int langInteger) {
        this.langInteger = langInteger;
    }

    @Override
    public short getType() {
        return type;
    }

    @Override
    public int[] getAvailableLangArray() {
        return availableLangArray;
    }

}
