/*
 * Span parsers recognize one inline span at a given index of a token and build its S. parse first
 * sets s to null and then, on success, sets s and endIndex. On failure it leaves startCharCount as
 * the number of characters to keep as text. These fields are overwritten by each call, so the
 * getters reflect only the last parse. BracketsParser serves both brackets and parentheses,
 * EmphasisParser the brace forms, and AddressParser the two bare address prefixes. Value text goes
 * through TextParser.parseInSpanChar in parseValue.
 */
package fr.belradex.bdfserver.request.parsers.spanparsers;

import fr.belradex.bdfserver.request.SpanRules;
import fr.belradex.bdfserver.request.TextParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.corpus.fiche.S;

/**
 * Reads one span starting at index i of a token : the bracket form "[a[ref][value]]" (or with
 * parentheses), the short forms "[>ref]", "[#ref!]" and "[%]", the braces "{x}", "{{x}}",
 * "{{{x}}}" and the bare addresses "http://…" and "www.…". After a success, getS() is the span
 * and getEndIndex() the index of its last character; after a failure, getStartCharCount() is the
 * number of start characters consumed, to be kept as text.
 */
public abstract class SpanParser {

    /**
     * A span type is the position of its first letter in this string; position 0 and letters not
     * in it give no type.
     */
    private final static String TYPE_INITIALS = "?efaglnmrqtcdkxbuiswjpozv";
    S s;
    int endIndex;
    int startCharCount;

    SpanParser() {
    }

    public abstract boolean parse(String token, int i);

    public abstract char getStartChar();

