/*
 * Serializable holder for a mode and a ContentConditionBean array, which ConditionGroup fills and
 * reads back; a new bean starts with mode 2 and an empty array.
 */
package net.ixsavex.util.conditions;

import java.io.Serializable;

/**
 * Groupement de conditions.
 */
public final class ConditionGroupBean implements Serializable {

    private short mode = 2;
    private ContentConditionBean[] contentConditionBeanArray = new ContentConditionBean[0];

    public ConditionGroupBean() {
    }

    /**
     * Unlike setMode, this stores mode and array as given, without checking either.
     */
    ConditionGroupBean(short mode, ContentConditionBean[] array) {
        this.mode = mode;
        this.contentConditionBeanArray = array;
    }

    public short getMode() {
        return mode;
    }

    public void setMode(short mode) {
        // Only 1 and 2 are accepted; any other value throws and leaves mode unchanged.
        if ((mode != 2) && (mode != 1)) {
            throw new IllegalArgumentException("wrong value");
        }
        this.mode = mode;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public ContentConditionBean[] getContentConditionBeanArray() {
        return contentConditionBeanArray;
    }

    /**
     * Stores a new array holding the same element objects; a null argument throws
     * NullPointerException.
     */
    public void setContentConditionBeanArray(ContentConditionBean[] array) {
        contentConditionBeanArray = new ContentConditionBean[array.length];
        System.arraycopy(array, 0, contentConditionBeanArray, 0, array.length);
    }

    public void setScopeArray(String[] array) {

    }

}
