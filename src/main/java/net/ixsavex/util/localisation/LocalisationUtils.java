/*
 * Returns the abbreviation for kibi and mebi units. The octet form ("Kio", "Mio") is used for one
 * particular language part, and the byte form ("KiB", "MiB") for every other. The Locale overloads
 * first convert the locale to a language integer.
 */
package net.ixsavex.util.localisation;

import java.util.Locale;

import net.ixsavex.util.langinteger.LangInteger;

public class LocalisationUtils {

    private LocalisationUtils() {

    }

    public static String getKibiOctet(Locale locale) {
        return getKibiOctet(LangInteger.fromLocale(locale));
    }

    public static String getKibiOctet(int langint) {
        if (LangInteger.getLangPart(langint) == -1927282688) {
            return "Kio";
        } else {
            return "KiB";
        }
    }

    public static String getMebiOctet(Locale locale) {
        return getMebiOctet(LangInteger.fromLocale(locale));
    }

    public static String getMebiOctet(int langint) {
        if (LangInteger.getLangPart(langint) == -1927282688) {
            return "Mio";
        } else {
            return "MiB";
        }
    }


}
