/*
 * Splits an optional bracketed prefix off a text line and keeps it as a class name and an HTML id
 * next to the remaining text. The static parse method is the only place that fills the class name
 * and id from raw input; the setters let callers adjust them afterwards.
 */
package fr.belradex.bdfserver.request.parsers;

public class LineInfo {

    private String line;
    private String className = "";
    private String id = "";

    public LineInfo(String line) {
        this.line = line;
    }

    /**
     * True only when the text, the class name and the id are all empty, so a line holding only
     * "[]" still counts as absolutely empty.
     */
    public boolean isAbsolutlyEmpty() {
        return ((line.length() == 0) && (className.length() == 0) && (id.length() == 0));
    }

    public boolean hasIdentifiers() {
        return ((className.length() > 0) || (id.length() > 0));
    }

    public String getClassName() {
        return className;
    }

    public String getHtmlId() {
        return id;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }


    public void setClassName(String className) {
        this.className = className;
    }

    public void setHtmlId(String id) {
        this.id = id;
    }

    /**
     * Example: "[note!intro]  Hello" gives class "note", id "intro" and line "Hello". A second
     * '!', a character outside testChar's set or a missing ']' all fall back to the whole
     * untrimmed line with no identifiers. The input must not be null.
     */
    public static LineInfo parse(String line) {
        if (line.length() == 0) {
            return new LineInfo("");
        }
        char debut = line.charAt(0);
        if (debut != '[') {
            return new LineInfo(line);
        }
        StringBuffer classNameBuffer = new StringBuffer();
        StringBuffer htmlIdBuffer = new StringBuffer();
        boolean onHtmlId = false;
        for (int i = 1; i < line.length(); i++) {
            char carac = line.charAt(i);
            if (carac == ']') {
                // Text after the closing bracket is trimmed, but text without a prefix is never
                // trimmed.
                LineInfo lineInfo = new LineInfo(line.substring(i + 1).trim());
                lineInfo.setClassName(classNameBuffer.toString());
                lineInfo.setHtmlId(htmlIdBuffer.toString());
                return lineInfo;
            } else if (carac == '!') {
                if (onHtmlId) {
                    break;
                } else {
                    onHtmlId = true;
                }
            } else if (testChar(carac)) {
                if (onHtmlId) {
                    htmlIdBuffer.append(carac);
                } else {
                    classNameBuffer.append(carac);
                }
            } else {
                break;
            }
        }
        return new LineInfo(line);
    }

    /**
     * Accepts ASCII letters, digits, space, '-' and '_'; the first test rejects everything above
     * 'z' before the range checks.
     */
    private static boolean testChar(char carac) {
        if (carac > 'z') {
            return false;
        }
        if ((carac >= 'a') && (carac <= 'z')) {
            return true;
        }
        if ((carac >= 'A') && (carac <= 'Z')) {
            return true;
        }
        if ((carac >= '0') && (carac <= '9')) {
            return true;
        }
        switch (carac) {
            case ' ':
            case '-':
            case '_':
                return true;
            default:
                return false;
        }
    }

}
