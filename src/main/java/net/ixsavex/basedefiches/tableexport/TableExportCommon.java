/*
 * Converts header types and indexation include types between their short codes and the string
 * names used in settings. Each pair of methods is inverse, and an unknown code or name throws
 * IllegalArgumentException.
 */
package net.ixsavex.basedefiches.tableexport;

public class TableExportCommon {

    /**
     * Header codes 0, 1 and 2 map to "noheader", "libheader" and "keyheader".
     */
    public final static short NO_HEADER = 0;
    public final static short LIB_HEADER = 1;
    public final static short KEY_HEADER = 2;
    /**
     * Indexation codes reuse the values 0 to 2, so a short alone does not tell which kind it is;
     * it must go to the matching method.
     */
    public final static short NO_INDEXATION = 0;
    public final static short ONLY_UI_INDEXATION = 1;
    public final static short ALL_INDEXATION = 2;

    private TableExportCommon() {
    }

    public static String headerTypeToString(short headerTypeShort) {
        switch (headerTypeShort) {
            case NO_HEADER:
                return "noheader";
            case LIB_HEADER:
                return "libheader";
            case KEY_HEADER:
                return "keyheader";
            default:
                throw new IllegalArgumentException("wrong type value");
        }
    }

    /**
     * Matching is exact and case-sensitive; "NoHeader" is rejected.
     */
    public static short headerTypeToShort(String headerTypeString) {
        if (headerTypeString.equals("noheader")) {
            return NO_HEADER;
        } else if (headerTypeString.equals("libheader")) {
            return LIB_HEADER;
        } else if (headerTypeString.equals("keyheader")) {
            return KEY_HEADER;
        } else {
            throw new IllegalArgumentException("wrong type value");
        }
    }

    public static String indexationIncludeTypeToString(short indexationTypeShort) {
        switch (indexationTypeShort) {
            case NO_INDEXATION:
                return "noindexation";
            case ONLY_UI_INDEXATION:
                return "onlyui";
            case ALL_INDEXATION:
                return "all";
            default:
                throw new IllegalArgumentException("wrong type value");
        }
    }

    /**
     * Matching is exact, so only "noindexation", "onlyui" and "all" are accepted.
     */
    public static short indexationIncludeTypeToShort(String indexationTypeString) {
        if (indexationTypeString.equals("noindexation")) {
            return NO_INDEXATION;
        } else if (indexationTypeString.equals("onlyui")) {
            return ONLY_UI_INDEXATION;
        } else if (indexationTypeString.equals("all")) {
            return ALL_INDEXATION;
        } else {
            throw new IllegalArgumentException("wrong type value");
        }
    }
}
