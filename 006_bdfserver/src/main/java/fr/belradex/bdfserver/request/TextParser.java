/*
 * Converts lightweight typed text into typographic characters and writes text and span values back
 * into that escaped form. parseString and parseOutsideChar/parseInSpanChar walk a string one
 * character at a time through parseTypoChar. That method and its helpers return the index of the
 * last character they consumed, so the caller's increment moves to the next unread character. The
 * static escape methods (escapeString, escapeText, escapeSpan and their helpers) go the other way:
 * they add backslashes, '~' or bracket syntax so that parsing the result reproduces the value. The
 * only instance state is the QuoteOptions used when straight double quotes are turned into opening
 * or closing quotes.
 */
package fr.belradex.bdfserver.request;

import net.ixsavex.basedefiches.corpus.fiche.S;

public class TextParser {

    /**
     * Chooses the opening and closing marks for double quotes and whether no-break spaces go
     * inside them; this instance uses FRENCH_STYLE until setQuoteOptions replaces it.
     */
    private QuoteOptions quoteOptions = QuoteOptions.FRENCH_STYLE;
    

    public TextParser() {

    }

    /**
     * Only double-quote conversion reads this field, so calling this between parses changes quotes
     * in later output only.
     */
    public void setQuoteOptions(QuoteOptions quoteOptions) {
        this.quoteOptions = quoteOptions;
    }

    /**
     * Null and empty input both give an empty string, so callers never receive null.
     */
    public String parseString(String sourceString) {
        if (sourceString == null) {
            return "";
        }
        int length = sourceString.length();
        if (length == 0) {
            return "";
        }
        // The loop body is empty on purpose: parseTypoChar appends output and returns the last
        // index it consumed, then i++ moves past it. For example, "a--b" returns 2 at the '-' at
        // index 1, so the next step starts at 'b'.
        StringBuffer buf = new StringBuffer(length + 10);
        for (int i = 0; i < length; i = parseTypoChar(sourceString, i, buf, true), i++) {
        }
        return buf.toString();
    }


    /**
     * Escapes plain text so that parseString gives it back; for example "x^2" becomes "x\^2",
     * which parses to "x^2" instead of a superscript two.
     */
    public static String escapeString(String s) {
        StringBuffer buf = new StringBuffer(s.length() + 20);
        escapeString(buf, s);
        return buf.toString();
    }

