/*
 * Packs a language code of two or three characters, with an optional two-character country, into
 * one int, and reads it back. parse fills an int that starts with the sign bit set, adding
 * five-bit character fields through LangUtils. getChar reads six five-bit fields starting at bits
 * 25, 20, 15, 10, 5 and 0. LANG_PART keeps the language fields, and the country fields sit below
 * them. getLanguage and toCountryInteger treat non-negative values as holding no code. The class
 * itself only wraps such an int with value equality.
 */
package net.ixsavex.util.langinteger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Locale;

import net.ixsavex.util.exceptions.NestedIOException;

/**
 * LangInteger supporte au plus 6 caractères.
 *
 */
public final class LangInteger implements Serializable {

    private final static long serialVersionUID = 1L;
    public final static int NO_LINGUISTIC_CONTENT = -1249116160;
    public final static int UNDETERMINED = -1428029440;
    public final static int FRENCH = -1927282688;
    public final static int ENGLISH = -1965031424;
    public final static int SPANISH = -1959788544;
    public final static int PORTUGUESE = -1589641216;
    public final static int GERMAN = -2008023040;
    public final static int ARABIC = -2095054848;
    public final static int HEBREW = -1873805312;
    /**
     * Masque de la partie langue
     */
    public final static int LANG_PART = 0xFFFF8000;
    private int intValue;

    public LangInteger(int i) {
        this.intValue = i;
    }

    public int intValue() {
        return this.intValue;
    }

