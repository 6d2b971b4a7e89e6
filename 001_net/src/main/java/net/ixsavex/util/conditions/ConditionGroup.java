/*
 * Collects text conditions under one AND or OR mode and reduces them to a state code, plus the
 * conditions still needed to express that state. Each addContentCondition call maps the
 * condition's type to a state through Conditions.getState and folds it into the running state with
 * Conditions.merge. Copies of pattern conditions are kept only while the state is P or PA, and
 * reaching any other state discards those already kept. getContentConditionArray then rebuilds a
 * condition array from the state alone, or from the kept lists for P and PA, and
 * toConditionGroupBean pairs that array with the mode.
 */
package net.ixsavex.util.conditions;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.exceptions.SwitchException;

public class ConditionGroup implements ConditionsConstants {

    /**
     * Set once by a constructor and passed to every Conditions.merge call, so it decides which
     * merge table applies.
     */
    private short mode;
    /**
     * Conditions.merge treats U as no state yet, so the first added condition sets the state
     * directly.
     */
    private short state = U;
    /**
     * Holds copies of the negated pattern types. Together with includingList it is filled only
     * while the state is P or PA.
     */
    private List<ContentConditionBean> excludingList = new ArrayList<ContentConditionBean>();
    private List<ContentConditionBean> includingList = new ArrayList<ContentConditionBean>();

    public ConditionGroup(short mode) {
        this.mode = mode;
    }

    /**
     * A null array leaves the group empty in state U, and null entries are skipped. The other
     * entries are merged one by one in array order.
     */
    public ConditionGroup(ConditionGroupBean conditionGroupBean) {
        this.mode = conditionGroupBean.getMode();
        ContentConditionBean[] contentConditionBeanArray = conditionGroupBean.getContentConditionBeanArray();
        if (contentConditionBeanArray != null) {
            for (int i = 0; i < contentConditionBeanArray.length; i++) {
                if (contentConditionBeanArray[i] != null) {
                    addContentCondition(contentConditionBeanArray[i]);
                }
            }
        }
    }

    public short getMode() {
        return mode;
    }

    public short getState() {
        return state;
    }

    /**
     * An unknown type throws IllegalArgumentException from Conditions.getState before the state or
     * the lists change. EST_VIDE and EST_NON_VIDE are never stored, so their effect lives only in
     * the state.
     */
    public void addContentCondition(ContentConditionBean contentConditionBean) {
        short conditionType = contentConditionBean.getConditionType();
        short conditionState = Conditions.getState(conditionType);
        state = Conditions.merge(mode, state, conditionState);
        // Example: in AND mode, adding EST_VIDE after COMMENCE_PAR moves P to X, so both lists are
        // emptied and the new condition is not kept either.
        if (!Conditions.isPartState(state)) {
            excludingList.clear();
            includingList.clear();
        } else {
            if (Conditions.isExcludingPartConditionType(conditionType)) {
                excludingList.add(new ContentConditionBean(contentConditionBean));
            } else if (Conditions.isIncludingPartConditionType(conditionType)) {
                includingList.add(new ContentConditionBean(contentConditionBean));
            }
        }
    }

    public ContentConditionBean[] getExcludingContentConditionBeanArray() {
        return getContentConditionBeanArray(excludingList);
    }

    public ContentConditionBean[] getIncludingContentConditionBeanArray() {
        return getContentConditionBeanArray(includingList);
    }

    /**
     * Each element is a new bean built from the stored one, so changes a caller makes to the
     * returned beans do not reach the group's lists.
     */
    private ContentConditionBean[] getContentConditionBeanArray(List<ContentConditionBean> list) {
        int size = list.size();
        ContentConditionBean[] contentConditionBeanArray = new ContentConditionBean[size];
        for (int i = 0; i < size; i++) {
            contentConditionBeanArray[i] = new ContentConditionBean(list.get(i));
        }
        return contentConditionBeanArray;
    }

    /**
     * P returns this same instance. PA returns a new group in state P whose lists hold the same
     * bean objects, which drops the EST_VIDE alternative that getPA would add. Any other state
     * gives null.
     */
    public ConditionGroup toPartConditionGroup() {
        if (state == P) {
            return this;
        } else if (state == PA) {
            ConditionGroup conditionGroup = new ConditionGroup(mode);
            conditionGroup.state = P;
            conditionGroup.excludingList.addAll(excludingList);
            conditionGroup.includingList.addAll(includingList);
            return conditionGroup;
        } else {
            return null;
        }
    }

    public ConditionGroupBean toConditionGroupBean() {
        return new ConditionGroupBean(mode, getContentConditionArray());
    }

    /**
     * U and N both give an empty array. X, the state Conditions.isImpossibleState reports, is
     * written as the pair EST_VIDE and EST_NON_VIDE.
     */
    public ContentConditionBean[] getContentConditionArray() {
        switch (state) {
            case U:
            case N:
                return new ContentConditionBean[0];
            case X:
                return getX();
            case A:
                return getA();
            case T:
                return getT();
            case P:
                return getP();
            case PA:
                return getPA();
            default:
                throw new SwitchException("state =" + state);
        }
    }

    private ContentConditionBean[] getA() {
        ContentConditionBean[] array = new ContentConditionBean[1];
        array[0] = new ContentConditionBean(EST_VIDE, "");
        return array;
    }

    private ContentConditionBean[] getT() {
        ContentConditionBean[] array = new ContentConditionBean[1];
        array[0] = new ContentConditionBean(EST_NON_VIDE, "");
        return array;
    }

    /**
     * Including conditions come first and excluding ones follow, each copied into a new bean.
     */
    private ContentConditionBean[] getP() {
        int sizeInc = includingList.size();
        int sizeExc = excludingList.size();
        ContentConditionBean[] array = new ContentConditionBean[sizeInc + sizeExc];
        for (int i = 0; i < sizeInc; i++) {
            array[i] = new ContentConditionBean(includingList.get(i));
        }
        for (int i = 0; i < sizeExc; i++) {
            array[i + sizeInc] = new ContentConditionBean(excludingList.get(i));
        }
        return array;
    }

    /**
     * Example: in OR mode, "abc*" followed by "!" gives PA with only an including entry, so the
     * result is EST_VIDE "" then COMMENCE_PAR "abc". If any excluding entry exists, the lists
     * alone are returned.
     */
    private ContentConditionBean[] getPA() {
        if (excludingList.size() > 0) {
            return getP();
        }
        int size = includingList.size();
        ContentConditionBean[] array = new ContentConditionBean[1 + size];
        array[0] = new ContentConditionBean(EST_VIDE, "");
        for (int i = 0; i < size; i++) {
            array[i + 1] = new ContentConditionBean(includingList.get(i));
        }
        return array;
    }

    private ContentConditionBean[] getX() {
        ContentConditionBean[] array = new ContentConditionBean[2];
        array[0] = new ContentConditionBean(EST_VIDE, "");
        array[1] = new ContentConditionBean(EST_NON_VIDE, "");
        return array;
    }

}
