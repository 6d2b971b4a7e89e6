/*
 * Groups the ComponentUiBean entries of one corpus, identified by its sub id, as read from legacy
 * XML. The array starts null and is stored and returned by reference.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public final class CorpusUiBean implements Serializable {

    private String corpusSubId;
    private ComponentUiBean[] componentUiBeanArray = null;

    public CorpusUiBean() {
    }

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