    /**
     * Hash and equality both use only the packed int, so equal codes make equal keys.
     */
    @Override
    public int hashCode() {
        return intValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LangInteger) {
            return (this.intValue == ((LangInteger) obj).intValue());
        }
        return false;
    }

    @Override
    public String toString() {
        return toString(intValue);
    }

    public static int parse(String code) throws LangIntegerException {
        return parse(code, false);
    }

    public static int parse(String code, boolean allowNLC) throws LangIntegerException {
        if (code == null) {
            throw new LangIntegerException();
        }
        return parse(code, 0, code.length(), allowNLC);
    }

    /**
     * Parses lg characters from offset, where lg -1 means the rest of the string. Accepted shapes
     * are two characters, two plus separator plus two, three, or three plus separator plus two,
     * with '-' or '_' as the separator. en_US has lg 5 and takes the separator branch, and fra-CA
     * has lg 6 and takes the other. A length of 4, or a separator in the wrong place, throws.
     */
    public static int parse(String code, int offset, int lg, boolean allowNLC) throws LangIntegerException {
        if (code == null) {
            throw new LangIntegerException();
        }
        if (lg == -1) {
            lg = code.length() - offset;
        }
        if (lg < 2) {
            throw new LangIntegerException(code.substring(offset, offset + lg));
        }
        if (lg > 6) {
            throw new LangIntegerException(code.substring(offset, offset + lg));
        }
        // Starts with the sign bit set before any field is filled.
        int intValue = Integer.MIN_VALUE;
        char c1 = code.charAt(offset);
        char c2 = code.charAt(offset + 1);
        intValue = putChar(intValue, c1, 1);
        intValue = putChar(intValue, c2, 2);
        if (lg == 2) {
            return LangUtils.checkCode(intValue);
        }
        char c3 = code.charAt(offset + 2);
        char c4 = 0;
        char c5 = 0;
        // A separator in third place means a two-character language, so the whole code must be
        // five long with the country at offsets 3 and 4.
        if ((c3 == '-') || (c3 == '_')) {
            if (lg != 5) {
                throw new LangIntegerException(code.substring(offset, offset + lg));
            }
            c4 = code.charAt(offset + 3);
            c5 = code.charAt(offset + 4);
        } else {
            // The three characters are checked as a whole; unless allowNLC is set, a result equal
            // to NO_LINGUISTIC_CONTENT is rejected.
            intValue = LangUtils.checkCode(putChar(intValue, c3, 3));
            if (!allowNLC) {
                if (intValue == NO_LINGUISTIC_CONTENT) {
                    throw new LangIntegerException(code.substring(offset, offset + lg));
                }
            }
            if (lg == 3) {
                return intValue;
            }
            if (lg != 6) {
                throw new LangIntegerException(code.substring(offset, offset + lg));
            }
            char c4_ = code.charAt(offset + 3);
            if ((c4_ != '-') && (c4_ != '_')) {
                throw new LangIntegerException(code.substring(offset, offset + lg));
            }
            c4 = code.charAt(offset + 4);
            c5 = code.charAt(offset + 5);
        }
        if (lg < 5) {
            throw new LangIntegerException(code.substring(offset, offset + lg));
        }
        intValue = putChar(intValue, c4, 4);
        intValue = putChar(intValue, c5, 5);
        return intValue;
    }

    private static int putChar(int intValue, char c, int n) throws LangIntegerException {
        return LangUtils.putCinqbits(intValue, LangUtils.toCinqbits(c), n);
    }

    /**
     * Builds a code such as fr-CA from the locale's language and country; an empty language, or
     * anything that parse rejects, gives UNDETERMINED instead of an exception.
     */
    public static int fromLocale(Locale locale) {
        try {
            String codeLg = locale.getLanguage();
            if (codeLg.length() == 0) {
                return UNDETERMINED;
            }
            String codeCt = locale.getCountry();
            if (codeCt.length() > 0) {
                return parse(codeLg + "-" + codeCt);
            } else {
                return parse(codeLg);
            }
        } catch (LangIntegerException ex) {
            return UNDETERMINED;
        }
    }

    public static String toString(int intvalue) {
        return toString(intvalue, '-');
    }

    public static String toString(int intvalue, char sep) {
        StringBuilder sb = new StringBuilder(16);
        appendString(sb, intvalue, sep);
        return sb.toString();
    }

    /**
     * An IOException from the Appendable is rethrown unchecked as NestedIOException, so
     * StringBuilder and PrintWriter callers need no try block.
     */
    public static void appendString(Appendable appendable, int intvalue) {
        try {
            writeString(appendable, intvalue, '-');
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    public static void appendString(Appendable appendable, int intvalue, char sep) {
        try {
            writeString(appendable, intvalue, sep);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    public static void printString(PrintWriter pw, int intvalue) {
        appendString(pw, intvalue);
    }

    public static void writeString(Appendable appendable, int intvalue) throws IOException {
        writeString(appendable, intvalue, '-');
    }

    /**
     * The separator and country are written only when getCountry finds one, so a language-only
     * code prints as its two or three characters.
     */
    public static void writeString(Appendable appendable, int intvalue, char sep) throws IOException {
        appendable.append(getLanguage(intvalue));
        String country = getCountry(intvalue);
        if (country.length() > 0) {
            appendable.append(sep);
            appendable.append(country);
        }
    }

    /**
     * The two special codes have no language of their own and map to the JVM default locale.
     */
    public static Locale getLocale(int intvalue) {
        if (intvalue == UNDETERMINED) {
            return Locale.getDefault();
        }
        if (intvalue == NO_LINGUISTIC_CONTENT) {
            return Locale.getDefault();
        }
        return new Locale(getLanguage(intvalue), getCountry(intvalue));
    }

    /**
     * Positive values pass through unchanged; negative values, and zero, keep only the LANG_PART
     * bits, so codes that differ only by country share one language part.
     */
    public static int getLangPart(int intvalue) {
        if (intvalue > 0) {
            return intvalue;
        } else {
            return (intvalue & LANG_PART);
        }
    }

    public static boolean isRTLScript(int langInt) {
        switch (getLangPart(langInt)) {
            case ARABIC:
            case HEBREW:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads up to three characters from fields 0 to 2, where field value 1 becomes 'a', 2 becomes
     * 'b' and so on. An empty first or second field gives an empty string, and an empty third
     * field gives a two-character language.
     */
    public static String getLanguage(int intvalue) {
        if (intvalue >= 0) {
            return "";
        }
        char c1 = getChar(intvalue, 0, false);

        if (c1 == 0) {
            return "";
        }
        char c2 = getChar(intvalue, 1, false);
        if (c2 == 0) {
            return "";
        }
        char c3 = getChar(intvalue, 2, false);
        if (c3 == 0) {
            return new String(new char[]{c1, c2});
        } else {
            return new String(new char[]{c1, c2, c3});
        }
    }

    /**
     * A value with any of its lowest five bits set has no country. Otherwise fields 3 and 4 are
     * read with offset 64, so 1 becomes 'A', and both fields must be present.
     */
    public static String getCountry(int intvalue) {
        if ((intvalue & 31) != 0) {
            return "";
        }
        char c1 = getChar(intvalue, 3, true);
        char c2 = getChar(intvalue, 4, true);
        if (c1 == 0) {
            return "";
        } else if (c2 == 0) {
            return "";
        } else {
            return new String(new char[]{c1, c2});
        }
    }

    private static char toChar(int code, boolean countryPart) {
        if (code == 0) {
            return 0;
        }
        if (countryPart) {
            return (char) (code + 64);
        } else {
            return (char) (code + 96);
        }
    }

    /**
     * Extrait le caractère de rang i, codé sur cinq bits.
     */
    private static char getChar(int intvalue, int i, boolean countryPart) {
        // Field 0 sits at bits 25 to 29 and each later field five bits lower, down to field 5 at
        // bits 0 to 4; bits 30 and 31 are never read.
        switch (i) {
            case 0:
                int c0 = (intvalue & 0x3e000000) >>> 25;
                return toChar(c0, countryPart);
            case 1:
                int c1 = (intvalue & 33292288) >>> 20;
                return toChar(c1, countryPart);
            case 2:
                int c2 = (intvalue & 0xf8000) >>> 15;
                return toChar(c2, countryPart);
            case 3:
                int c3 = (intvalue & 31744) >>> 10;
                return toChar(c3, countryPart);
            case 4:
                int c4 = (intvalue & 992) >>> 5;
                return toChar(c4, countryPart);
            case 5:
                int c5 = (intvalue & 31);
                return toChar(c5, countryPart);
        }
        return 0;
    }

    /**
     * Keeps only bits 5 to 14, the two country fields, and ORs them onto NO_LINGUISTIC_CONTENT;
     * non-negative input gives NO_LINGUISTIC_CONTENT itself.
     */
    public static int toCountryInteger(int langInt) {
        if (langInt >= 0) {
            return NO_LINGUISTIC_CONTENT;
        }
        int result = langInt & 32736;
        return (NO_LINGUISTIC_CONTENT | result);
    }

    /**
     * True for values whose language part equals NO_LINGUISTIC_CONTENT but that differ from it in
     * the lower bits.
     */
    public static boolean isCountryInteger(int langInt) {
        if (getLangPart(langInt) != NO_LINGUISTIC_CONTENT) {
            return false;
        }
        if (langInt == NO_LINGUISTIC_CONTENT) {
            return false;
        }
        return true;
    }

}
