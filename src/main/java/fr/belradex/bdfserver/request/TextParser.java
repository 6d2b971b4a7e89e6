package fr.belradex.bdfserver.request;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.S;

public class TextParser {

    /**
     * Read by appendOpeningQuote and appendClosingQuote; setQuoteOptions can replace it between
     * calls.
     */
    private QuoteOptions quoteOptions = QuoteOptions.FRENCH_STYLE;

    public TextParser() {

    }

    public void setQuoteOptions(QuoteOptions quoteOptions) {
        this.quoteOptions = quoteOptions;
    }

    public String parseString(String input) {
        if (input == null) {
            return "";
        }
        int length = input.length();
        if (length == 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder(length + 10);
        // The try only satisfies Appendable's checked IOException; appending to a StringBuilder
        // does not throw it.
        try {
            // parseTypoChar returns the last index it consumed, so for "a--b" the call at index 1
            // returns 2 and the loop resumes at 3.
            for (int i = 0; i < length; i++) {
                i = parseTypoChar(input, i, buf, true);
            }
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    /**
     * Unlike parseString, a null input throws here, because input.length() is called before
     * anything else.
     */
    public static String escapeString(String input) {
        StringBuilder sb = new StringBuilder(input.length() + 20);
        try {
            escapeString(sb, input);
        } catch (IOException ioe) {
        }
        return sb.toString();
    }

    /**
     * Works against parseTypoChar for plain text. The four characters that parsing would turn into
     * quotes, a non-breaking space or an escape get a backslash, and a non-breaking space is
     * written back as '~'.
     */
    public static void escapeString(Appendable jw, String input) throws IOException {
        int length = input.length();
        for (int i = 0; i < length; i++) {
            char carac = input.charAt(i);
            switch (carac) {
                case '`':
                case '´':
                case '~':
                case '\\':
                    jw.append('\\').append(carac);
                    break;
                // A caret is escaped only when the next character has a superscript form, because
                // otherwise superscript() writes it back unchanged: "x^2" becomes "x\^2" while
                // "a^b" stays as is.
                case '^':
                    if (i < length - 1) {
                        char nextCarac = input.charAt(i + 1);
                        if (hasSuperscriptForm(nextCarac)) {
                            jw.append('\\');
                        }
                    }
                    jw.append('^');
                    break;
                case 0xA0:
                    jw.append('~');
                    break;
                default:
                    jw.append(carac);
            }
        }
    }

    /**
     * With typo false, a backslash always consumes the following character. A bracket, brace or
     * backslash after it is written alone, anything else keeps its backslash, so "\x" stays "\x".
     * A backslash in last position is written alone.
     */
    public int parseInSpanChar(String chaine, int i, Appendable jw, boolean typo) throws IOException {
        if (typo) {
            return parseTypoChar(chaine, i, jw, false);
        }
        char carac = chaine.charAt(i);
        if (carac == '\\') {
            int length = chaine.length();
            if (i < length - 1) {
                char nextCarac = chaine.charAt(i + 1);
                if (isInSpanEscapeChar(nextCarac, false)) {
                    jw.append(nextCarac);
                } else {
                    jw.append('\\').append(nextCarac);
                }
                i++;
            } else {
                jw.append('\\');
            }
        } else {
            jw.append(carac);
        }
        return i;
    }

    /**
     * Same step as parseString uses, so text outside spans gets the wider escape set of
     * isOutsideEscapeChar.
     */
    public int parseOutsideChar(String chaine, int i, Appendable jw) throws IOException {
        return parseTypoChar(chaine, i, jw, true);
    }

    /**
     * Returns the index of the last character consumed; outside selects which escape set a
     * backslash may precede.
     */
    private int parseTypoChar(String chaine, int i, Appendable jw, boolean outside) throws IOException {
        int length = chaine.length();
        char carac = chaine.charAt(i);
        switch (carac) {
            // A space before one of these marks becomes a non-breaking space. The mark itself is
            // written by the next step, so " !" gives a no-break space followed by '!'.
            case ' ':
                if (i < length - 1) {
                    char nextCarac = chaine.charAt(i + 1);
                    switch (nextCarac) {
                        case '!':
                        case '?':
                        case ':':
                        case ';':
                        case '+':
                        case '/':
                        case '>':
                        case '=':
                        case '»':
                        case '\u2026':
                            jw.append('\u00A0');
                            break;
                        default:
                            jw.append(carac);

                    }
                } else {
                    jw.append(carac);
                }
                break;
            // Three hyphens give an em dash and two give an en dash. For "a--b" the character two
            // places on is 'b', not a hyphen, so an en dash is written and i advances by one.
            case '-':
                if (i < length - 1) {
                    char nextCarac = chaine.charAt(i + 1);
                    if (nextCarac == '-') {
                        // This test keeps charAt(i + 2) in range when the hyphen pair ends the
                        // string; that pair becomes an en dash.
                        if (i != length - 2) {
                            if (chaine.charAt(i + 2) == '-') {
                                jw.append('—');
                                i = i + 2;
                                break;
                            }
                        }
                        jw.append('–');
                        i = i + 1;
                    } else {
                        jw.append('-');
                    }
                } else {
                    jw.append('-');
                }
                break;
            case '\\':
                if (i < chaine.length() - 1) {
                    char nextCarac = chaine.charAt(i + 1);
                    if (nextCarac == 'u') {
                        i = testUnicode(chaine, i + 1, jw);
                    } else if (outside ? isOutsideEscapeChar(nextCarac) : isInSpanEscapeChar(nextCarac, true)) {
                        jw.append(nextCarac);
                        i = i + 1;
                    } else {
                        jw.append('\\');
                    }
                } else {
                    jw.append('\\');
                }
                break;
            case '`':
                jw.append('‘');
                break;
            case '´':
                jw.append('’');
                break;
            // A space right after '<' or '«' is consumed and written as a non-breaking space.
            case '<':
            case '«':
                jw.append(carac);
                if (i < length - 1) {
                    char nextCarac = chaine.charAt(i + 1);
                    if (nextCarac == ' ') {
                        jw.append('\u00A0');
                        i++;
                    }
                }
                break;
            case '\'':
                i = parseSimpleQuote(chaine, i, jw);
                break;
            // parseDoubleQuote never consumes more than the quote itself, so i is left unchanged.
            case '"':
                parseDoubleQuote(chaine, i, jw);
                break;
            case '^':
                i = superscript(chaine, i, jw);
                break;
            case '~':
                jw.append('\u00A0');
                break;
            // i < length - 2 guarantees that both characters checked after the dot exist.
            case '.':
                if (i < length - 2) {
                    char nextCarac = chaine.charAt(i + 1);
                    if ((nextCarac == '.') && (chaine.charAt(i + 2) == '.')) {
                        jw.append('…');
                        i = i + 2;
                    } else {
                        jw.append('.');
                    }
                } else {
                    jw.append('.');
                }
                break;
            default:
                jw.append(carac);
        }
        return i;
    }

    /**
     * Chooses the quote from its neighbours. After a letter or digit it is the apostrophe ’, or ”
     * when the quote is doubled, and before one it opens ‘. Doubled forms return i + 1 so the
     * second quote is consumed: "l'an" gives ’, and "''mot" at position 0 gives “.
     */
    private int parseSimpleQuote(String chaine, int i, Appendable jw) throws IOException {
        int length = chaine.length();
        if (i == 0) {
            i = appendOpeningSimpleQuote(chaine, i, jw);
        } else if (i == length - 1) {
            jw.append('’');
        } else {
            char nextCarac = chaine.charAt(i + 1);
            char previousCarac = chaine.charAt(i - 1);
            if (Character.isLetterOrDigit(previousCarac)) {
                if (nextCarac == '\'') {
                    jw.append('”');
                    i++;
                } else {
                    jw.append('’');
                }
            } else if (Character.isLetterOrDigit(nextCarac)) {
                jw.append('‘');

            } else if (nextCarac == '\'') {
                if ((i + 1) == (length - 1)) {
                    jw.append('”');
                } else {
                    char nextCarac2 = chaine.charAt(i + 2);
                    if (Character.isLetterOrDigit(nextCarac2)) {
                        jw.append('“');
                    } else if (Character.isWhitespace(nextCarac2)) {
                        if (Character.isWhitespace(previousCarac)) {
                            jw.append('\'');
                            jw.append('\'');
                        } else {
                            jw.append('”');
                        }
                    } else {
                        if (Character.isWhitespace(previousCarac)) {
                            jw.append('“');

                        } else {
                            jw.append('\'');
                            jw.append('\'');
                        }
                    }
                }
                // Consumes the second quote whichever form was written.
                i++;
            } else if (Character.isWhitespace(nextCarac)) {
                if (Character.isWhitespace(previousCarac)) {
                    jw.append('\'');
                } else {
                    jw.append('’');
                }
            } else if (Character.isWhitespace(previousCarac)) {
                jw.append('‘');
            } else {
                jw.append('\'');
            }
        }
        return i;
    }

    /**
     * At position 0 a doubled quote opens “ and returns the index of the second quote; a single
     * one opens ‘.
     */
    private int appendOpeningSimpleQuote(String chaine, int i, Appendable jw) throws IOException {
        int length = chaine.length();
        if (i < length - 1) {
            if (chaine.charAt(i + 1) == '\'') {
                jw.append('“');
                i = i + 1;
            } else {
                jw.append('‘');
            }
        } else {
            jw.append('‘');
        }
        return i;
    }

    /**
     * A letter or digit on only one side decides between opening and closing, and letters on both
     * sides keep a straight quote. With no letter on either side, a space only after closes and a
     * space only before opens, while spaces on both sides or on neither keep it straight.
     */
    private void parseDoubleQuote(String chaine, int i, Appendable jw) throws IOException {
        int length = chaine.length();
        if (i == 0) {
            appendOpeningQuote(jw);
        } else if (i == length - 1) {
            appendClosingQuote(jw);
        } else {
            {
                char nextCarac = chaine.charAt(i + 1);
                char previousCarac = chaine.charAt(i - 1);
                if (Character.isLetterOrDigit(nextCarac)) {
                    if (Character.isLetterOrDigit(previousCarac)) {
                        jw.append('"');
                    } else {
                        appendOpeningQuote(jw);
                    }
                } else {
                    if (Character.isLetterOrDigit(previousCarac)) {
                        appendClosingQuote(jw);
                    } else {
                        if (Character.isWhitespace(nextCarac)) {
                            if (Character.isWhitespace(previousCarac)) {
                                jw.append('"');
                            } else {
                                appendClosingQuote(jw);
                            }
                        } else {
                            if (Character.isWhitespace(previousCarac)) {
                                appendOpeningQuote(jw);
                            } else {
                                jw.append('"');
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With non-breaking spaces enabled, the space goes inside the quotes: after the opening mark
     * here, and before the closing mark in appendClosingQuote.
     */
    private void appendOpeningQuote(Appendable jw) throws IOException {
        jw.append(quoteOptions.getOpeningQuote());
        if (quoteOptions.isWithNonBreakingSpaces()) {
            jw.append('\u00A0');
        }
    }

    private void appendClosingQuote(Appendable jw) throws IOException {
        if (quoteOptions.isWithNonBreakingSpaces()) {
            jw.append('\u00A0');
        }
        jw.append(quoteOptions.getClosingQuote());
    }

    /**
     * Reads up to four characters after the 'u' and accumulates the
     * hexadecimal digits that start them.
     */
    private static int testUnicode(String chaine, int startPos, Appendable jw) throws IOException {
        // startPos is the index of the 'u', so the scan covers at most the four characters after
        // it. A non-hex character ends the scan.
        int ii = startPos + 1;
        int valeur = 0;
        int nbcar = 0;
        int length = chaine.length();
        StringBuilder s = new StringBuilder();
        while ((ii - startPos < 5)) {
            if (ii >= length) {
                break;
            }
            char carac = chaine.charAt(ii);

            int car = Character.digit(carac, 16);
            if (car >= 0) {
                valeur = valeur * 16 + car;
                nbcar++;
            } else {
                break;
            }
            ii++;
        }
        // With no hex digit, the backslash and 'u' are written as they are.
        if (nbcar == 0) {
            jw.append("\\u");
        } else {
            // Four hex digits never exceed the char range, so the cast keeps the whole value.
            char carac = (char) (valeur);
            jw.append(carac);
        }
        // Returns the index of the last hex digit read, or of the 'u' when none was read, so the
        // caller resumes just after the consumed text.
        return startPos + nbcar;
    }

    /**
     * Writes the superscript form of each following character that has one and stops at the first
     * that does not. "^23" writes two superscript characters and returns startPos + 2, while "^a"
     * writes a plain '^' and returns startPos.
     */
    private static int superscript(String chaine, int startPos, Appendable jw) throws IOException {
        int ii = startPos + 1;
        int nbcar = 0;
        boolean next = true;
        while (next) {
            if (ii < chaine.length()) {
                char carac = chaine.charAt(ii);
                char superscript = getsSuperscriptForm(carac);
                // '0' is the no-form marker of getsSuperscriptForm; the digit '0' maps to another
                // character, so it does not stop the loop.
                if (superscript == '0') {
                    next = false;
                } else {
                    jw.append(superscript);
                    nbcar++;
                    ii++;
                }
            } else {
                next = false;
            }
        }
        if (nbcar == 0) {
            jw.append('^');
        }
        return startPos + nbcar;
    }

    /**
     * Every lowercase ASCII letter is escapable, so the "\h" and "\w" written by escapeText read
     * back as plain letters; 'u' never gets here because the unicode branch takes it first. Other
     * characters above '~' are rejected, except '´'.
     */
    private static boolean isOutsideEscapeChar(char carac) {
        if ((carac >= 97) && (carac <= 122)) {
            return true;
        }
        if ((carac > 126) && (carac != '´')) {
            return false;
        }
        switch (carac) {
            case '`':
            case '{':
            case '}':
            case '*':
            case '[':
            case ']':
            case '-':
            case '_':
            case '+':
            case '#':
            case '<':
            case '>':
            case '!':
            case '(':
            case ')':
            case ':':
            case '=':
            case '´':
            case '\\':
            case '~':
            case '^':
                return true;
        }
        return false;
    }

    /**
     * Brackets, braces and backslash can always be escaped inside a span. The four typographic
     * characters can be escaped only when typo processing is on, because only then would parsing
     * otherwise convert them.
     */
    private static boolean isInSpanEscapeChar(char carac, boolean withTypo) {
        switch (carac) {
            case '[':
            case ']':
            case '{':
            case '}':
            case '\\':
                return true;
            case '^':
            case '`':
            case '´':
            case '~':
                return withTypo;
        }
        return false;
    }

    /**
     * Counterpart of isInSpanEscapeChar: prefixes a backslash to exactly the characters it accepts
     * for the same typo flag. In typo mode it also writes a non-breaking space as '~', so parsing
     * restores it.
     */
    private static void appendInSpan(Appendable jw, String value, boolean typo) throws IOException {
        for (int j = 0; j < value.length(); j++) {
            char carac = value.charAt(j);
            switch (carac) {
                case '[':
                case ']':
                case '{':
                case '}':
                case '\\':
                    jw.append('\\');
                    break;
                case '^':
                case '`':
                case '´':
                case '~':
                    if (typo) {
                        jw.append('\\');
                    }
                    break;
                case 0xA0:
                    if (typo) {
                        carac = '~';
                    }
                    break;
            }
            jw.append(carac);
        }
    }

    /**
     * Escapes a plain value so that parsing it again gives the same text. isFirstValue
     * additionally puts a backslash before '-' and the listed marker characters when they stand at
     * index 0.
     */
    public static void escapeText(Appendable jw, String text, boolean isFirstValue) throws IOException {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char carac = text.charAt(i);
            switch (carac) {
                case '[':
                case '(':
                    // '[' at index 0 is always escaped. Elsewhere '[' or '(' is escaped when
                    // followed by '>', '#' or '+', or when the character two places on is the same
                    // bracket, as in "(a(". Both of those tests need i < length - 2.
                    if (((i == 0) && (carac == '['))) {
                        jw.append('\\');
                    } else if (i < length - 2) {
                        char nextCarac = text.charAt(i + 1);
                        switch (nextCarac) {
                            case '>':
                            case '#':
                            case '+':
                                jw.append('\\');
                                break;
                            default:
                                if (text.charAt(i + 2) == carac) {
                                    jw.append('\\');
                                }
                        }
                    }
                    jw.append(carac);
                    break;
                case '-':
                    if ((isFirstValue) && (i == 0)) {
                        jw.append('\\');
                    } else if (i < length - 1) {
                        // A hyphen followed by another hyphen is escaped so the pair is not read
                        // back as a dash: "a--b" becomes "a\--b".
                        if (text.charAt(i + 1) == '-') {
                            jw.append('\\');
                        }
                    }
                    jw.append('-');
                    break;
                case ':':
                case '=':
                case '+':
                case '!':
                case '#':
                case '_':
                case '*':
                case '>':
                case '<':
                    if ((isFirstValue) && (i == 0)) {
                        jw.append('\\');
                    }
                    jw.append(carac);
                    break;
                case '\\':
                case '}':
                case '{':
                case '´':
                case '`':
                case '~':
                    jw.append('\\').append(carac);
                    break;
                case '^':
                    if (i < length - 1) {
                        char nextCarac = text.charAt(i + 1);
                        if (hasSuperscriptForm(nextCarac)) {
                            jw.append('\\');
                        }
                    }
                    jw.append('^');
                    break;
                case 'h':
                    if (i < length - 7) {
                        String substr = text.substring(i + 1, i + 7);
                        if (substr.equals("ttp://")) {
                            jw.append("\\h");
                        } else {
                            jw.append('h');
                        }
                    } else {
                        jw.append('h');
                    }
                    break;
                case 'w':
                    if (i < length - 4) {
                        String substr = text.substring(i + 1, i + 4);
                        if (substr.equals("ww.")) {
                            jw.append("\\w");
                        } else {
                            jw.append('w');
                        }
                    } else {
                        jw.append('w');
                    }
                    break;
                case 0xA0:
                    jw.append('~');
                    break;
                default:
                    jw.append(carac);
            }
        }
    }

    /**
     * For a first value, types 1, 2 and 4, types 5 and 6, and type 20 may use their short forms.
     * Every other type, and every value after the first, uses the bracket form.
     */
    public static void escapeSpan(Appendable jw, S span, boolean isFirstValue) throws IOException {
        if (isFirstValue) {
            switch (span.getType()) {
                case 1:
                case 2:
                case 4:
                    escapeEmphasisSpan(jw, span);
                    break;
                case 5:
                case 6:
                    escapeInternalRefSpan(jw, span);
                    break;
                case 20:
                    escapeBrSpan(jw, span);
                    break;
                default:
                    escapeBracketsSpan(jw, span);
                    break;
            }
        } else {
            escapeBracketsSpan(jw, span);
        }
    }

    /**
     * A span without identifiers is written as "[%]"; otherwise the bracket form is used.
     */
    private static void escapeBrSpan(Appendable jw, S span) throws IOException {
        if (span.hasIdentifiers()) {
            escapeBracketsSpan(jw, span);
        } else {
            jw.append("[%]");
        }
    }

    /**
     * Types 1, 2 and 4 are written between one, two and three braces with typo-escaped content;
     * type 2 with value "a{b" gives "{{a\{b}}".
     */
    private static void escapeEmphasisSpan(Appendable jw, S span) throws IOException {
        if (span.hasIdentifiers()) {
            escapeBracketsSpan(jw, span);
        } else {
            int n = 1;
            switch (span.getType()) {
                case 1:
                    n = 1;
                    break;
                case 2:
                    n = 2;
                    break;
                case 4:
                    n = 3;
                    break;
            }
            for (int k = 0; k < n; k++) {
                jw.append('{');
            }
            appendInSpan(jw, span.getValue(), true);
            for (int k = 0; k < n; k++) {
                jw.append('}');
            }
        }
    }

    private static void escapeInternalRefSpan(Appendable jw, S span) throws IOException {
        if (span.hasIdentifiers()) {
            escapeBracketsSpan(jw, span);
        } else {
            String value = span.getValue();
            String ref = span.getRef();
            // The short form holds only the ref, so it is used only when the value is empty or
            // equal to the ref. An empty value is marked by '!', as in "[>x!]" for type 5 with ref
            // "x".
            if ((value.length() > 0) && (!value.equals(ref))) {
                escapeBracketsSpan(jw, span);
            } else {
                int carac = '#';
                switch (span.getType()) {
                    case 5:
                        carac = '>';
                        break;
                    case 6:
                        carac = '#';
                        break;
                }
                jw.append('[');
                jw.append((char) carac);
                appendInSpan(jw, ref, false);
                if (value.length() == 0) {
                    jw.append('!');
                }
                jw.append(']');
            }
        }
    }

    /**
     * Writes '[' with the type initial and any subtype initial other than '0', then one bracket
     * group per attribute in SpanRules order, then ']'. Important attributes are always written,
     * blank ones as "[ ]". A blank optional attribute is written only when a later one has a
     * value, so positions stay aligned and trailing blanks are dropped.
     */
    private static void escapeBracketsSpan(Appendable jw, S span) throws IOException {
        span.getAttributeMask();
        span.checkHttpValue(false);
        jw.append('[');
        jw.append(S.getTypeToInitial(span.getType()));
        char subtypeInitial = S.getSubtypeToInitial(span.getSubtype());
        if (subtypeInitial != '0') {
            jw.append(subtypeInitial);
        }
        SpanRules spanRules = SpanRules.getSpanRules(span.getType());
        int importantAttributesCount = spanRules.getImportantAttributesCount();
        int attributesCount = spanRules.getAttributesCount();
        for (int j = 0; j < importantAttributesCount; j++) {
            String value = span.getAttribute(spanRules.getAttributeBitValue(j));
            appendBrackets(jw, value, spanRules.isTypoAttribute(j));
        }
        if (importantAttributesCount < attributesCount) {
            // With LINK_RULES, a blank value at bit 16 followed by "v" at bit 32 gives "[ ][v]",
            // while both blank give nothing.
            int blank = 0;
            for (int j = importantAttributesCount; j < attributesCount; j++) {
                String value = span.getAttribute(spanRules.getAttributeBitValue(j));
                if (value.length() == 0) {
                    blank++;
                } else {
                    if (blank > 0) {
                        for (int k = 0; k < blank; k++) {
                            jw.append("[ ]");
                        }
                        blank = 0;
                    }
                    appendBrackets(jw, value, spanRules.isTypoAttribute(j));
                }
            }
        }
        jw.append(']');
        span.checkHttpValue(true);
    }

    /**
     * An empty value is written as "[ ]" so the group still holds its position.
     */
    private static void appendBrackets(Appendable jw, String value, boolean typo) throws IOException {
        jw.append('[');
        if (value.length() == 0) {
            jw.append(' ');
        } else {
            appendInSpan(jw, value, typo);
        }
        jw.append(']');
    }

    /**
     * Lists exactly the characters that getsSuperscriptForm maps. escapeString and escapeText rely
     * on it to decide when a caret needs a backslash before superscript() would read it.
     */
    public static boolean hasSuperscriptForm(char carac) {
        switch (carac) {
            case '1':
            case '2':
            case '3':
            case '0':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '+':
            case '-':
            case '(':
            case ')':
            case '=':
            case 'n':
            case 'i':
                return true;
        }
        return false;
    }

    /**
     * Returns '0' as a no-form marker for any character outside the seventeen handled here.
     */
    public static char getsSuperscriptForm(char carac) {
        switch (carac) {
            case '0':
                return (char) 8304;
            case '1':
                return (char) 185;
            case '2':
                return (char) 178;
            case '3':
                return (char) 179;
            case '4':
                return (char) 8308;
            case '5':
                return (char) 8309;
            case '6':
                return (char) 8310;
            case '7':
                return (char) 8311;
            case '8':
                return (char) 8312;
            case '9':
                return (char) 8313;
            case '+':
                return (char) 8314;
            case '-':
                return (char) 8315;
            case '=':
                return (char) 8316;
            case '(':
                return (char) 8317;
            case ')':
                return (char) 8318;
            case 'n':
                return (char) 8319;
            case 'i':
                return (char) 8305;
        }
        return '0';
    }

}
