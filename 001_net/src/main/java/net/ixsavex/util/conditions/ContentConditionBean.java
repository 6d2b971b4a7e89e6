/*
 * Holds a serializable content condition made of a short type code (default 20) and a text that is
 * never null (default empty), with equality and hashing based on both fields.
 */
package net.ixsavex.util.conditions;

import java.io.Serializable;

public final class ContentConditionBean implements ContentCondition, Serializable {

    private short conditionType = 20;
    private String text = "";

    public ContentConditionBean() {

    }

    public ContentConditionBean(short conditionType, String text) {
        setConditionType(conditionType);
        setText(text);
    }

    /**
     * Copies fields directly, skipping setText's check, since the source's text is already
     * non-null.
     */
    public ContentConditionBean(ContentConditionBean contentConditionBean) {
        this.conditionType = contentConditionBean.conditionType;
        this.text = contentConditionBean.text;
    }

    @Override
    public short getConditionType() {
        return conditionType;
    }

    public void setConditionType(short conditionType) {
        this.conditionType = conditionType;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Throws IllegalArgumentException on null and leaves the previous text unchanged.
     */
    public void setText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("text is null");
        }
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only another ContentConditionBean can be equal, not other ContentCondition types.
        if (!(obj instanceof ContentConditionBean)) {
            return false;
        }
        ContentConditionBean other = (ContentConditionBean) obj;
        return ((other.conditionType == conditionType) && (other.text.equals(text)));
    }

    @Override
    public int hashCode() {
        // Sums the type and text hash, wrapping on int overflow.
        return conditionType + text.hashCode();
    }
}
