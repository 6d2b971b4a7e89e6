/*
 * Serializable set of keyword selection options: a condition group, thesaurus sub ids, two ranges
 * kept as raw text, and an idalpha-only flag. Every accessor stores or returns its value as is,
 * without checks or copies.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

import net.ixsavex.util.conditions.ConditionGroupBean;

public class MotcleSelectOptionsBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while later field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private ConditionGroupBean conditionGroupBean;
    private String[] thesaurusSubIdArray;
    /**
     * Stored as unparsed text, like levelRange, and no parsing is done in this class.
     */
    private String idthsRange;
    private String levelRange;
    /**
     * Defaults to false until set.
     */
    private boolean idalphaOnly;
    
    public MotcleSelectOptionsBean() {
    }
    
    public ConditionGroupBean getConditionGroupBean() {
        return conditionGroupBean;
    }

    public void setConditionGroupBean(ConditionGroupBean conditionGroupBean) {
        this.conditionGroupBean = conditionGroupBean;
    }
    
    public String[] getThesaurusSubIdArray() {
        return thesaurusSubIdArray;
    }

    public void setThesaurusSubIdArray(String[] thesaurusSubIdArray) {
        this.thesaurusSubIdArray = thesaurusSubIdArray;
    }

    public String getIdthsRange() {
        return idthsRange;
    }

    public void setIdthsRange(String idthsRange) {
        this.idthsRange = idthsRange;
    }

    public String getLevelRange() {
        return levelRange;
    }

    public void setLevelRange(String levelRange) {
        this.levelRange = levelRange;
    }
    
    public boolean isIdalphaOnly() {
        return idalphaOnly;
    }

    public void setIdalphaOnly(boolean idalphaOnly) {
        this.idalphaOnly = idalphaOnly;
    }

}
