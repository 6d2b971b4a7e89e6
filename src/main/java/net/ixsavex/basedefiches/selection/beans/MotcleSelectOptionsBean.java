/*
 * Holds one motcle selection criterion in serializable text form: thesaurus subset names, two
 * range strings, a condition group bean and the idalpha flag. SelectionBeanStorage converts it to
 * and from MotcleSelectOptions.
 */
package net.ixsavex.basedefiches.selection.beans;

import java.io.Serializable;

import net.ixsavex.util.conditions.ConditionGroupBean;

public class MotcleSelectOptionsBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private ConditionGroupBean conditionGroupBean;
    /**
     * Thesaurus subset names only; the category is not stored here, and fill parses each name with
     * category 2.
     */
    private String[] thesaurusSubIdArray;
    /**
     * Range string in the RangeUtils positive format; null leaves the target's idths ranges
     * untouched on fill.
     */
    private String idthsRange;
    private String levelRange;
    /**
     * Copied in both directions without a null check, so a new bean starts as false and fill
     * always overwrites the target's flag.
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
