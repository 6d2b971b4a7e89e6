/*
 * Both Montant and Nombre go through one DecimalResolver. The flags passed to it decide whether
 * the currency is written. A Nombre is passed currency 0 with withCurrency false, so that 0 is
 * never read: cur writes nothing, and code and lib write the number alone. A new resolver is built
 * for each format call and holds the value only for the replay of the parsed parts.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;
import java.text.DecimalFormatSymbols;

import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Montant;
import net.ixsavex.basedefiches.corpus.fiche.Nombre;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.text.insertpattern.api.Instruction;

/**
 * Formats a Nombre or a Montant. code writes the value with a point (and, for a Montant, a space
 * and the currency code), value the number alone, cur the currency code (nothing for a Nombre),
 * lib the value with the decimal symbols of the format locale (and the currency for a Montant).
 * An Item skips the pattern and returns its raw value.
 */
public class MontantFormat extends FicheItemFormat {

    private static final int CODE_SUBTYPE = 1;
    private static final int VALUE_SUBTYPE = 2;
    private static final int CUR_SUBTYPE = 3;
    private static final int LIB_SUBTYPE = 4;

    public MontantFormat() {
    }

    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        if (object == null) {
            return null;
        }
        // Montant is tested before Nombre and Item, so a Montant always gets its currency.
        if (object instanceof Montant) {
            Montant montant = (Montant) object;
            return processFormat(new DecimalResolver(montant.getDecimal(), montant.getCurrencyInteger(), true, formatLocalisationInfo));
        } else if (object instanceof Nombre) {
            // The currency integer 0 is a placeholder that withCurrency false keeps out of every
            // branch.
            return processFormat(new DecimalResolver(((Nombre) object).getDecimal(), 0, false, formatLocalisationInfo));
        } else if (object instanceof Item) {
            return ((Item) object).getValue();
        } else {
            throw new UnsupportedObjectException(object);
        }
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("code")) {
            return new FormatPart(CODE_SUBTYPE, null);
        } else if (name.equals("value")) {
            return new FormatPart(VALUE_SUBTYPE, null);
        } else if (name.equals("cur")) {
            return new FormatPart(CUR_SUBTYPE, null);
        } else if (name.equals("lib")) {
            return new FormatPart(LIB_SUBTYPE, null);
        }
        return null;
    }


    /**
     * Each instance carries the decimal, the currency and the localisation of one format call, so
     * parts that need them can read them while processFormat walks the parts.
     */
    private class DecimalResolver implements ObjectFormatPartResolver {

        private final Decimal decimal;
        private final int currencyInteger;
        private final boolean withCurrency;
        private final LocalisationInfo localisationInfo;

        private DecimalResolver(Decimal decimal, int currencyInteger, boolean withCurrency, LocalisationInfo localisationInfo) {
            this.decimal = decimal;
            this.currencyInteger = currencyInteger;
            this.withCurrency = withCurrency;
            this.localisationInfo = localisationInfo;
        }

        @Override
        public void append(Appendable appendable, FormatPart formatPart) throws IOException {
            switch (formatPart.getSubType()) {
                case CODE_SUBTYPE:
                    // code writes the decimal's own toString, the form with a point, followed by a
                    // space and the currency code only for a Montant.
                    appendable.append(decimal.toString());
                    if (withCurrency) {
                        appendable.append(' ');
                        appendable.append(CurrencyInteger.toString(currencyInteger));
                    }
                    break;
                case VALUE_SUBTYPE:
                    appendable.append(decimal.toString());
                    break;
                case CUR_SUBTYPE:
                    // For a Nombre, cur appends nothing, so a pattern such as {value} {cur} ends
                    // with a trailing space.
                    if (withCurrency) {
                        appendable.append(CurrencyInteger.toString(currencyInteger));
                    }
                    break;
                case LIB_SUBTYPE:
                    // The symbols are looked up for each lib part from the format locale; a null
                    // localisation falls back to the JVM default locale through getFormatLocale.
                    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(getFormatLocale(localisationInfo));
                    if (withCurrency) {
                        // For a Montant, the decimal, the currency and the locale symbols are
                        // passed together to CurrencyInteger.toString, which builds the whole
                        // labelled amount.
                        appendable.append(CurrencyInteger.toString(decimal, currencyInteger, symbols));
                    } else {
                        appendable.append(decimal.toString(symbols));
                    }
                    break;
            }
        }

    }

}