    public S getS() {
        return s;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartCharCount() {
        return startCharCount;
    }

    /**
     * Brackets and parentheses share one class; only the pair of characters differs, so nesting
     * counts only the matching kind.
     */
    public static SpanParser getBracketsParser(TextParser textParser) {
        return new BracketsParser(textParser, '[', ']');
    }

    public static SpanParser getParenthesisParser(TextParser textParser) {
        return new BracketsParser(textParser, '(', ')');
    }

    public static SpanParser getEmphasisParser(TextParser textParser) {
        return new EmphasisParser(textParser);
    }

    public static SpanParser getHttpParser() {
        return new AddressParser('h', "http://", "");
    }

    public static SpanParser getWwwParser() {
        return new AddressParser('w', "www.", "http://");
    }

    /**
     * Each parseInSpanChar call reads from index j and returns the last index it used, and the
     * loop's j++ moves past it. An IOException ends the loop and returns what was built so far.
     */
    static String parseValue(TextParser textParser, String value, boolean typo) {
        StringBuilder buf = new StringBuilder(value.length());
        try {
            int length = value.length();
            for (int j = 0; j < length; j++) {
                j = textParser.parseInSpanChar(value, j, buf, typo);
            }
        } catch (IOException ioe) {
        }
        return buf.toString();
    }


    private static class BracketsParser extends SpanParser {

        private final TextParser textParser;
        private final char open;
        private final char close;

        private BracketsParser(TextParser textParser, char open, char close) {
            this.textParser = textParser;
            this.open = open;
            this.close = close;
        }

        @Override
        public char getStartChar() {
            return open;
        }

        @Override
        public boolean parse(String token, int i) {
            // startCharCount is 1 for every failure here, so only the opening character is kept as
            // text.
            s = null;
            startCharCount = 1;
            // The whole span must close within the token; for example, '[a[x]' has no matching
            // closer and fails.
            int end = getClosingIndex(token, i);
            if (end == -1) {
                return false;
            }
            String content = token.substring(i + 1, end);
            if (content.length() == 0) {
                return false;
            }
            char first = content.charAt(0);
            // Content that is exactly '%' gives a span of type 20 with no attributes.
            if (content.equals("%")) {
                s = new S((short) 20);
            } else if ((first == '>') || (first == '#')) {
                s = new S((first == '>') ? (short) 5 : (short) 6);
                String ref = content.substring(1);
                boolean emptyValue = ref.endsWith("!");
                if (emptyValue) {
                    ref = ref.substring(0, ref.length() - 1);
                }
                ref = parseValue(textParser, ref, false);
                s.setRef(ref);
                if (!emptyValue) {
                    s.setValue(ref);
                }
            } else {
                // For example, 'e' sits at position 1 of TYPE_INITIALS, so '[e[x]]' has type 1. A
                // letter absent from the string gives -1, and the text is kept.
                short type = (short) TYPE_INITIALS.indexOf(first);
                if (type < 1) {
                    return false;
                }
                int idx = 1;
                short subtype = 0;
                // A second character other than the opener is a subtype in base 36, so '[a2[x]]'
                // gives subtype 2. '0', or a character that is not a letter or digit, fails.
                if ((content.length() > 1) && (content.charAt(1) != open)) {
                    subtype = (short) Character.digit(content.charAt(1), 36);
                    if (subtype < 1) {
                        return false;
                    }
                    idx = 2;
                }
                List<String> groups = new ArrayList<String>();
                // Everything after the type and subtype must be consecutive groups; a character
                // between groups, as in '[a[x] [y]]', fails the span.
                while (idx < content.length()) {
                    if (content.charAt(idx) != open) {
                        return false;
                    }
                    int groupEnd = getClosingIndex(content, idx);
                    if (groupEnd == -1) {
                        return false;
                    }
                    groups.add(content.substring(idx + 1, groupEnd));
                    idx = groupEnd + 1;
                }
                SpanRules spanRules = SpanRules.getSpanRules(type);
                // The important attributes are always written, so a span without them is text.
                if ((groups.isEmpty()) || (groups.size() < spanRules.getImportantAttributesCount())) {
                    return false;
                }
                s = new S(type);
                s.setSubtype(subtype);
                // Groups beyond the rule's attribute count are ignored, and blank groups set
                // nothing. With a rule of 3 attributes, the groups 'x', ' ', 'z', 'w' set only
                // attributes 0 and 2.
                int count = Math.min(groups.size(), spanRules.getAttributesCount());
                for (int j = 0; j < count; j++) {
                    String value = groups.get(j);
                    if (value.trim().length() > 0) {
                        // Typography is applied to an attribute only when the rule marks its
                        // position as typographic.
                        s.setAttribute(spanRules.getAttributeBitValue(j), parseValue(textParser, value, spanRules.isTypoAttribute(j)));
                    }
                }
            }
            // end is the index of the closing character in the token, not in the content.
            endIndex = end;
            return true;
        }

        /**
         * Index of the character closing the one opening at start, nested pairs and escaped
         * characters skipped; -1 when it is never closed.
         */
        private int getClosingIndex(String token, int start) {
            // depth starts at 0 because the opener at start is counted by the loop itself.
            int depth = 0;
            int length = token.length();
            for (int j = start; j < length; j++) {
                char carac = token.charAt(j);
                // A backslash skips the next character, so an escaped opener or closer is not
                // counted.
                if (carac == '\\') {
                    j++;
                } else if (carac == open) {
                    depth++;
                } else if (carac == close) {
                    depth--;
                    if (depth == 0) {
                        return j;
                    }
                }
            }
            return -1;
        }

    }


    private static class EmphasisParser extends SpanParser {

        private final TextParser textParser;

        private EmphasisParser(TextParser textParser) {
            this.textParser = textParser;
        }

        @Override
        public char getStartChar() {
            return '{';
        }

        @Override
        public boolean parse(String token, int i) {
            s = null;
            int length = token.length();
            int n = 0;
            // At most three braces are counted: '{{x}}' gives n 2 and a span of type 2, while
            // '{{{{x' counts only three.
            while ((i + n < length) && (n < 3) && (token.charAt(i + n) == '{')) {
                n++;
            }
            // On any failure below, all n braces are reported as start characters to keep as text.
            startCharCount = n;
            int start = i + n;
            for (int j = start; j < length; j++) {
                char carac = token.charAt(j);
                if (carac == '\\') {
                    j++;
                } else if (carac == '}') {
                    if ((j + n > length) || (!token.substring(j, j + n).equals("}}}".substring(0, n)))) {
                        return false;
                    }
                    // Empty content such as '{}' is not a span.
                    if (j == start) {
                        return false;
                    }
                    s = new S((n == 1) ? (short) 1 : (n == 2) ? (short) 2 : (short) 4);
                    s.setValue(parseValue(textParser, token.substring(start, j), true));
                    // endIndex points at the last closing brace; for example, '{{ab}}' at i 0
                    // gives 5.
                    endIndex = j + n - 1;
                    return true;
                }
            }
            return false;
        }

    }


    private static class AddressParser extends SpanParser {

        private final char startChar;
        private final String prefix;
        private final String refPrefix;

        private AddressParser(char startChar, String prefix, String refPrefix) {
            this.startChar = startChar;
            this.prefix = prefix;
            this.refPrefix = refPrefix;
        }

        @Override
        public char getStartChar() {
            return startChar;
        }

        @Override
        public boolean parse(String token, int i) {
            s = null;
            startCharCount = 1;
            if ((!token.startsWith(prefix, i)) || (token.length() <= i + prefix.length())) {
                return false;
            }
            // An address glued to a preceding letter or digit, as in 'xwww.a', is not taken.
            if ((i > 0) && (Character.isLetterOrDigit(token.charAt(i - 1)))) {
                return false;
            }
            int j = i + prefix.length();
            int length = token.length();
            // The address runs to the first whitespace or no-break space.
            while ((j < length) && (!Character.isWhitespace(token.charAt(j))) && (token.charAt(j) != 0xA0)) {
                j++;
            }
            // A final punctuation mark belongs to the sentence, not to the address.
            while ((j > i + prefix.length()) && (".,;:!?)".indexOf(token.charAt(j - 1)) != -1)) {
                j--;
            }
            String address = token.substring(i, j);
            s = new S((short) 3);
            s.setRef(refPrefix + address);
            if (refPrefix.length() > 0) {
                s.setValue(address);
            }
            // endIndex is the last character kept, so trimmed punctuation stays text after the
            // span.
            endIndex = j - 1;
            return true;
        }

    }

}
