/*
 * A serializable bean for one thesaurus's policy, with a no-argument constructor and one getter
 * and setter per field. The setters store references as given, and nothing is checked.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

/**
 * The policy of one thesaurus in the bean file format; the thesauri are named by their subset name.
 */
public class ThesaurusPolicyBean implements Serializable {

    private String thesaurusSubId;
    private short ajoutPolicy;
    private String transferThesaurusSubId;
    /**
     * Subset names of the thesauri to check; the getter returns this array itself, and it stays
     * null until it is set.
     */
    private String[] verifThesaurusSubIdArray;

    public ThesaurusPolicyBean() {
    }

    public String getThesaurusSubId() {
        return thesaurusSubId;
    }

    public void setThesaurusSubId(String thesaurusSubId) {
        this.thesaurusSubId = thesaurusSubId;
    }

    public short getAjoutPolicy() {
        return ajoutPolicy;
    }

    public void setAjoutPolicy(short ajoutPolicy) {
        this.ajoutPolicy = ajoutPolicy;
    }

    public String getTransferThesaurusSubId() {
        return transferThesaurusSubId;
    }

    public void setTransferThesaurusSubId(String transferThesaurusSubId) {
        this.transferThesaurusSubId = transferThesaurusSubId;
    }

    public String[] getVerifThesaurusSubIdArray() {
        return verifThesaurusSubIdArray;
    }

    public void setVerifThesaurusSubIdArray(String[] verifThesaurusSubIdArray) {
        this.verifThesaurusSubIdArray = verifThesaurusSubIdArray;
    }

}
