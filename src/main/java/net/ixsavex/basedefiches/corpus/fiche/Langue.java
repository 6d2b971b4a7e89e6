/*
 * Wraps a single int language code as a fiche item, with equality, hashing and text form all
 * driven by that int. parseLangue first tries the code parser on the string; only when that fails
 * and a Locale is given does it fall back to a localised name lookup, and it returns null on every
 * failure instead of throwing.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.util.Locale;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;

/**
 * Représente une langue dans les informations d'une fiche. C'est un enveloppeur de langInteger.
 *
 *
 */
public final class Langue implements FicheItem {

    private final static long serialVersionUID = 1;

    /**
     * Sole state; equals and hashCode compare and return it directly, so two Langue built from the
     * same int are interchangeable in sets and maps.
     */
    private int langInteger;

    public Langue(int langInteger) {
        this.langInteger = langInteger;
    }

    public int getLangInteger() {
        return langInteger;
    }

    public String toString() {
        return LangInteger.toString(langInteger);
    }


    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Langue)) {
            return false;
        }
        Langue other = (Langue) obj;
        return other.langInteger == langInteger;
    }

    public int hashCode() {
        return langInteger;
    }

    public static Langue parseLangue(String s, Locale locs) {
        try {
            // The second argument true is passed to LangInteger.parse; a LangIntegerException
            // sends control to the localised fallback below.
            int langInteger = LangInteger.parse(s, true);
            return new Langue(langInteger);
        } catch (LangIntegerException lie) {
            if (locs != null) {
                Integer itg = LangIntegerLocalisation.getLangInteger(s, locs);
                if (itg == null) {
                    return null;
                }
                int langInteger = itg.intValue();
                // A lookup hit whose language part equals this constant is refused and yields
                // null, the same as a miss.
                if (LangInteger.getLangPart(langInteger) == -1249116160) {
                    return null;
                } else {
                    return new Langue(langInteger);
                }
            } else {
                return null;
            }
        }
    }

}
