/*
 * Holds one fiche selection in serializable form: strings, string arrays and condition beans in
 * place of keys, range lists and mode codes. SelectionBeanStorage.toBean fills it from a
 * FicheSelectOptions, and SelectionBeanStorage.fill reads it back into one. The getters return the
 * stored arrays themselves, so changes made through a returned array show up in the bean.
 */
package net.ixsavex.basedefiches.selection.beans;

import java.io.Serializable;

import net.ixsavex.util.conditions.ConditionGroupBean;

public final class FicheSelectOptionsBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * One entry per motcle criterion, in the same order as the MotcleSelectOptions array it was
     * built from or will rebuild.
     */
    private MotcleSelectOptionsBean[] motcleSelectOptionsBeanArray;
    /**
     * Text form of the motcle select mode, written with Conditions.modeToString and read back with
     * Conditions.modeToShort.
     */
    private String motcleMode;
    private ConditionGroupBean titreConditionGroupBean;
    /**
     * Corpus subset names only; fill parses each one back with category 1, and null, empty or
     * unparsable names are dropped.
     */
    private String[] corpusSubIdArray;
    /**
     * Redactor keys as written by toString((short) 2); fill drops any entry that
     * RedacteurKey.parse rejects.
     */
    private String[] redacteurArray;
    /**
     * Positive range string made and parsed by RangeUtils; null means no range is applied.
     */
    private String range;

    public FicheSelectOptionsBean() {

    }

    public void setMotcleConditionGroupBean(ConditionGroupBean conditionGroupBean) {

    }

    public MotcleSelectOptionsBean[] getMotcleSelectOptionsBeanArray() {
        return motcleSelectOptionsBeanArray;
    }

    public void setMotcleSelectOptionsBeanArray(MotcleSelectOptionsBean[] motcleSelectOptionsBeanArray) {
        this.motcleSelectOptionsBeanArray = motcleSelectOptionsBeanArray;
    }

    public ConditionGroupBean getTitreConditionGroupBean() {
        return titreConditionGroupBean;
    }

    public void setTitreConditionGroupBean(ConditionGroupBean titreConditionGroupBean) {
        this.titreConditionGroupBean = titreConditionGroupBean;
    }

    public String[] getCorpusSubIdArray() {
        return corpusSubIdArray;
    }

    public void setCorpusSubIdArray(String[] corpusSubIdArray) {
        this.corpusSubIdArray = corpusSubIdArray;
    }

    public String[] getRedacteurArray() {
        return redacteurArray;
    }

    public void setRedacteurArray(String[] redacteurArray) {
        this.redacteurArray = redacteurArray;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getMotcleMode() {
        return motcleMode;
    }

    public void setMotcleMode(String motcleMode) {
        this.motcleMode = motcleMode;
    }

    /**
     * Replaces any existing array with a new one-element array holding the given bean, so earlier
     * criteria are discarded.
     */
    public void setMotcleSelectOptionsBean(MotcleSelectOptionsBean motcleSelectOptionsBean) {
        this.motcleSelectOptionsBeanArray = new MotcleSelectOptionsBean[1];
        this.motcleSelectOptionsBeanArray[0] = motcleSelectOptionsBean;
    }

}
