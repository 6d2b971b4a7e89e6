/*
 * Describes an HTML form input in a serializable value object: a size, a row count and an input
 * type, either text or select. The setters validate and throw IllegalArgumentException on bad
 * values, and the three-argument constructor routes through them. equals and hashCode compare the
 * same three fields. Static helpers convert the type and size constants to and from the strings
 * "text", "select", "small", "medium" and "large".
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class HtmlInputBean implements Serializable {

    /**
     * Named sizes use negative codes, and setSize also accepts any positive size, so the two
     * ranges never overlap.
     */
    public final static int SIZE_SMALL = -1;
    public final static int SIZE_MEDIUM = -2;
    public final static int SIZE_LARGE = -3;
    public final static short INPUT_TEXT = 10;
    public final static short INPUT_SELECT = 11;
    private int size = SIZE_LARGE;
    private int rows = 1;
    private short inputType = INPUT_TEXT;

    public HtmlInputBean() {

    }

    /**
     * Copies the fields directly without revalidating them; a null source throws
     * NullPointerException.
     */
    public HtmlInputBean(HtmlInputBean source) {
        this.size = source.size;
        this.rows = source.rows;
        this.inputType = source.inputType;
    }

    public HtmlInputBean(int size, int rows, short inputType) {
        setSize(size);
        setRows(rows);
        setInputType(inputType);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // Accepts any positive value and -1 to -3. It rejects 0 and anything below SIZE_LARGE,
        // such as -4.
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

    @Override
    public int hashCode() {
        // Uses the same fields that equals compares, so equal beans hash alike; the defaults (rows
        // 1, size -3, type 10) give 1000 - 30 + 10 = 980.
        return rows * 1000 + size * 10 + inputType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HtmlInputBean)) {
            return false;
        }
        HtmlInputBean otherBean = (HtmlInputBean) obj;
        return ((this.size == otherBean.size) && (this.rows == otherBean.rows) && (this.inputType == otherBean.inputType));
    }

    public static final String inputTypeToString(short shortValue) {
        switch (shortValue) {
            case INPUT_TEXT:
                return "text";
            case INPUT_SELECT:
                return "select";
            default:
                throw new IllegalArgumentException("wrong value");
        }
    }

    /**
     * Matching is exact and case-sensitive, and a null argument throws NullPointerException from
     * s.equals.
     */
    public static final short inputTypeToShort(String s) {
        if (s.equals("text")) {
            return INPUT_TEXT;
        } else if (s.equals("select")) {
            return INPUT_SELECT;
        } else {
            throw new IllegalArgumentException("wrong value");
        }
    }

    public static final String sizeToString(int intValue) {
        switch (intValue) {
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

    /**
     * Inverse of sizeToString; only the three named sizes map here, not positive explicit sizes.
     */
    public static final int sizeToInt(String s) {
        if (s.equals("small")) {
            return SIZE_SMALL;
        } else if (s.equals("medium")) {
            return SIZE_MEDIUM;
        } else if (s.equals("large")) {
            return SIZE_LARGE;
        } else {
            throw new IllegalArgumentException("wrong value");
        }
    }
}
