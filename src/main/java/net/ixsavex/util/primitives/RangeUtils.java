/*
 * Converts lists of non-negative integer ranges to and from a semicolon-separated text form. In
 * that form "3" is a single value, "2-7" is a closed range, "-5" runs from 0 to 5, and "5-" has no
 * upper bound (Range.MAXIMUM). Formatting refuses lists whose global minimum is below zero, and
 * parsing cannot express negatives because '-' is the separator, so the two methods round-trip
 * only non-negative ranges.
 */
package net.ixsavex.util.primitives;

import java.util.StringTokenizer;

public class RangeUtils {

    private RangeUtils() {
    }


    public static boolean isPositiveRangeList(RangeList rangeList) {
        return (rangeList.getGlobalMin() >= 0);
    }

    public static String positiveRangetoString(RangeList rangeList) {
        if (rangeList.getGlobalMin() < 0) {
            throw new IllegalArgumentException("not a positive range");
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < rangeList.size(); i++) {
            if (i > 0) {
                buf.append(';');
            }
            append(buf, rangeList.getRange(i));
        }
        return buf.toString();
    }

    private static void append(StringBuffer buf, Range range) {
        int min = range.min();
        int max = range.max();
        if (min == max) {
            buf.append(min);
            return;
        }
        // A leading 0 is dropped, so (0,5) prints as "-5". It is kept when max is open, so
        // (0,MAXIMUM) prints "0-" rather than a bare "-" that parse would reject.
        if (min != 0 || max == Range.MAXIMUM) {
            buf.append(min);
        }
        buf.append('-');
        if (max != Range.MAXIMUM) {
            buf.append(max);
        }
    }

    /**
     * Returns null rather than an empty list for null or empty input, and also when no token
     * parses. Tokens that fail to parse are skipped, so "1;x;4" yields two ranges.
     */
    public static RangeList positiveRangeParse(String s) {
        if ((s == null) || (s.length() == 0)) {
            return null;
        }
        RangeList rangeList = new RangeList();
        StringTokenizer st = new StringTokenizer(s, ";");
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            Range range = parse(token);
            if (range != null) {
                rangeList.addRange(range);
            }
        }
        if (rangeList.size() == 0) {
            return null;
        } else {
            return rangeList;
        }
    }

    private static Range parse(String token) {
        token = token.trim();
        if (token.length() == 0) {
            return null;
        }
        int idx = token.indexOf('-');
        try {
            if (idx == -1) {
                int value = Integer.parseInt(token);
                return new Range(value, value);
            } else if (idx == 0) {
                int max = Integer.parseInt(token.substring(1).trim());
                return new Range(0, max);
            } else if (idx == token.length() - 1) {
                int min = Integer.parseInt(token.substring(0, token.length() - 1).trim());
                return new Range(min, Range.MAXIMUM);
            } else {
                int min = Integer.parseInt(token.substring(0, idx).trim());
                int max = Integer.parseInt(token.substring(idx + 1, token.length()).trim());
                return new Range(min, max);
            }
        } catch (NumberFormatException nfe) {
            // Bad numbers, including a lone "-", print a stack trace and yield null, so the caller
            // drops that token.
            nfe.printStackTrace();
            return null;
        }
    }

}
