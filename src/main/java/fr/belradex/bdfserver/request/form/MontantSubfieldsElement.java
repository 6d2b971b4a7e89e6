package fr.belradex.bdfserver.request.form;

/**
 * Amount field entered as a number and a currency chosen among getCurrencyArray().
 */
public interface MontantSubfieldsElement extends CorpusFieldElement {

    public String getNum();

    public String getCur();

    public boolean isUnique();

    public int[] getCurrencyArray();

}