    public static void escapeString(StringBuffer buf, String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char carac = s.charAt(i);
            // Only characters that parseTypoChar would otherwise transform are changed; everything
            // else is copied as is.
            switch (carac) {
                case '^':
                    // A '^' is escaped only when the next character has a superscript form,
                    // because superscript() leaves a lone '^' untouched anyway.
                    if (i < length - 1) {
                        if (hasSuperscriptForm(s.charAt(i + 1))) {
                            buf.append('\\');
                        }
                    }
                    buf.append('^');
                    break;
                // A no-break space (160) is written as '~', which parseTypoChar turns back into
                // 160.
                case 160:
                    buf.append('~');
                    break;
                case '~':
                case '\\':
                case '`':
                case '´':
                    buf.append('\\');
                    buf.append(carac);
                    break;
                default:
                    buf.append(carac);
            }
        }
    }

    /**
     * Parses one character inside a span and returns the last index consumed. Typographic spans
     * use the full typographic rules with the in-span escape set. Non-typographic spans only treat
     * a backslash before '[', ']', '{', '}' or '\' as an escape.
     */
    public int parseInSpanChar(String sourceString, int charIndex, StringBuffer buf, boolean isTypo) {
        if (isTypo) {
            return parseTypoChar(sourceString, charIndex, buf, false);
        } else {
            char carac = sourceString.charAt(charIndex);
            if (carac == '\\') {
                // The escaped character is appended and its index returned, so the caller skips
                // it. An unknown escape such as "\x" keeps both characters, and a backslash at the
                // very end is kept alone.
                if (charIndex < sourceString.length() - 1) {
                    boolean escape = false;
                    char suivant = sourceString.charAt(charIndex + 1);
                    if (isInSpanEscapeChar(suivant, false)) {
                        buf.append(suivant);
                    } else {
                        buf.append('\\');
                        buf.append(suivant);
                    }
                    return charIndex + 1;
                } else {
                    buf.append('\\');
                    return charIndex;
                }
            } else {
                buf.append(carac);
                return charIndex;
            }
        }
    }

    /**
     * Text outside spans uses the outside escape set, which also accepts lowercase letters and
     * many punctuation marks after a backslash.
     */
    public int parseOutsideChar(String sourceString, int charIndex, StringBuffer buf) {
        return parseTypoChar(sourceString, charIndex, buf, true);
    }



    private int parseTypoChar(String sourceString, int charIndex, StringBuffer buf, boolean outside) {
        int length = sourceString.length();
        int newIndex = charIndex;
        char carac = sourceString.charAt(charIndex);
        switch (carac) {
            // After '<' or the opening guillemet (171), a following space is replaced by a
            // no-break space and consumed, so "« mot" keeps the mark attached to the word.
            case 171:
            case '<':
                buf.append(carac);
                if (charIndex < length - 1) {
                    char caracsuiv = sourceString.charAt(charIndex + 1);
                    if (caracsuiv == ' ') {
                        buf.append((char) 160);
                        newIndex++;
                    }
                }
                break;
            case '!':
            case '+':
            case '/':
            case ':':
            case ';':
            case '=':
            case '>':
            case '?':
            case 187:
            case 8230:
                //cas des nbsp à insérer
                int lastIndex = buf.length() - 1;
                if (lastIndex > 0) {
                    if (buf.charAt(lastIndex) == ' ') {
                        buf.setCharAt(lastIndex, (char) 160);
                    }
                }
                buf.append(carac);
                break;
            case '\"':
                // The double quote is always one character, so newIndex stays at charIndex; a
                // single quote may absorb a following quote and must return its own index.
                parseDoubleQuote(sourceString, charIndex, buf);
                break;
            case '\'':
                newIndex = parseSimpleQuote(sourceString, charIndex, buf);
                break;
            // A trailing backslash, or one followed by a character outside the chosen escape set,
            // is written literally and the next character is parsed normally.
            case '\\':
                if (charIndex < sourceString.length() - 1) {
                    char char2 = sourceString.charAt(charIndex + 1);

                    //unicode
                    if (char2 == 'u') {
                        // testUnicode is given the index of the 'u' and returns the index of the
                        // last hex digit it used, or the 'u' index when there were no digits.
                        newIndex = testUnicode(sourceString, charIndex + 1, buf);
                        break;
                    }

                    boolean isEscapeChar = false;
                    if (outside) {
                        isEscapeChar = isOutsideEscapeChar(char2);
                    } else {
                        isEscapeChar = isInSpanEscapeChar(char2, true);
                    }
                    if (isEscapeChar) {
                        buf.append(char2);
                        newIndex++;
                        break;
                    }
                }
                buf.append('\\');
                break;
            case '^':
                newIndex = superscript(sourceString, charIndex, buf);
                break;
            case '`':
                buf.append((char) 8216);
                break;
            case '.':
                // Three dots become one ellipsis (8230) and two extra indices are consumed; the
                // check needs at least two characters after the first dot.
                if (charIndex < length - 2) {
                    if ((sourceString.charAt(charIndex + 1) == '.') && (sourceString.charAt(charIndex + 2) == '.')) {
                        buf.append((char) 8230);
                        newIndex += 2;
                    } else {
                        buf.append('.');
                    }
                } else {
                    buf.append('.');
                }
                break;
            case '-':

                // "---" becomes an em dash (8212) and "--" an en dash (8211). The em dash is tried
                // first, so "a---b" gives one em dash, not an en dash followed by a hyphen.
                if (charIndex < length - 1) {
                    if (sourceString.charAt(charIndex + 1) == '-') {
                        if (charIndex != length - 2) {
                            if (sourceString.charAt(charIndex + 2) == '-') {
                                buf.append((char) 8212);
                                newIndex += 2;
                                break;
                            }
                        }
                        buf.append((char) 8211);
                        newIndex++;
                    } else {
                        buf.append('-');
                    }
                } else {
                    buf.append('-');
                }
                break;
            // Both '~' and an existing no-break space produce a no-break space (160).
            case 160:
            case '~':
                buf.append((char) 160);
                break;
            case '´':
                buf.append((char) 8217);
                break;
            default:
                buf.append(carac);
        }
        return newIndex;
    }

    /**
     * Decides whether a straight single quote is an apostrophe, an opening or closing single
     * quote, or, when doubled, an opening or closing double quote, by looking at its neighbours.
     * It returns the index of the second quote when a pair was consumed.
     */
    private int parseSimpleQuote(String sourceString, int charIndex, StringBuffer buf) {
        //cas d'apostrophe
        if (charIndex == 0) {
            charIndex = appendOpeningSimpleQuote(sourceString, charIndex, buf);
        } else if (charIndex == sourceString.length() - 1) {
            buf.append((char) 8217);
        } else {
            char next = sourceString.charAt(charIndex + 1);
            char previous = sourceString.charAt(charIndex - 1);
            // A quote after a letter or digit is an apostrophe, as in "l'arbre"; if another quote
            // follows, the pair closes a double quotation (8221).
            if (Character.isLetterOrDigit(previous)) {
                if (next == '\'') {
                    buf.append((char) 8221);
                    charIndex++;
                } else {
                    buf.append((char) 8217);
                }
            } else if (Character.isLetterOrDigit(next)) {
                buf.append((char) 8216);
            } else if (next == '\'') {
                if (charIndex + 1 == sourceString.length() - 1) {
                    buf.append((char) 8221);
                } else {
                    char nextOfNext = sourceString.charAt(charIndex + 2);
                    if (Character.isLetterOrDigit(nextOfNext)) {
                        buf.append((char) 8220);
                    } else if (Character.isWhitespace(nextOfNext)) {
                        if (Character.isWhitespace(previous)) {
                            buf.append('\'');
                            buf.append('\'');
                        } else {
                            buf.append((char) 8221);
                        }
                    } else {
                        if (Character.isWhitespace(previous)) {
                            buf.append((char) 8220);
                        } else {
                            buf.append('\'');
                            buf.append('\'');
                        }
                    }
                }
                // Every branch for a doubled quote consumes the second quote, even when both are
                // written back literally.
                charIndex++;
            } else if (Character.isWhitespace(next)) {
                if (Character.isWhitespace(previous)) {
                    buf.append('\'');
                } else {
                    buf.append((char) 8217);
                }
            } else if (Character.isWhitespace(previous)) {
                buf.append((char) 8216);
            } else {
                buf.append('\'');
            }
        }

        return charIndex;
    }


    /**
     * At the start of the text, "''" opens a double quotation and a single quote opens a single
     * one; a quote alone at index 0 also opens.
     */
    private int appendOpeningSimpleQuote(String sourceString, int charIndex, StringBuffer buf) {
        if (charIndex < sourceString.length() - 1) {
            if (sourceString.charAt(charIndex + 1) == '\'') {
                buf.append((char) 8220);
                charIndex++;
            } else {
                buf.append((char) 8216);
            }
        } else {
            buf.append((char) 8216);
        }
        return charIndex;
    }

    /**
     * Same neighbour rules as single quotes, but never consumes extra characters. Between two
     * letters or digits, or between two spaces, the quote stays straight. Otherwise a letter or
     * space before closes and one after opens. For example, in "dit "oui" alors" the first quote
     * opens and the second closes.
     */
    private void parseDoubleQuote(String sourceString, int charIndex, StringBuffer buf) {
        if (charIndex == 0) {
            appendOpeningQuote(buf);
        } else if (charIndex == sourceString.length() - 1) {
            appendClosingQuote(buf);
        } else {
            char next = sourceString.charAt(charIndex + 1);
            char previous = sourceString.charAt(charIndex - 1);
            if (Character.isLetterOrDigit(next)) {
                if (Character.isLetterOrDigit(previous)) {
                    buf.append('\"');
                } else {
                    appendOpeningQuote(buf);
                }
            } else if (Character.isLetterOrDigit(previous)) {
                appendClosingQuote(buf);
            } else if (Character.isWhitespace(next)) {
                if (Character.isWhitespace(previous)) {
                    buf.append('\"');
                } else {
                    appendClosingQuote(buf);
                }
            } else if (Character.isWhitespace(previous)) {
                appendOpeningQuote(buf);
            } else {
                buf.append('\"');
            }
        }
    }

    /**
     * The no-break space goes after the opening mark and before the closing mark, inside the
     * quotation.
     */
    private void appendOpeningQuote(StringBuffer buf) {
        buf.append(quoteOptions.getOpeningQuote());
        if (quoteOptions.isWithNonBreakingSpaces()) {
            buf.append((char) 160);
        }
    }

    private void appendClosingQuote(StringBuffer buf) {
        if (quoteOptions.isWithNonBreakingSpaces()) {
            buf.append((char) 160);
        }
        buf.append(quoteOptions.getClosingQuote());
    }

    private static int testUnicode(String sourceString, int charIndex, StringBuffer buf) {
        int min = Math.min(charIndex + 5, sourceString.length());
        int p = 0;
        int result = 0;
        StringBuffer toclean = new StringBuffer();
        for (int i = charIndex + 1; i < min; i++) {
            char carac = sourceString.charAt(i);
            int digit = Character.digit(carac, 16);
            if (digit >= 0) {
                result *= 16;
                result += digit;
                p++;
            } else {
                break;
            }
        }
        if (p == 0) {
            buf.append("\\u");
        } else {
            buf.append((char) result);
        }
        return charIndex + p;
    }

    /**
     * Converts every following character that has a superscript form, so "x^23" writes the
     * superscript forms of '2' and '3' and returns the index of the '3'. A '^' followed by no such
     * character is kept as a caret.
     */
    private static int superscript(String sourceString, int charIndex, StringBuffer buf) {
        int p = 0;
        for (int i = charIndex + 1; i < sourceString.length(); i++) {
            char carac = sourceString.charAt(i);
            char superchar = getsSuperscriptForm(carac);
            // '0' is the "no form" sentinel returned by getsSuperscriptForm; the digit '0' itself
            // maps to a different character, so it does not stop the loop.
            if (superchar != '0') {
                buf.append(superchar);
                p++;
            } else {
                break;
            }
        }
        if (p == 0) {
            buf.append('^');
        }
        return charIndex + p;
    }

    /**
     * All lowercase letters are accepted so that escapeText's "\h" and "\w" read back as plain 'h'
     * and 'w'. Above '~' only the acute accent is accepted.
     */
    private static boolean isOutsideEscapeChar(char carac) {
        if ((carac >= 'a') && (carac <= 'z')) {
            return true;
        } else {
            if ((carac > '~') && (carac != '´')) {
                return false;
            } else {
                switch (carac) {
                    case '!':
                    case '#':
                    case '(':
                    case ')':
                    case '*':
                    case '+':
                    case '-':
                    case ':':
                    case '<':
                    case '=':
                    case '>':
                    case '[':
                    case '\\':
                    case ']':
                    case '^':
                    case '_':
                    case '`':
                    case '{':
                    case '}':
                    case '~':
                    case '´':
                        return true;
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * Brackets, braces and backslash can always be escaped in a span; the typographic markers are
     * escapable only in typographic spans, where they would otherwise be transformed.
     */
    private static boolean isInSpanEscapeChar(char carac, boolean isTypo) {
        switch (carac) {
            case '[':
            case '\\':
            case ']':
            case '{':
            case '}':
                return true;
            case '`':
            case '´':
            case '^':
            case '~':
                return isTypo;
            default:
                return false;

        }
    }


    /**
     * Writes a span attribute so that parseInSpanChar reads it back: bracket, brace and backslash
     * characters always get a backslash. In typographic mode the markers also do, and a no-break
     * space becomes '~'.
     */
    private static void appendInSpan(StringBuffer buf, String s, boolean isTypo) {
        for (int i = 0; i < s.length(); i++) {
            char carac = s.charAt(i);
            switch (carac) {
                case '^':
                case '`':
                case '´':
                case '~':
                    if (isTypo) {
                        buf.append('\\');
                    }
                    break;
                case 160:
                    if (isTypo) {
                        carac = '~';
                    }
                    break;
                case '[':
                case '\\':
                case ']':
                case '{':
                case '}':
                    buf.append('\\');
                    break;

            }
            buf.append(carac);
        }
    }

    /**
     * Escapes paragraph text for parseTypoChar and for the paragraph markup. With beginParagraph
     * set, marker characters in the first position get a backslash so they are not read as a
     * paragraph prefix.
     */
    public static void escapeText(StringBuffer buf, String s, boolean beginParagraph) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char carac = s.charAt(i);
            switch (carac) {
                case 160:
                    buf.append('~');
                    break;
                case '!':
                case '#':
                case '*':
                case '+':
                case ':':
                case '<':
                case '=':
                case '>':
                case '_':
                    if (beginParagraph) {
                        if (i == 0) {
                            buf.append('\\');
                        }
                    }
                    buf.append(carac);
                    break;
                case '(':
                case '[':
                    // '[' at the very start is always escaped. Elsewhere '(' or '[' is escaped
                    // when followed by '#', '>' or '+', or when the same character comes two
                    // places later, as in "[a[". These checks need at least two characters after
                    // it.
                    if ((i == 0) && (carac == '[')) {
                        buf.append('\\');
                    } else if (i < length - 2) {
                        char carsuiv = s.charAt(i + 1);
                        if ((carsuiv == '#') || (carsuiv == '>') || (carsuiv == '+')) {
                            buf.append('\\');
                        } else if (s.charAt(i + 2) == carac) {
                            buf.append('\\');
                        }
                    }
                    buf.append(carac);
                    break;
                case '\\':
                case '`':
                case '{':
                case '}':
                case '~':
                case '´':
                    buf.append('\\');
                    buf.append(carac);
                    break;
                // A '-' before another '-' is escaped so "--" is not turned into a dash; a '-' at
                // the start of a paragraph is escaped as a marker.
                case '-':
                    if ((beginParagraph) && (i == 0)) {
                        buf.append('\\');
                    } else if (i < length - 1) {
                        if (s.charAt(i + 1) == '-') {
                            buf.append('\\');
                        }
                    }
                    buf.append('-');
                    break;
                case '^':
                    if (i < length - 1) {
                        if (hasSuperscriptForm(s.charAt(i + 1))) {
                            buf.append('\\');
                        }
                    }
                    buf.append('^');
                    break;
                case 'h':
                    if (i < length - 7) {
                        if (s.substring(i + 1, i + 7).equals("ttp://")) {
                            buf.append("\\h");
                        } else {
                            buf.append('h');
                        }
                    } else {
                        buf.append('h');
                    }
                    break;
                case 'w':
                    if (i < length - 4) {
                        if (s.substring(i + 1, i + 4).equals("ww.")) {
                            buf.append("\\w");
                        } else {
                            buf.append('w');
                        }
                    } else {
                        buf.append('w');
                    }
                    break;
                default:
                    buf.append(carac);
            }
        }
    }

    /**
     * With specialchars, some span types use short forms: types 1, 2 and 4 go to
     * escapeEmphasisSpan, types 5 and 6 to escapeInternalRefSpan and type 20 to escapeBrSpan.
     * Other types, and every span when specialchars is false, use the general bracket form.
     */
    public static void escapeSpan(StringBuffer buf, S span, boolean specialchars) {
        if (specialchars) {
            switch (span.getType()) {
                case 1:
                case 2:
                case 4:
                    escapeEmphasisSpan(buf, span);
                    break;
                case 5:
                case 6:
                    escapeInternalRefSpan(buf, span);
                    break;
                case 20:
                    escapeBrSpan(buf, span);
                    break;
                default:
                    escapeBracketsSpan(buf, span);
            }
        } else {
            escapeBracketsSpan(buf, span);
        }
    }

    /**
     * A type-20 span without identifiers is written as the short "[%]"; with identifiers it needs
     * the full bracket form.
     */
    private static void escapeBrSpan(StringBuffer buf, S span) {
        if (span.hasIdentifiers()) {
            escapeBracketsSpan(buf, span);
        } else {
            buf.append("[%]");
        }
    }

    private static void escapeEmphasisSpan(StringBuffer buf, S span) {
        if (span.hasIdentifiers()) {
            escapeBracketsSpan(buf, span);
        } else {
            // number of braces depends on the span type
            int num = 1;
            switch (span.getType()) {
                case 1:
                    num = 1;
                    break;
                case 2:
                    num = 2;
                    break;
                case 4:
                    num = 3;
                    break;
            }
            for (int i = 0; i < num; i++) {
                buf.append('{');
            }
            appendInSpan(buf, span.getValue(), true);
            for (int i = 0; i < num; i++) {
                buf.append('}');
            }
        }
    }

    private static void escapeInternalRefSpan(StringBuffer buf, S span) {
        if (span.hasIdentifiers()) {
            escapeBracketsSpan(buf, span);
        } else {
            String text = span.getValue();
            String ref = span.getRef();
            // The short form is used only when the text is empty or equal to the ref. For example,
            // type 5 with ref "abc" and empty text gives "[>abc!]", and with text "abc" gives
            // "[>abc]". The '!' marks that the text was empty.
            if ((text.length() == 0) || (text.equals(ref))) {
                char sep = '#';
                switch (span.getType()) {
                    case 5:
                        sep = '>';
                        break;
                    case 6:
                        sep = '#';
                        break;
                }
                buf.append('[');
                buf.append(sep);
                appendInSpan(buf, ref, false);
                if (text.length() == 0) {
                    buf.append('!');
                }
                buf.append(']');
            } else {
                escapeBracketsSpan(buf, span);
            }
        }
    }

    /**
     * Writes '[', the type initial, the subtype initial unless it is '0', each attribute in its
     * own brackets, then ']'. checkHttpValue is called with false before the attributes are read
     * and with true after the closing bracket, so the attributes are written between those two
     * calls.
     */
    private static void escapeBracketsSpan(StringBuffer buf, S span) {
        int mask = span.getAttributeMask();
        span.checkHttpValue(false);
        buf.append('[');
        buf.append(S.getTypeToInitial(span.getType()));
        char carac = S.getSubtypeToInitial(span.getSubtype());
        if (carac != '0') {
            buf.append(carac);
        }
        SpanRules spanRules = SpanRules.getSpanRules(span.getType());
        int importantAttributesCount = spanRules.getImportantAttributesCount();
        int attributesCount = spanRules.getAttributesCount();
        // Important attributes are always written, an empty one as "[ ]", so their positions are
        // fixed.
        for (int i = 0; i < importantAttributesCount; i++) {
            String attribute = span.getAttribute(spanRules.getAttributeBitValue(i));
            appendBrackets(buf, attribute, spanRules.isTypoAttribute(i));
        }
        if (importantAttributesCount < attributesCount) {
            int p = 0;
            // Empty optional attributes are only counted. They are written as "[ ]" only when a
            // later attribute is non-empty, so trailing empties are dropped. For example, optional
            // values "a", "", "c", "" give "[a][ ][c]".
            for (int i = importantAttributesCount; i < attributesCount; i++) {
                String attribute = span.getAttribute(spanRules.getAttributeBitValue(i));
                if (attribute.length() == 0) {
                    p++;
                } else {
                    if (p > 0) {
                        for (int j = 0; j < p; j++) {
                            buf.append("[ ]");
                        }
                        p = 0;
                    }
                    appendBrackets(buf, attribute, spanRules.isTypoAttribute(i));
                }
            }
        }
        buf.append(']');
        span.checkHttpValue(true);
    }

    /**
     * An empty value is written as "[ ]" so it still takes one bracket pair.
     */
    private static void appendBrackets(StringBuffer buf, String s, boolean isTypo) {
        buf.append('[');
        if (s.length() == 0) {
            buf.append(' ');
        } else {
            appendInSpan(buf, s, isTypo);
        }
        buf.append(']');
    }

    /**
     * Must accept exactly the characters for which getsSuperscriptForm returns a form. The escape
     * methods use it to decide whether a '^' needs a backslash, and a mismatch would make escaped
     * text parse differently.
     */
    public static boolean hasSuperscriptForm(char c) {
        switch (c) {
            case '(':
            case ')':
            case '+':
            case '-':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '=':
            case 'i':
            case 'n':
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the superscript character for the digits, '+', '-', '=', the parentheses, 'i' and
     * 'n', and '0' for anything else, which superscript() treats as the end of the run.
     */
    public static char getsSuperscriptForm(char c) {
        switch (c) {
            case '(':
                return 8317;
            case ')':
                return 8318;
            case '+':
                return 8314;
            case '-':
                return 8315;
            case '0':
                return 8304;
            case '1':
                return 185;
            case '2':
                return 178;
            case '3':
                return 179;
            case '4':
                return 8308;
            case '5':
                return 8309;
            case '6':
                return 8310;
            case '7':
                return 8311;
            case '8':
                return 8312;
            case '9':
                return 8313;
            case '=':
                return 8316;
            case 'i':
                return 8305;
            case 'n':
                return 8319;
            default:
                return '0';
        }
    }

}
