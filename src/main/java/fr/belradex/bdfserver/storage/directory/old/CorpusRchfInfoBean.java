/*
 * Holds legacy search settings for one corpus, named by its sub id: complement keys as strings and
 * a date key, all null until set.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public class CorpusRchfInfoBean implements Serializable {

    private String[] complementKeyArray;
    private String corpusSubId;
    private String dateKey;

    public CorpusRchfInfoBean() {
    }

    public String getCorpusSubId() {
        return corpusSubId;
    }

    public void setCorpusSubId(String corpusSubId) {
        this.corpusSubId = corpusSubId;
    }

    public String[] getComplementKeyArray() {
        return complementKeyArray;
    }

    public void setComplementKeyArray(String[] codeSectionArray) {
        this.complementKeyArray = codeSectionArray;
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }


    /**
     * Keeps nothing it is given; getComplementFieldKeyArray returns a new empty array on each
     * call, independent of setComplementKeyArray.
     */
    public void setComplementFieldKeyArray(String[] codeArray) {
    }

    public String[] getComplementFieldKeyArray() {
        return new String[0];
    }

}
