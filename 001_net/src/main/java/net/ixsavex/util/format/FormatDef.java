/*
 * Holds the settings of one formatted field: a cast type, a limit, a 0-based position, a default
 * separator with overrides per internal index and per source range, a default value, a list of
 * format patterns chosen by step, and an optional Calcul. The int and short settings use -9 to
 * mean "never set", so getters can report a default while paramToString writes only what was set.
 * paramToString turns the settings into comma-separated key=value text through the inner
 * ParamStringBuilder, then lets a subclass add its own keys through appendCustomParams. Separator
 * lookups fall back from an override to the global separator, which defaults to ";".
 */
package net.ixsavex.util.format;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.util.primitives.PrimUtils;
import net.ixsavex.util.text.StringUtils;

public abstract class FormatDef {

    /**
     * Position that paramToString writes as "last"; setting it also turns on fillByLast.
     */
    public final static int MAX_POSITION = 999999999;
    public final static short NO_CAST = 0;
    public final static short INTEGER_CAST = 1;
    public final static short DECIMAL_CAST = 2;
    public final static short DATE_CAST = 3;
    /**
     * -9 marks castType, limit and position as unset, and getters map it to NO_CAST or -1.
     * setLimit and setPosition turn any negative input into -1, so they never restore the unset
     * state.
     */
    private short castType = -9;
    private int limit = -9;
    private int position = -9;
    private String separator = null;
    private boolean fillByLast = false;
    private String defaultValue = null;
    /**
     * Entries may be null, meaning a step that reuses an earlier pattern. The first entry is never
     * null, because addFormatPattern drops a null while the list is empty.
     */
    private List<String> formatPatternList = new ArrayList<String>();
    /**
     * Integer keys hold separators by internal index, and Long keys hold separators for a source
     * range packed by PrimUtils.toLong. An Integer key never equals a Long key, so both kinds can
     * share one map.
     */
    private Map<Number, String> separatorMap = new HashMap<Number, String>();
    private Calcul calcul;
    private boolean convertEmptyToNull = false;

    public FormatDef() {
    }

    public short getCastType() {
        if (castType == -9) {
            return NO_CAST;
        } else {
            return castType;
        }
    }

    public void setCastType(short castType) {
        this.castType = castType;
    }

    /**
     * Steps past the end reuse the last entry, and a null entry falls back to the nearest earlier
     * pattern. With entries "A", null, "B", step 1 gives "A" and step 7 gives "B". Returns null
     * when no pattern was added.
     */
    public String getFormatPattern(int numStep) {
        int size = formatPatternList.size();
        if (size == 0) {
            return null;
        }
        if (numStep >= size) {
            numStep = size - 1;
        }
        return getInternalFormatPattern(numStep);
    }

    private String getInternalFormatPattern(int numStep) {
        String pattern = formatPatternList.get(numStep);
        if (pattern != null) {
            return pattern;
        }
        if (numStep == 0) {
            return null;
        } else {
            return getInternalFormatPattern(numStep - 1);
        }
    }

    /**
     * A blank pattern is stored as a null placeholder so that later steps keep their indices,
     * except as the first entry, where it is dropped.
     */
    public void addFormatPattern(String pattern) {
        if (pattern != null) {
            pattern = pattern.trim();
            if (pattern.length() == 0) {
                pattern = null;
            }
        }
        if ((pattern == null) && (formatPatternList.isEmpty())) {
            return;
        }
        formatPatternList.add(pattern);
    }

