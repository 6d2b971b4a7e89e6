/*
 * Describes an HTML input field by a size, a row count and an input type. The setters validate
 * each value, and static methods convert the codes to and from the names "text"/"select" and
 * "small"/"medium"/"large". The copy and three-argument constructors produce beans that equals and
 * hashCode compare field by field.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class HtmlInputBean implements Serializable {

    /**
     * The named sizes are negative codes, so they stay apart from explicit positive widths.
     * setSize accepts these three codes and any positive integer.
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
     * Copies the fields directly and skips the setters. A null argument throws
     * NullPointerException when its fields are read.
     */
    public HtmlInputBean(HtmlInputBean oldInstance) {
        this.size = oldInstance.size;
        this.rows = oldInstance.rows;
        this.inputType = oldInstance.inputType;
    }

    public HtmlInputBean(int size, int rows, short inputType) {
        // Goes through the setters, so an invalid size, row count or type throws
        // IllegalArgumentException.
        setSize(size);
        setRows(rows);
        setInputType(inputType);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // Rejects 0 and anything below -3 (for example -4). The values -1, -2, -3 and any positive
        // width pass.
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
        // Built from the same three fields that equals compares, so equal beans hash alike. For
        // example, rows 1, size -3 and type 10 give 1000 - 30 + 10 = 980.
        return (rows * 1000) + (size * 10) + inputType;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HtmlInputBean)) {
            return false;
        }
        HtmlInputBean otherBean = (HtmlInputBean) obj;
        return ((size == otherBean.size) && (rows == otherBean.rows) && (inputType == otherBean.inputType));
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


    public static final short inputTypeToShort(String s) {
        // Matching is case-sensitive. An unknown name throws IllegalArgumentException, and a null
        // string throws NullPointerException from s.equals.
        if (s.equals("text")) {
            return INPUT_TEXT;
        }
        if (s.equals("select")) {
            return INPUT_SELECT;
        }
        throw new IllegalArgumentException("wrong value");
    }


    public static final String sizeToString(int size) {
        // Only the three named codes have names. A positive width, though accepted by setSize,
        // throws IllegalArgumentException here.
        switch (size) {
            case SIZE_LARGE:
                return "large";
            case SIZE_MEDIUM:
                return "medium";
            case SIZE_SMALL:
                return "small";
            default:
                throw new IllegalArgumentException("wrong value");
        }
    }


    public static final int sizeToInt(String s) {
        if (s.equals("small")) {
            return SIZE_SMALL;
        }
        if (s.equals("medium")) {
            return SIZE_MEDIUM;
        }
        if (s.equals("large")) {
            return SIZE_LARGE;
        }
        throw new IllegalArgumentException("wrong value");
    }

}
