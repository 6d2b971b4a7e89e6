/*
 * Folds content conditions, one at a time, into a short state through Conditions.merge under a
 * fixed mode. It keeps each added condition in an excluding or including list only while
 * Conditions.isPartState holds for the merged state. Conditions arrive through
 * addContentCondition, either directly or through the bean constructor, which replays a
 * ConditionGroupBean's array. getContentConditionArray and toConditionGroupBean then turn the
 * state back into an array: fixed beans of type 15 or 20 for some states, the stored lists for
 * others.
 */
package net.ixsavex.util.conditions;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.exceptions.SwitchException;

/**
 * Groupement de conditions.
 *
 */
public class ConditionGroup
        implements ConditionsConstants, Condition {

    private short mode;
    /**
     * Starts at 0, which getContentConditionArray maps to an empty array until something is added.
     */
    private short state = 0;
    ArrayList excludingList = new ArrayList();
    ArrayList includingList = new ArrayList();

    public ConditionGroup(short mode) {
        this.mode = mode;
    }

    /**
     * Null arrays and null entries are skipped, and mode is set first because every
     * addContentCondition call merges under it.
     */
    public ConditionGroup(ConditionGroupBean bean) {
        mode = bean.getMode();
        ContentConditionBean[] contentConditionBeanArray = bean.getContentConditionBeanArray();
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

    public void addContentCondition(ContentConditionBean contentConditionBean) {
        short conditionType = contentConditionBean.getConditionType();
        short addingState = Conditions.getState(conditionType);
        state = Conditions.merge(mode, state, addingState);
        // When the merged state is not a part state, both lists are emptied, so conditions kept
        // from earlier calls are lost and this one isn't stored.
        if (!Conditions.isPartState(state)) {
            excludingList.clear();
            includingList.clear();
        } else if (Conditions.isExcludingPartConditionType(conditionType)) {
            excludingList.add(new ContentConditionBean(contentConditionBean));
        } else if (Conditions.isIncludingPartConditionType(conditionType)) {
            includingList.add(new ContentConditionBean(contentConditionBean));
        }
    }

    public ContentConditionBean[] getExcludingContentConditionBeanArray() {
        return getContentConditionBeanArray(excludingList);
    }

    public ContentConditionBean[] getIncludingContentConditionBeanArray() {
        return getContentConditionBeanArray(includingList);
    }

    /**
     * Builds a fresh array on each call, so replacing its slots doesn't touch the lists; an empty
     * list gives a zero-length array.
     */
    private ContentConditionBean[] getContentConditionBeanArray(List list) {
        int size = list.size();
        ContentConditionBean[] result = new ContentConditionBean[size];
        for (int i = 0; i < size; i++) {
            result[i] = new ContentConditionBean((ContentConditionBean) list.get(i));
        }
        return result;
    }

    /**
     * State 5 returns this same instance, so changes to the result reach this group. State 6 gives
     * a new group in state 5 whose lists hold the same bean objects. Any other state gives null.
     */
    public ConditionGroup toPartConditionGroup() {
        if (state == 5) {
            return this;
        } else if (state == 6) {
            ConditionGroup cg = new ConditionGroup(mode);
            cg.state = 5;
            cg.excludingList.addAll(excludingList);
            cg.includingList.addAll(includingList);
            return cg;
        } else {
            return null;
        }
    }

    public ConditionGroupBean toConditionGroupBean() {
        return new ConditionGroupBean(mode, getContentConditionArray());
    }

    /**
     * Any state outside 0 to 6 throws SwitchException.
     */
    public ContentConditionBean[] getContentConditionArray() {
        switch (state) {
            case 0:
            case 1:
                return new ContentConditionBean[0];
            case 2:
                return getX();
            case 3:
                return getA();
            case 4:
                return getT();
            case 5:
                return getP();
            case 6:
                return getPA();
            default:
                throw new SwitchException("state =" + state);
        }

    }

    private ContentConditionBean[] getA() {
        ContentConditionBean[] array = new ContentConditionBean[1];
        array[0] = new ContentConditionBean((short) 15, "");
        return array;
    }

    private ContentConditionBean[] getT() {
        ContentConditionBean[] array = new ContentConditionBean[1];
        array[0] = new ContentConditionBean((short) 20, "");
        return array;
    }

    /**
     * Including entries come first, then excluding ones: including [a, b] and excluding [c] give
     * [a, b, c].
     */
    private ContentConditionBean[] getP() {
        int includingSize = includingList.size();
        int excludingSize = excludingList.size();
        ContentConditionBean[] array = new ContentConditionBean[includingSize + excludingSize];
        for (int i = 0; i < includingSize; i++) {
            array[i] = new ContentConditionBean((ContentConditionBean) includingList.get(i));
        }
        for (int i = 0; i < excludingSize; i++) {
            array[i + includingSize] = new ContentConditionBean((ContentConditionBean) excludingList.get(i));
        }
        return array;
    }

    /**
     * With any excluding entry this is the same as getP. Otherwise a type-15 bean is put before
     * the including entries, so including [a] gives [type 15, a].
     */
    private ContentConditionBean[] getPA() {
        int excludingSize = excludingList.size();
        if (excludingSize > 0) {
            return getP();
        }
        int includingSize = includingList.size();
        ContentConditionBean[] array = new ContentConditionBean[1 + includingSize];
        array[0] = new ContentConditionBean((short) 15, "");
        for (int i = 0; i < includingSize; i++) {
            array[i + 1] = new ContentConditionBean((ContentConditionBean) includingList.get(i));
        }
        return array;
    }

    /**
     * Returns both fixed beans, type 15 then type 20.
     */
    private ContentConditionBean[] getX() {
        ContentConditionBean[] array = new ContentConditionBean[2];
        array[0] = new ContentConditionBean((short) 15, "");
        array[1] = new ContentConditionBean((short) 20, "");
        return array;
    }
}
