/*
 * Describes an HTML input for a legacy component: a size, a row count and an input type, plus
 * string forms for the symbolic values. Setters throw IllegalArgumentException on a bad argument,
 * and equality and hashing both use exactly these three fields.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public final class HtmlInputBean implements Serializable {

    /**
     * Negative sizes are symbolic names; setSize also accepts any positive number as a plain size.
     */
    public static final int SIZE_SMALL = -1;
    public static final int SIZE_MEDIUM = -2;
    public static final int SIZE_LARGE = -3;
    public static final short INPUT_TEXT = 10;
    public static final short INPUT_SELECT = 11;

    /**
     * Defaults give a single-row large text input.
     */
    private int size = SIZE_LARGE;
    private int rows = 1;
    private short inputType = INPUT_TEXT;

    public HtmlInputBean() {
    }

    /**
     * Copies the fields directly rather than through the setters, so no check runs here.
     */
    public HtmlInputBean(HtmlInputBean htmlInput) {
        this.size = htmlInput.size;
        this.rows = htmlInput.rows;
        this.inputType = htmlInput.inputType;
    }

    /**
     * Goes through the setters, so any invalid argument throws before the object is returned.
     */
    public HtmlInputBean(int size, int rows, short inputType) {
        setSize(size);
        setRows(rows);
        setInputType(inputType);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // Accepts -1, -2, -3 and every positive number; 0 and anything below -3, such as -4,
        // throw.
        if ((size == 0) || (size < SIZE_LARGE)) {
            throw new IllegalArgumentException("size <= 0");
        }
        this.size = size;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        if (rows <= 0) {
            throw new IllegalArgumentException("rows <= 0");
        }
        this.rows = rows;
    }

    public short getInputType() {
        return inputType;
    }

    public void setInputType(short inputType) {
        switch (inputType) {
            case INPUT_TEXT:
            case INPUT_SELECT:
                this.inputType = inputType;
                break;
            default:
                throw new IllegalArgumentException("inputType has Wrong value");
        }
    }

    public int hashCode() {
        // For the default bean, 1*1000 + (-3)*10 + 10 = 980. Equal beans share a hash because both
        // methods use the same fields; unequal beans can still collide.
        return rows * 1000 + size * 10 + inputType;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HtmlInputBean)) {
            return false;
        }
        HtmlInputBean otherHtmlInput = (HtmlInputBean) obj;
        return ((this.size == otherHtmlInput.size)
                && (this.rows == otherHtmlInput.rows)
                && (this.inputType == otherHtmlInput.inputType)
                );
    }

    public static final String inputTypeToString(short inputType) {
        switch (inputType) {
            case INPUT_TEXT:
                return "text";
            case INPUT_SELECT:
                return "select";
            default:
                throw new IllegalArgumentException("wrong value");
        }
    }

    /**
     * Matching is case-sensitive, and a null string throws NullPointerException from equals
     * instead of IllegalArgumentException.
     */
    public static final short inputTypeToShort(String inputTypeString) {
        if (inputTypeString.equals("text")) {
            return INPUT_TEXT;
        } else if (inputTypeString.equals("select")) {
            return INPUT_SELECT;
        } else {
            throw new IllegalArgumentException("wrong value");
        }
    }

    /**
     * Only the three symbolic constants have names, so any positive size, e.g. 40, throws here.
     */
    public static final String sizeToString(int size) {
        switch (size) {
            case SIZE_SMALL:
                return "small";
            case SIZE_MEDIUM:
                return "medium";
            case SIZE_LARGE:
                return "large";
            default:
                throw new IllegalArgumentException("wrong value");
        }
    }

    public static final int sizeToInt(String sizeString) {
        if (sizeString.equals("small")) {
            return SIZE_SMALL;
        } else if (sizeString.equals("medium")) {
            return SIZE_MEDIUM;
        } else if (sizeString.equals("large")) {
            return SIZE_LARGE;
        } else {
            throw new IllegalArgumentException("wrong value");
        }
    }


}
