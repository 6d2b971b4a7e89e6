/*
 * Holds fixed tables of span attributes, one per kind of span. Each table pairs every attribute
 * slot with a single-bit value and a typo flag, and records a count of important attributes. The
 * nine shared tables are built once at class load through the private constructor and add.
 * getSpanRules maps a short type code to one of them, and the public constructor lets callers
 * supply their own arrays.
 */
package fr.belradex.bdfserver.request;

public class SpanRules {

    public final static SpanRules EMPHASIS_RULES = new SpanRules(2, 1);
    public final static SpanRules ABBR_RULES;
    public final static SpanRules TECH_RULES;
    public final static SpanRules IMG_RULES;
    public final static SpanRules LINK_RULES;
    public final static SpanRules INTERNALREF_RULES;
    public final static SpanRules OPTLINK_RULES;
    public final static SpanRules SPAN_RULES;
    public final static SpanRules BR_RULES;


    static {
        // EMPHASIS_RULES is created in its own initializer but filled here. This works because
        // static initializers run in text order, so its declaration must stay above this block.
        EMPHASIS_RULES.add(0, 4, true);
        EMPHASIS_RULES.add(1, 32, false);
        // Each table is sized to the number of add calls that follow it. An index at or past that
        // size throws ArrayIndexOutOfBoundsException while the class loads.
        ABBR_RULES = new SpanRules(3, 2);
        ABBR_RULES.add(0, 4, true);
        ABBR_RULES.add(1, 8, true);
        ABBR_RULES.add(2, 32, false);
        TECH_RULES = new SpanRules(2, 1);
        TECH_RULES.add(0, 4, false);
        TECH_RULES.add(1, 32, false);
        IMG_RULES = new SpanRules(5, 2);
        IMG_RULES.add(0, 1, false);
        IMG_RULES.add(1, 4, true);
        IMG_RULES.add(2, 2, false);
        IMG_RULES.add(3, 16, false);
        IMG_RULES.add(4, 32, false);
        LINK_RULES = new SpanRules(4, 2);
        LINK_RULES.add(0, 2, false);
        LINK_RULES.add(1, 4, true);
        LINK_RULES.add(2, 16, false);
        LINK_RULES.add(3, 32, false);
        INTERNALREF_RULES = new SpanRules(3, 2);
        INTERNALREF_RULES.add(0, 2, false);
        INTERNALREF_RULES.add(1, 4, true);
        INTERNALREF_RULES.add(2, 32, false);
        OPTLINK_RULES = new SpanRules(4, 1);
        OPTLINK_RULES.add(0, 4, true);
        OPTLINK_RULES.add(1, 2, false);
        OPTLINK_RULES.add(2, 16, false);
        OPTLINK_RULES.add(3, 32, false);
        SPAN_RULES = new SpanRules(2, 2);
        SPAN_RULES.add(0, 32, false);
        SPAN_RULES.add(1, 4, true);
        BR_RULES = new SpanRules(1, 1);
        BR_RULES.add(0, 32, false);
    }

    /**
     * Indexed by attribute slot. Within each built-in table every value is a distinct power of two
     * from 1 to 32, so each slot has its own bit.
     */
    private int[] attributesBitValue;
    private boolean[] typo;
    private int importantAttribuesCount;

    private SpanRules(int count, int importantAttribuesCount) {
        this.attributesBitValue = new int[count];
        this.typo = new boolean[count];
        this.importantAttribuesCount = importantAttribuesCount;
    }

    private void add(int index, int bit, boolean is) {
        this.attributesBitValue[index] = bit;
        this.typo[index] = is;
    }

    /**
     * Keeps the given arrays as they are, without copying, so later changes by the caller show
     * through. Both arrays need the same length, because getAttributesCount reads only
     * attributesBitValue while isTypoAttribute indexes typo.
     */
    public SpanRules(int[] attributesBitValue, boolean[] typo, int importantAttribuesCount) {
        this.attributesBitValue = attributesBitValue;
        this.typo = typo;
        this.importantAttribuesCount = importantAttribuesCount;
    }

    public int getAttributesCount() {
        return this.attributesBitValue.length;
    }

    public int getImportantAttributesCount() {
        return this.importantAttribuesCount;
    }

    public boolean isTypoAttribute(int index) {
        return this.typo[index];
    }

    public int getAttributeBitValue(int index) {
        return this.attributesBitValue[index];
    }


    /**
     * Any code not listed, including 0 and negatives, falls back to TECH_RULES. For example, 7
     * returns IMG_RULES, which has five slots with two counted as important, while 25 gets
     * TECH_RULES.
     */
    public static SpanRules getSpanRules(short type) {
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 17:
            case 19:
            case 21:
            case 22:
            case 23:
                return EMPHASIS_RULES;
            case 3:
            case 8:
            case 24:
                return LINK_RULES;
            case 5:
            case 6:
                return INTERNALREF_RULES;
            case 9:
            case 10:
                return OPTLINK_RULES;
            case 11:
            case 12:
            case 13:
            case 18:
                return TECH_RULES;
            case 14:
            case 15:
                return ABBR_RULES;
            case 16:
                return SPAN_RULES;
            case 20:
                return BR_RULES;
            case 7:
                return IMG_RULES;
        }
        return TECH_RULES;
    }

}
