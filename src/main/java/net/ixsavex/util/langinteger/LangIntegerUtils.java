/*
 * Converts between arrays of packed LangInteger codes and their string forms, and picks one of
 * them for a Locale. The parsing helpers drop invalid codes silently instead of failing.
 */
package net.ixsavex.util.langinteger;

import java.util.Locale;

import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.text.StringUtils;

public class LangIntegerUtils {

    private LangIntegerUtils() {

    }

    /**
     * Each code is written with '-' inside it and separator between codes, so codes for fr and
     * en-US joined with ',' give fr,en-US.
     */
    public static String toString(int[] langIntegerArray, char separator) {
        int size = langIntegerArray.length;
        StringBuilder sb = new StringBuilder(size * 6);
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            LangInteger.appendString(sb, langIntegerArray[i]);
        }
        return sb.toString();
    }

    /**
     * Tokens that parse rejects are skipped, as are repeats of a code already among the first k
     * entries. k counts the kept codes, and ArrayUtils.checkIntArray gets the full buffer together
     * with that count.
     */
    public static int[] toCleanLangIntegerArray(String codesString) {
        String[] codeArray = StringUtils.getTechnicalTokens(codesString);
        int k = 0;
        int size = codeArray.length;
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            try {
                int langInteger = LangInteger.parse(codeArray[i], false);
                if (!ArrayUtils.containsBetweenIndexes(result, langInteger, 0, k)) {
                    result[k] = langInteger;
                    k++;
                }
            } catch (LangIntegerException lic) {
            }
        }
        return ArrayUtils.checkIntArray(result, k);
    }

    /**
     * Null gives null. Invalid codes are dropped but duplicates are kept, and when any code fails,
     * a copy trimmed to the k parsed codes is returned.
     */
    public static int[] toLangIntegerArray(String[] codeArray) {
        if (codeArray == null) {
            return null;
        }
        int size = codeArray.length;
        int[] result = new int[size];
        int k = 0;
        for (int i = 0; i < size; i++) {
            try {
                result[k] = LangInteger.parse(codeArray[i]);
                k++;
            } catch (LangIntegerException lce) {
            }
        }
        if (k == 0) {
            return new int[0];
        }
        if (k < size) {
            int[] reduce = new int[k];
            System.arraycopy(result, 0, reduce, 0, k);
            result = reduce;
        }
        return result;
    }

    public static String[] toStringArray(int[] langIntegerArray) {
        if (langIntegerArray == null) {
            return null;
        }
        int size = langIntegerArray.length;
        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            result[i] = LangInteger.toString(langIntegerArray[i]);
        }
        return result;
    }

    /**
     * Reads the code between the last '_' and the last '.', so page_en-US.html yields the code for
     * en-US; a name lacking either mark, or with the dot before the underscore, throws.
     */
    public static int getLangIntegerInfo(String normalizedName) throws LangIntegerException {
        int underscoreDex = normalizedName.lastIndexOf('_');
        if (underscoreDex == -1) {
            throw new LangIntegerException();
        }
        int extensionPos = normalizedName.lastIndexOf('.');
        if (extensionPos == -1) {
            throw new LangIntegerException();
        }
        if (extensionPos < underscoreDex) {
            throw new LangIntegerException();
        }
        return LangInteger.parse(normalizedName, underscoreDex + 1, (extensionPos - underscoreDex - 1), false);
    }

    public static int getNearestToLocale(int[] langIntegerArray) {
        return getNearestToLocale(langIntegerArray, Locale.getDefault());
    }

    /**
     * An exact match returns at once. Otherwise an entry equal to the locale's language part beats
     * one that only shares that part, and the last match of each kind wins. With no match the
     * first entry is returned, so an empty array throws ArrayIndexOutOfBoundsException. Zero marks
     * a missing candidate.
     */
    public static int getNearestToLocale(int[] langIntegerArray, Locale nearestLocale) {
        int nearestLang = LangInteger.fromLocale(nearestLocale);
        int nearestLangPart = LangInteger.getLangPart(nearestLang);
        int candidate1 = 0;
        int candidate2 = 0;
        for (int i = 0; i < langIntegerArray.length; i++) {
            int lang = langIntegerArray[i];
            if (lang == nearestLang) {
                return nearestLang;
            }
            if (lang == nearestLangPart) {
                candidate1 = lang;
            } else if (LangInteger.getLangPart(lang) == nearestLangPart) {
                candidate2 = lang;
            }
        }
        if (candidate1 != 0) {
            return candidate1;
        }
        if (candidate2 != 0) {
            return candidate2;
        }
        return langIntegerArray[0];
    }
}
