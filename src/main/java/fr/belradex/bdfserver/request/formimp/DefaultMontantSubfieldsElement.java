/*
 * Mutable state of an amount field: the number and currency strings and the currency choices, from
 * which isUnique is derived rather than stored.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.MontantSubfieldsElement;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class DefaultMontantSubfieldsElement extends AbstractCorpusFieldElement implements MontantSubfieldsElement {

    private String num = "";
    private String cur = "";
    /**
     * Empty by default, which makes isUnique false until setCurrencyArray is called.
     */
    private int[] currencyArray = new int[0];

    public DefaultMontantSubfieldsElement(CorpusField corpusField) {
        super(corpusField);
    }

    @Override
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    /**
     * True when the field allows one currency only.
     */
    @Override
    public boolean isUnique() {
        // Only a one-entry array gives true; an empty array and any array of two or more both give
        // false.
        return (currencyArray.length == 1);
    }

    @Override
    public int[] getCurrencyArray() {
        return currencyArray;
    }

    public void setCurrencyArray(int[] currencyArray) {
        this.currencyArray = currencyArray;
    }

}
