/*
 * Describes how quotation marks are set: an opening character, a closing character, and whether
 * non-breaking spaces go with them. Shared presets are chosen from a Locale.
 */
package fr.belradex.bdfserver.request;

import java.util.Locale;

public class QuoteOptions {

    private char openingQuote = '«';
    private char closingQuote = '»';
    private boolean withNonBreakingSpaces = true;

    final public static QuoteOptions FRENCH_STYLE = new QuoteOptions();
    /**
     * The two-character constructor turns non-breaking spaces off. So SPANISH_STYLE uses the same
     * marks as FRENCH_STYLE and differs only in that flag, while GERMAN_STYLE reverses the marks.
     */
    final public static QuoteOptions ENGLISH_STYLE = new QuoteOptions('“', '”');
    final public static QuoteOptions SPANISH_STYLE = new QuoteOptions('«', '»');
    final public static QuoteOptions GERMAN_STYLE = new QuoteOptions('»', '«');

    private QuoteOptions() {
    }

    private QuoteOptions(char openQuote, char closeQuote) {
        this.openingQuote = openQuote;
        this.closingQuote = closeQuote;
        this.withNonBreakingSpaces = false;
    }

    public QuoteOptions(char openQuote, char closeQuote, boolean withNonBreakingSpaces) {
        this.openingQuote = openQuote;
        this.closingQuote = closeQuote;
        this.withNonBreakingSpaces = withNonBreakingSpaces;
    }

    public char getOpeningQuote() {
        return this.openingQuote;
    }

    public char getClosingQuote() {
        return this.closingQuote;
    }

    public boolean isWithNonBreakingSpaces() {
        return this.withNonBreakingSpaces;
    }

    /**
     * Country CH is checked before the language, so de_CH and fr_CH both get SPANISH_STYLE. Any
     * other language, including an empty one, falls back to FRENCH_STYLE. Locale returns empty
     * strings rather than null for missing parts, but a null locale throws NullPointerException.
     */
    static public QuoteOptions getQuoteOptions(Locale locale) {
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (country.equals("CH")) {
            return SPANISH_STYLE;
        }
        if (lang.equals("fr")) {
            return FRENCH_STYLE;
        } else if (lang.equals("de")) {
            return GERMAN_STYLE;
        } else if (lang.equals("es")) {
            return SPANISH_STYLE;
        } else if (lang.equals("en")) {
            return ENGLISH_STYLE;
        } else if (lang.equals("pt")) {
            return ENGLISH_STYLE;
        } else {
            return FRENCH_STYLE;
        }
    }

}
