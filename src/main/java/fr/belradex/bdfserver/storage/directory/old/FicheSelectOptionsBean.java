/*
 * Holds legacy fiche selection criteria as decoded from XML: keyword options and mode, a title
 * condition group, corpus sub ids, redacteur strings and a range string. BdfUserBeanStorage hands
 * it to SelectionBeanStorage.fill to build a FicheSelectOptions.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

import net.ixsavex.util.conditions.ConditionGroupBean;

public final class FicheSelectOptionsBean implements Serializable {


    /**
     * Pinned so that changing the class does not by itself change the version id Java
     * serialization checks.
     */
    private static final long serialVersionUID = 1L;
    private MotcleSelectOptionsBean[] motcleSelectOptionsBeanArray;
    private String motcleMode;
    private ConditionGroupBean titreConditionGroupBean;
    private String[] corpusSubIdArray;
    private String[] redacteurArray;
    private String range;

    public FicheSelectOptionsBean() {
    }

    /**
     * La valeur est ignorée.
     */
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

    public void setCorpusSubIdArray(String[] corpusSubId) {
        this.corpusSubIdArray = corpusSubId;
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
     * Replaces any earlier array with a new one-element array, so the getter then returns exactly
     * this bean, even when it is null; the array setter writes the same field, so whichever of the
     * two runs last wins.
     */
    public void setMotcleSelectOptionsBean(MotcleSelectOptionsBean motcleSelectOptionsBean) {
        this.motcleSelectOptionsBeanArray = new MotcleSelectOptionsBean[1];
        motcleSelectOptionsBeanArray[0] = motcleSelectOptionsBean;
    }

}
