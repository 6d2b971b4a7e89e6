/*
 * Converts between int language codes and their text forms. It joins codes with a separator,
 * parses a token string or a string array into codes while dropping entries that fail to parse,
 * and reads a code out of a file name. Single codes are parsed and formatted by LangInteger, and
 * the static methods share no state.
 */
package net.ixsavex.util.langinteger;

import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.text.StringUtils;

public class LangIntegerUtils {

    private LangIntegerUtils() {
    }
    
    public static String toString(int[] langIntegerArray, char separator) {
        int length = langIntegerArray.length;
        StringBuffer buf = new StringBuffer(length * 6);
        for (int i = 0; i < length; i++) {
            // The separator goes before every entry but the first, so an empty array yields an
            // empty string.
            if (i > 0) {
                buf.append(separator);
            }
            LangInteger.appendString(buf, langIntegerArray[i]);
        }
        return buf.toString();
    }

    public static int[] toCleanLangIntegerArray(String s) {
        String[] tokens = StringUtils.getTechnicalTokens(s);
        int p = 0;
        int maxLength = tokens.length;
        int[] result = new int[maxLength];
        for (int i = 0; i < maxLength; i++) {
            try {
                int intlang = LangInteger.parse(tokens[i], false);
                // A code already kept is skipped, so the first occurrence wins and order is kept;
                // tokens that fail to parse are dropped by the empty catch.
                if (!ArrayUtils.containsBetweenIndexes(result, intlang, 0, p)) {
                    result[p] = intlang;
                    p++;
                }
            } catch (LangIntegerException mce) {
            }
        }
        return ArrayUtils.checkIntArray(result, p);
    }

    public static int[] toLangIntegerArray(String[] stringArray) {
        if (stringArray == null) {
            return null;
        }
        int length = stringArray.length;
        int[] langIntegerArray = new int[length];
        int p = 0;
        for (int i = 0; i < length; i++) {
            try {
                langIntegerArray[p] = LangInteger.parse(stringArray[i]);
                p++;
            } catch (LangIntegerException lie) {
            }
        }
        // When every entry parses, the working array itself is returned; otherwise the p parsed
        // codes are copied out, so if the middle one of three strings fails, a two-element array
        // comes back.
        if (p == 0) {
            return new int[0];
        } else if (p < length) {
            int[] temp = new int[p];
            System.arraycopy(langIntegerArray, 0, temp, 0, p);
            langIntegerArray = temp;
        }
        return langIntegerArray;
    }

    public static String[] toStringArray(int[] langIntegerArray) {
        if (langIntegerArray == null) {
            return null;
        }
        int length = langIntegerArray.length;
        String[] stringArray = new String[length];
        for (int i = 0; i < length; i++) {
            stringArray[i] = LangInteger.toString(langIntegerArray[i]);
        }
        return stringArray;
    }

    public static int getLangIntegerInfo(String fileName) throws LangIntegerException {
        int souligneIndex = fileName.lastIndexOf('_');
        if (souligneIndex == -1) {
            throw new LangIntegerException();
        }
        int pointIndex = fileName.lastIndexOf('.');
        if (pointIndex == -1) {
            throw new LangIntegerException();
        }
        if (pointIndex < souligneIndex) {
            throw new LangIntegerException();
        }
        // The code is the text between the last '_' and the last '.': in guide_fr.html the
        // underscore is at 5 and the dot at 8, so offset 6 and length 2 select fr.
        return LangInteger.parse(fileName, souligneIndex + 1, pointIndex - souligneIndex - 1, false);
    }

}
