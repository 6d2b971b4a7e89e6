/*
 * Country item stored as an int in the language-integer encoding; the public constructor parses a
 * country code and turns a parse failure into IllegalArgumentException, while the private one
 * takes an already encoded int. parsePays returns null instead of throwing: it tries the code
 * parser first and, if a Locale is given, falls back to a localised name lookup.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.util.Locale;

import net.ixsavex.util.langinteger.CountryUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;

/**
 * Représente un pays dans les informations d'une fiche.
 *
 *
 */
public final class Pays implements FicheItem {

    private final static long serialVersionUID = 1;

    private int countryInteger;

    public Pays(String countryCode) {
        try {
            countryInteger = CountryUtils.parseCountryCode(countryCode);
        } catch (LangIntegerException lie) {
            // The caught LangIntegerException is not chained; callers only see an
            // IllegalArgumentException with an empty message.
            throw new IllegalArgumentException("");
        }
    }

    private Pays(int countryInteger) {
        this.countryInteger = countryInteger;
    }

    public String getCountryCode() {
        // The textual code is recovered from the int, so toString and getCountryCode give the same
        // value.
        return LangInteger.getCountry(countryInteger);
    }

    public int getCountryInteger() {
        return countryInteger;
    }

    @Override
    public String toString() {
        return getCountryCode();
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Pays)) {
            return false;
        }
        Pays other = (Pays) obj;
        return other.countryInteger == countryInteger;
    }

    @Override
    public int hashCode() {
        return countryInteger;
    }

    public static Pays parsePays(String s, Locale locs) {
        try {
            int countryInteger = CountryUtils.parseCountryCode(s);
            return new Pays(countryInteger);
        } catch (LangIntegerException lie) {
            if (locs != null) {
                Integer itg = LangIntegerLocalisation.getLangInteger(s, locs);
                if (itg == null) {
                    return null;
                }
                int countryInteger = itg.intValue();
                // The lookup result is accepted only when its language part equals this constant
                // while the value as a whole differs from it; a value equal to the constant
                // itself, or one with any other language part, yields null.
                if (LangInteger.getLangPart(countryInteger) == -1249116160) {
                    if (countryInteger == -1249116160) {
                        return null;
                    } else {
                        return new Pays(countryInteger);
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

}
