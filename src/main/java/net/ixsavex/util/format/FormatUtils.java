/*
 * Reads typed settings back from a FormatDef, giving defaults when a parameter is absent: no cast,
 * false for flags, -1 for limit and position, and ";" as separator. Inner and source separator
 * lookups scan the definition's lists and fall back to the general separator when nothing matches.
 * The casts expect the value types FormatDefBuilder writes, so a parameter stored with another
 * type fails with ClassCastException. Cast codes are also mapped to and from their text names.
 */
package net.ixsavex.util.format;

public class FormatUtils implements FormatConstants {

    private FormatUtils() {
    }

    public static short getCast(FormatDef formatDef) {
        Object obj = formatDef.getParameterValue(CAST_PARAMETER);
        if (obj == null) {
            return NO_CAST;
        } else {
            // Expects a Short, as setCastType stores it.
            return ((Short) obj).shortValue();
        }
    }

    public static boolean isConvertEmptyToNull(FormatDef formatDef) {
        Object obj = formatDef.getParameterValue(EMPTYTONULL_PARAMETER);
        if (obj == null) {
            return false;
        } else {
            return ((Boolean) obj).booleanValue();
        }
    }

    public static String getDefaultValue(FormatDef formatDef) {
        return (String) formatDef.getParameterValue(DEFAULTVALUE_PARAMETER);
    }

    public static int getLimit(FormatDef formatDef) {
        Object obj = formatDef.getParameterValue(LIMIT_PARAMETER);
        if (obj == null) {
            return -1;
        } else {
            return ((Integer) obj).intValue();
        }
    }

    public static int getPosition(FormatDef formatDef) {
        Object obj = formatDef.getParameterValue(POSITION_PARAMETER);
        if (obj == null) {
            return -1;
        } else {
            return ((Integer) obj).intValue();
        }
    }

    public static boolean isFillByLast(FormatDef formatDef) {
        Object obj = formatDef.getParameterValue(FILLBYLAST_PARAMETER);
        if (obj == null) {
            return false;
        } else {
            return ((Boolean) obj).booleanValue();
        }
    }

    public static Calcul getCalcul(FormatDef formatDef) {
        return (Calcul) formatDef.getParameterValue(CALCUL_PARAMETER);
    }

    /**
     * True only when the separator is exactly one newline; with no separator set, the default ";"
     * gives false.
     */
    public static boolean isLineSeparator(FormatDef formatDef) {
        Object obj = formatDef.getParameterValue(SEPARATOR_PARAMETER);
        if (obj == null) {
            return false;
        } else {
            return obj.equals("\n");
        }
    }

    public static String getSeparator(FormatDef formatDef) {
        Object obj = formatDef.getParameterValue(SEPARATOR_PARAMETER);
        if (obj == null) {
            return ";";
        } else {
            return (String) obj;
        }
    }

    /**
     * Uses the separator set for this source index, else the general one, so with nothing set the
     * result is ";".
     */
    public static String getInnerSeparator(FormatDef formatDef, int sourceIndex) {
        FormatDef.InnerSeparator innerSeparator = getInnerSeparatorObject(formatDef, sourceIndex);
        if (innerSeparator == null) {
            return getSeparator(formatDef);
        } else {
            return innerSeparator.getSeparator();
        }
    }

    /**
     * Linear scan returning the first entry with a matching index; the builder hands over at most
     * one entry per index.
     */
    private static FormatDef.InnerSeparator getInnerSeparatorObject(FormatDef formatDef, int sourceIndex) {
        int innerSeparatorCount = formatDef.getInnerSeparatorCount();
        if (innerSeparatorCount == 0) {
            return null;
        }
        for (int i = 0; i < innerSeparatorCount; i++) {
            FormatDef.InnerSeparator innerSeparator = formatDef.getInnerSeparator(i);
            if (innerSeparator.getSourceIndex() == sourceIndex) {
                return innerSeparator;
            }
        }
        return null;
    }

    /**
     * The two indexes may be given in either order.
     */
    public static String getSourceSeparator(FormatDef formatDef, int sourceIndex1, int sourceIndex2) {
        FormatDef.SourceSeparator sourceSeparator = getSourceSeparatorObject(formatDef, sourceIndex1, sourceIndex2);
        if (sourceSeparator == null) {
            return getSeparator(formatDef);
        } else {
            return sourceSeparator.getSeparator();
        }
    }

    private static FormatDef.SourceSeparator getSourceSeparatorObject(FormatDef formatDef, int sourceIndex1, int sourceIndex2) {
        int sourceSeparatorCount = formatDef.getSourceSeparatorCount();
        if (sourceSeparatorCount == 0) {
            return null;
        }
        // Orders the query pair the same way the builder ordered the stored pairs.
        if (sourceIndex1 > sourceIndex2) {
            int temp = sourceIndex1;
            sourceIndex1 = sourceIndex2;
            sourceIndex2 = temp;
        }
        // An exact match is returned at once. Otherwise, among entries starting at sourceIndex1
        // and ending before sourceIndex2, the one ending latest is kept. With entries (1,2) and
        // (1,4), a query (1,5) returns (1,4), a query (1,3) returns (1,2), and a query (2,5) finds
        // nothing, so the caller falls back to the general separator.
        FormatDef.SourceSeparator longestSourceSeparator = null;
        for (int i = 0; i < sourceSeparatorCount; i++) {
            FormatDef.SourceSeparator sourceSeparator = formatDef.getSourceSeparator(i);
            if (sourceSeparator.getSourceIndex1() == sourceIndex1) {
                int currentsourceIndex2 = sourceSeparator.getSourceIndex2();
                if (currentsourceIndex2 == sourceIndex2) {
                    return sourceSeparator;
                } else {
                    if (currentsourceIndex2 <= sourceIndex2) {
                        if ((longestSourceSeparator == null) || (longestSourceSeparator.getSourceIndex2() < currentsourceIndex2)) {
                            longestSourceSeparator = sourceSeparator;
                        }
                    }
                }
            }
        }
        if (longestSourceSeparator != null) {
            return longestSourceSeparator;
        } else {
            return null;
        }
    }

    /**
     * Accepts lowercase names only, with synonyms "int" and "integer", and "double", "decimal" and
     * "float"; any other text, including other letter case, throws. A null value fails on the
     * equals call with NullPointerException.
     */
    public static short castTypeToShort(String value) throws IllegalArgumentException {
        short cast;
        if (value.equals("no")) {
            cast = NO_CAST;
        } else if ((value.equals("int")) || (value.equals("integer"))) {
            cast = INTEGER_CAST;
        } else if ((value.equals("double")) || (value.equals("decimal")) || (value.equals("float"))) {
            cast = DECIMAL_CAST;
        } else if (value.equals("date")) {
            cast = DATE_CAST;
        } else {
            throw new IllegalArgumentException("Unknown cast type : " + value);
        }
        return cast;
    }

    /**
     * Returns one canonical name per code, so the four known codes round-trip through
     * castTypeToShort, while "int" comes back as "integer" and "float" as "decimal".
     */
    public static String castTypeToString(short cast) throws IllegalArgumentException {
        if (cast == NO_CAST) {
            return "no";
        } else if (cast == INTEGER_CAST) {
            return "integer";
        } else if (cast == DECIMAL_CAST) {
            return "decimal";
        } else if (cast == DATE_CAST) {
            return "date";
        } else {
            throw new IllegalArgumentException("Unknown cast type : " + cast);
        }
    }

}
