/*
 * Serializable holder for one corpus's export settings as text: its subset name and the string
 * forms of its complement keys and date key, written and read back by ScrutariExportBeanStorage.
 */
package net.ixsavex.basedefiches.scrutariexport.beans;

import java.io.Serializable;

public class CorpusRchfInfoBean implements Serializable {

    private String corpusSubId;
    /**
     * Stays null when toBean found no export definition for the corpus; fill then adds no
     * complement keys.
     */
    private String[] complementKeyArray;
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

    public void setComplementKeyArray(String[] complementKeyArray) {
        this.complementKeyArray = complementKeyArray;
    }

    public void setComplementFieldKeyArray(String[] complementFieldKeyArray) {

    }

    public String[] getComplementFieldKeyArray() {
        return new String[0];
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

}