    /**
     * Joins the steps with "||" and writes a single space for a null step; returns null when there
     * are no steps.
     */
    public String formatPatternToString() {
        int size = formatPatternList.size();
        if (size == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        String pattern;
        for (int i = 0; i < size; i++) {
            pattern = formatPatternList.get(i);
            if (i > 0) {
                buf.append("||");
            }
            if (pattern == null) {
                buf.append(' ');
            } else {
                buf.append(pattern);
            }
        }
        return buf.toString();
    }


    /**
     * Matching is exact and case-sensitive. Several spellings map to one code, so castTypeToString
     * may not give the input back: "int" comes back as "integer". A null argument throws
     * NullPointerException.
     */
    public static short castTypeToShort(String castType) {
        if (castType.equals("no")) {
            return NO_CAST;
        } else if ((castType.equals("int")) || (castType.equals("integer"))) {
            return INTEGER_CAST;
        } else if ((castType.equals("double")) || (castType.equals("decimal")) || (castType.equals("float"))) {
            return DECIMAL_CAST;
        } else if (castType.equals("date")) {
            return DATE_CAST;
        } else {
            throw new IllegalArgumentException("Unknown cast type : " + castType);
        }
    }

    public static String castTypeToString(short castType) {
        if (castType == NO_CAST) {
            return "no";
        } else if (castType == INTEGER_CAST) {
            return "integer";
        } else if (castType == DECIMAL_CAST) {
            return "decimal";
        } else if (castType == DATE_CAST) {
            return "date";
        } else {
            throw new IllegalArgumentException("Unknown cast type : " + castType);
        }
    }

    public int getLimit() {
        if (limit == -9) {
            return -1;
        } else {
            return limit;
        }
    }

    /**
     * Any negative value is stored as -1, which counts as set, so paramToString then writes
     * "limit=-1".
     */
    public void setLimit(int limit) {
        if (limit < 0) {
            this.limit = -1;
        } else {
            this.limit = limit;
        }
    }

    public int getPosition() {
        if (position == -9) {
            return -1;
        } else {
            return position;
        }
    }

    /**
     * The position is 0-based here but paramToString writes it 1-based. MAX_POSITION also sets
     * fillByLast, and no later position clears it.
     */
    public void setPosition(int position) {
        if (position < 0) {
            this.position = -1;
        } else {
            this.position = position;
            if (position == MAX_POSITION) {
                fillByLast = true;
            }
        }
    }

    public boolean fillByLast() {
        return fillByLast;
    }

    public void setFillByLast(boolean fillByLast) {
        this.fillByLast = fillByLast;
    }

    /**
     * Uses the override for this internal index if there is one, otherwise getSeparator.
     */
    public String getInternalSeparator(int internalTabPosition) {
        String internalSeparator = separatorMap.get(Integer.valueOf(internalTabPosition));
        if (internalSeparator == null) {
            return getSeparator();
        }
        return internalSeparator;
    }

    public String getSourceSeparator(int startSource, int endSource) {
        String sourceSeparator = getFromLong(startSource, endSource);
        if (sourceSeparator == null) {
            return getSeparator();
        }
        return sourceSeparator;
    }

    /**
     * Tries the exact range first, then shrinks the end by one until it is just past the start.
     * For start 2 and end 5 it tries (2,5), (2,4) and (2,3), then returns null.
     */
    private String getFromLong(int numStart, int numEnd) {
        Long if12 = Long.valueOf(PrimUtils.toLong(numStart, numEnd));
        String separator = separatorMap.get(if12);
        if (separator != null) {
            return separator;
        }
        if (numEnd > numStart + 1) {
            return getFromLong(numStart, numEnd - 1);
        } else {
            return null;
        }
    }

    public String getSeparator() {
        if (separator == null) {
            return ";";
        } else {
            return separator;
        }
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setInternalSeparator(int internalTabPosition, String internalSeparator) {
        separatorMap.put(Integer.valueOf(internalTabPosition), internalSeparator);
    }

    public void setSourceSeparator(int startSource, int endSource, String separator) {
        long numberCol = PrimUtils.toLong(startSource, endSource);
        separatorMap.put(Long.valueOf(numberCol), separator);
    }

    /**
     * Only an explicitly set "\n" counts; the default ";" gives false.
     */
    public boolean isLineSeparator() {
        if (separator == null) {
            return false;
        }
        return separator.equals("\n");
    }

    /**
     * Returns null instead of an empty string when no setting was written and the subclass
     * appended nothing.
     */
    public String paramToString() {
        String result = new ParamStringBuilder().toString();
        if (result.length() == 0) {
            return null;
        } else {
            return result;
        }
    }

    /**
     * Subclasses append their own parameters to buf. isNotFirstParameter is true when something
     * was already written, so the subclass must put a comma before its first entry.
     */
    public abstract void appendCustomParams(Appendable buf, boolean isNotFirstParameter) throws IOException;


    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultString(String defaultValue) {
        this.defaultValue = defaultValue;
    }


    public Calcul getCalcul() {
        return calcul;
    }

    public void setCalcul(Calcul calcul) {
        this.calcul = calcul;
    }



    public boolean isConvertEmptyToNull() {
        return convertEmptyToNull;
    }

    public void setConvertEmptyToNull(boolean convertEmptyToNull) {
        this.convertEmptyToNull = convertEmptyToNull;
    }

    /**
     * Builds the whole text in its constructor, in this order: cast, pos, last, limit, sep,
     * defval, null, then the separator overrides in HashMap iteration order, then the subclass
     * parameters.
     */
    private class ParamStringBuilder {

        StringBuilder buf;
        boolean suite = false;

        ParamStringBuilder() {
            buf = new StringBuilder();
            initCast();
            initPosition();
            initLast();
            initLimit();
            initSeparator();
            initDefaultValue();
            initconvertEmptyToNull();
            Map.Entry entry;
            String separator;
            for (Iterator it = separatorMap.entrySet().iterator(); it.hasNext();) {
                entry = (Map.Entry) it.next();
                Number number = (Number) entry.getKey();
                separator = (String) entry.getValue();
                // The key type tells which kind of separator override the entry is.
                if (number instanceof Integer) {
                    appendInternalSeparator((Integer) number, separator);
                } else if (number instanceof Long) {
                    appendSourceSeparator((Long) number, separator);
                }
            }
            try {
                appendCustomParams(buf, suite);
            } catch (IOException ioe) {

            }

        }

        public String toString() {
            return buf.toString();
        }


        private void initDefaultValue() {
            if (defaultValue != null) {
                testSuite();
                buf.append("defval=");
                appendString(defaultValue);
            }
        }


        private void initCast() {
            if (castType != -9) {
                testSuite();
                buf.append("cast=");
                buf.append(FormatDef.castTypeToString(castType));
            }
        }

        private void initLimit() {
            if (limit != -9) {
                testSuite();
                buf.append("limit=");
                buf.append(limit);
            }
        }

        /**
         * Writes pos=last for MAX_POSITION, otherwise the position plus one, so position 0 is
         * written as pos=1.
         */
        private void initPosition() {
            if (position != -9) {
                testSuite();
                buf.append("pos=");
                if (position == MAX_POSITION) {
                    buf.append("last");
                } else {
                    buf.append(position + 1);
                }
            }
        }

        /**
         * Writes a bare "last" flag only when fillByLast was set directly; with MAX_POSITION,
         * pos=last already says it.
         */
        private void initLast() {
            if (fillByLast) {
                if (position != MAX_POSITION) {
                    testSuite();
                    buf.append("last");
                }
            }
        }


        private void initconvertEmptyToNull() {
            if (convertEmptyToNull) {
                testSuite();
                buf.append("null");
            }
        }

        private void initSeparator() {
            if (separator != null) {
                testSuite();
                buf.append("sep=");
                // A newline separator is written as the token NL.
                if (separator.equals("\n")) {
                    appendString("NL");
                } else {
                    appendString(separator);
                }
            }
        }

        /**
         * Written as sepN= with a 1-based index, so index 2 gives sep3=.
         */
        private void appendInternalSeparator(Integer internalTabPosition, String separator) {
            testSuite();
            int num = internalTabPosition.intValue() + 1;
            buf.append("sep");
            buf.append(num);
            buf.append('=');
            appendString(separator);

        }

        /**
         * Written as sepA_B= with both range ends 1-based, read back from the packed key by
         * PrimUtils.getInt1 and getInt2.
         */
        private void appendSourceSeparator(Long lineCol, String separator) {
            testSuite();
            int num1 = PrimUtils.getInt1(lineCol) + 1;
            int num2 = PrimUtils.getInt2(lineCol) + 1;
            buf.append("sep");
            buf.append(num1);
            buf.append('_');
            buf.append(num2);
            buf.append('=');
            appendString(separator);

        }

        /**
         * An empty value is written as two double quotes. Text accepted by
         * StringUtils.isValidAsciiString goes out bare; anything else is wrapped in double quotes
         * and passed through StringUtils.escapeDoubleQuote.
         */
        private void appendString(String s) {
            if (s.length() == 0) {
                buf.append("\"\"");
            } else {
                if (StringUtils.isValidAsciiString(s)) {
                    buf.append(s);
                } else {
                    buf.append('"');
                    StringUtils.escapeDoubleQuote(s, buf);
                    buf.append('"');
                }
            }
        }

        /**
         * Puts a comma before every item except the first; suite records whether anything has been
         * written yet.
         */
        private void testSuite() {
            if (suite) {
                buf.append(',');
            } else {
                suite = true;
            }
        }

    }

}
