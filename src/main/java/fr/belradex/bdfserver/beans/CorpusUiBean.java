/*
 * Links a corpus sub-identifier to the ComponentUiBean entries that describe its components in the
 * interface. Both fields are stored without checks.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class CorpusUiBean implements Serializable {

    /**
     * Has no initialiser, so it is null until setCorpusSubId is called.
     */
    private String corpusSubId;
    private ComponentUiBean[] componentUiBeanArray = null;

    public String getCorpusSubId() {
        return corpusSubId;
    }

    public void setCorpusSubId(String corpusSubId) {
        this.corpusSubId = corpusSubId;
    }

    public ComponentUiBean[] getComponentUiBeanArray() {
        return componentUiBeanArray;
    }

    public void setComponentUiBeanArray(ComponentUiBean[] componentUiBeanArray) {
        this.componentUiBeanArray = componentUiBeanArray;
    }

}
