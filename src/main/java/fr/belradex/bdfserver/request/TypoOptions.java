package fr.belradex.bdfserver.request;

import net.ixsavex.util.langinteger.LangInteger;

/**
 * Options typographiques de la saisie : les guillemets à employer.
 */
public class TypoOptions {

    private QuoteOptions quoteOptions = QuoteOptions.FRENCH_STYLE;

    public TypoOptions() {
    }

    /**
     * The options of the language: its quotes.
     */
    public static TypoOptions getTypoOptions(int langInteger) {
        TypoOptions typoOptions = new TypoOptions();
        typoOptions.setQuoteOptions(QuoteOptions.getQuoteOptions(LangInteger.getLocale(langInteger)));
        return typoOptions;
    }

    public QuoteOptions getQuoteOptions() {
        return quoteOptions;
    }

    public void setQuoteOptions(QuoteOptions quoteOptions) {
        this.quoteOptions = quoteOptions;
    }

}
