/*
 * Describes, for each span type code, the attribute layout that TextParser.escapeBracketsSpan
 * writes. For each attribute it records the bit value in output order and whether its value gets
 * typographic escaping, plus how many leading attributes are written even when blank. The shared
 * rule sets are built once in the static initializer through the private constructor and add.
 * getSpanRules then maps a type code to one of them.
 */
package fr.belradex.bdfserver.request;

public class SpanRules {

    /**
     * Created in its own declaration, which runs before the static block in textual order, so the
     * block can already call add on it.
     */
    public final static SpanRules EMPHASIS_RULES = new SpanRules(2, 1);
    public final static SpanRules ABBR_RULES;
    public final static SpanRules TECH_RULES;
    public final static SpanRules IMG_RULES;
    public final static SpanRules LINK_RULES;
    public final static SpanRules INTERNALREF_RULES;
    public final static SpanRules OPTLINK_RULES;
    public final static SpanRules SPAN_RULES;
    public final static SpanRules BR_RULES;

    /**
     * Bit value of each attribute, in the order escapeBracketsSpan writes them; the array length
     * is the attribute count.
     */
    private int[] attributesBitValue;
    /**
     * Parallel to attributesBitValue: true where that attribute's value is written with
     * typographic escaping.
     */
    private boolean[] typo;
    /**
     * Number of leading attributes that are written even when blank; the remaining ones are
     * optional.
     */
    private int importantAttribuesCount;

    static {
        // Each add fills one slot, so every index from 0 to count-1 must be set; an unset slot
        // keeps bit value 0 and false.
        EMPHASIS_RULES.add(0, 4, true);
        EMPHASIS_RULES.add(1, 32, false);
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

    private SpanRules(int attributesCount, int importantAttribuesCount) {
        this.attributesBitValue = new int[attributesCount];
        this.typo = new boolean[attributesCount];
        this.importantAttribuesCount = importantAttribuesCount;
    }

    private void add(int i, int bitValue, boolean isTypo) {
        this.attributesBitValue[i] = bitValue;
        this.typo[i] = isTypo;
    }

    /**
     * Stores both arrays as passed. typo must be at least as long as attributesBitValue, and the
     * important count must not exceed that length, or the indexed lookups in escapeBracketsSpan go
     * out of bounds.
     */
    public SpanRules(int[] attributesBitValue, boolean[] typo, int importantAttribuesCount) {
        this.attributesBitValue = attributesBitValue;
        this.typo = typo;
        this.importantAttribuesCount = importantAttribuesCount;
    }

    public int getAttributesCount() {
        return attributesBitValue.length;
    }

    public int getImportantAttributesCount() {
        return importantAttribuesCount;
    }

    public boolean isTypoAttribute(int i) {
        return typo[i];
    }

    public int getAttributeBitValue(int i) {
        return attributesBitValue[i];
    }

    /**
     * Several type codes share one rule set; any code not listed, including 0 or negatives, falls
     * back to TECH_RULES, the same as codes 11, 12, 13 and 18.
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
            case 7:
                return IMG_RULES;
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
            default:
                return TECH_RULES;
        }
    }

}
