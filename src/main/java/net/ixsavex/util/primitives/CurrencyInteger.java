package net.ixsavex.util.primitives;

import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

/**
 * Devise représentée par le code numérique de la norme ISO 4217 (EUR vaut 978).
 */
public class CurrencyInteger {

    private CurrencyInteger() {
    }

    /**
     * Accepte le code alphabétique ISO 4217, en majuscules ou en minuscules.
     */
    public static int parse(String s) throws CurrencyIntegerException {
        if ((s == null) || (s.length() != 3)) {
            throw new CurrencyIntegerException("wrong currency code : " + s);
        }
        try {
            Currency currency = Currency.getInstance(s.toUpperCase(Locale.ROOT));
            int code = currency.getNumericCode();
            if (code <= 0) {
                throw new CurrencyIntegerException("no numeric code : " + s);
            }
            return code;
        } catch (IllegalArgumentException iae) {
            throw new CurrencyIntegerException("unknown currency code : " + s);
        }
    }

    /**
     * Renvoie le code alphabétique ; lance une IllegalArgumentException pour un entier inconnu.
     */
    public static String toString(int currencyInteger) {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == currencyInteger) {
                return currency.getCurrencyCode();
            }
        }
        throw new IllegalArgumentException("unknown currency integer : " + currencyInteger);
    }

    /**
     * Le montant écrit avec les symboles, suivi d'une espace et du code de la devise.
     */
    public static String toString(Decimal decimal, int currencyInteger, DecimalFormatSymbols symbols) {
        return decimal.toString(symbols) + " " + toString(currencyInteger);
    }

}
