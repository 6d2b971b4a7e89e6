/*
 * Describes an input control as a type code, a size and a row count, defaulting to a one-row large
 * text input. Every value passes through the protected innerSet methods, which reject out-of-range
 * values with IllegalArgumentException; the constructors and subclasses write only through them.
 * The static helpers convert type and size codes to and from the words used in XML attributes, so
 * a value read as text can be checked and stored.
 */
package fr.belradex.bdfserver.ui.options;

public class DefaultInputOption implements InputOption {

    private short inputType = INPUT_TEXT;
    private int size = SIZE_LARGE;
    private int rows = 1;

    public DefaultInputOption() {
    }

    public DefaultInputOption(InputOption inputOption) {
        innerUpdate(inputOption);
    }

    public DefaultInputOption(int size, int rows, short type) {
        innerSetSize(size);
        innerSetRows(rows);
        innerSetInputType(type);
    }

    public short getInputType() {
        return inputType;
    }

    public int getSize() {
        return size;
    }

    public int getRows() {
        return rows;
    }

    protected void innerSetInputType(short inputType) {
        switch (inputType) {
            case INPUT_TEXT:
            case INPUT_SELECT:
            case INPUT_CHECK:
            case INPUT_RADIO:
                this.inputType = inputType;
                break;
            default:
                throw new IllegalArgumentException("inputType has Wrong value");
        }
    }

    /**
     * Copies through the validating setters, so a source holding an invalid value makes the copy
     * throw instead of storing it.
     */
    protected void innerUpdate(InputOption inputOption) {
        innerSetSize(inputOption.getSize());
        innerSetRows(inputOption.getRows());
        innerSetInputType(inputOption.getInputType());
    }

    protected void innerSetSize(int size) {
        // Accepts any positive width or one of the three named codes -1, -2 and -3; for example 40
        // and -2 pass, while 0 and -4 throw.
        if ((size == 0) || (size < -3)) {
            throw new IllegalArgumentException("size <= 0");
        }
        this.size = size;
    }

    protected void innerSetRows(int rows) {
        if (rows <= 0) {
            throw new IllegalArgumentException("rows <= 0");
        }
        this.rows = rows;
    }


    public final static String inputTypeToString(short inputType) {
        switch (inputType) {
            case INPUT_TEXT:
                return "text";
            case INPUT_SELECT:
                return "select";
            case INPUT_CHECK:
                return "check";
            case INPUT_RADIO:
                return "radio";
            default:
                throw new IllegalArgumentException("wrong value");
        }
    }

    public final static short inputTypeToShort(String s) {
        if (s.equals("text")) {
            return INPUT_TEXT;
        } else if (s.equals("select")) {
            return INPUT_SELECT;
        } else if (s.equals("check")) {
            return INPUT_CHECK;
        } else if (s.equals("radio")) {
            return INPUT_RADIO;
        } else {
            throw new IllegalArgumentException("wrong value");
        }
    }

    /**
     * Positive sizes are written as digits and the negative codes as names: 40 gives "40", -2
     * gives "medium".
     */
    public final static String sizeToString(int size) {
        if (size > 0) {
            return String.valueOf(size);
        }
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

    /**
     * Returns the literal codes matching SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE; numeric text must
     * be at least 1, so "0" or "-2" throw, and non-numbers such as "wide" are rewrapped as
     * IllegalArgumentException.
     */
    public final static int sizeToInt(String s) {
        if (s.equals("small")) {
            return -1;
        } else if (s.equals("medium")) {
            return -2;
        } else if (s.equals("large")) {
            return -3;
        } else {
            try {
                int size = Integer.parseInt(s);
                if (size < 1) {
                    throw new IllegalArgumentException("wrong value = " + s);
                }
                return size;
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("wrong value = " + s);
            }
        }
    }

}
