package net.ixsavex.util.collections;

import java.util.regex.Pattern;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

import org.apache.commons.collections.primitives.ArrayIntList;
import org.apache.commons.collections.primitives.IntList;

public class IntListUtils {

    private IntListUtils() {
    }

    /**
     * convertit une intList en chaine, les valeurs étant séparé par le char c Renvoie une chaine
     * vide si la liste est vide
     */
    public static String langIntListToString(IntList langIntList, char c) {
        // Example: [a, b] with ',' gives "a,b", each value written by LangInteger.
        int size = langIntList.size();
        if (size == 0) {
            return "";
        } else if (size == 1) {
            return LangInteger.toString(langIntList.get(0));
        } else {
            StringBuffer buf = new StringBuffer();
            LangInteger.appendString(buf, langIntList.get(0));
            for (int i = 1; i < size; i++) {
                buf.append(c);
                LangInteger.appendString(buf, langIntList.get(i));
            }
            return buf.toString();
        }
    }

    /**
     * Crée une ArrayIntList depuis une chaine dont les valeurs sont séparées par le char c. Les
     * valeurs non numériques et les doublons sont ignorés.
     */
    public static ArrayIntList toIntList(String s, char c) {
        ArrayIntList arrayIntList = new ArrayIntList();
        // Pattern.quote makes the separator literal, even '.' or '|'. Empty s yields one empty
        // token, which fails parsing and leaves an empty list.
        String[] token = s.split(Pattern.quote(String.valueOf(c)));
        // One token cannot repeat, so the duplicate check is skipped.
        if (token.length == 1) {
            try {
                arrayIntList.add(Integer.parseInt(token[0]));
            } catch (NumberFormatException nfe) {
            }
        } else {
            // Used as a set to keep first occurrences in input order: "3;x;3;5" with ';' gives [3,
            // 5].
            IntHashMap existing = new IntHashMap();
            for (int i=0; i<token.length; i++) {
                try {
                int val = Integer.parseInt(token[i]);
                if (!existing.containsKey(val)) {
                    arrayIntList.add(val);
                    existing.put(val, Boolean.TRUE);
                }
                } catch (NumberFormatException nfe) {}
            }
            
        }
        return arrayIntList;
    }

    /**
     * crée une ArrayIntList depuis dont les valeurs sont exprimées sour forme de langint et
     * séparées par le char c.
     */
    public static ArrayIntList toLangIntList(String s, char c) {
        ArrayIntList arrayIntList = new ArrayIntList();
        // Same rules as toIntList, with LangInteger.parse; unparsable tokens are skipped.
        String[] token = s.split(Pattern.quote(String.valueOf(c)));
        if (token.length == 1) {
            try {
                arrayIntList.add(LangInteger.parse(token[0]));
            } catch (LangIntegerException nfe) {
            }
        } else {
            IntHashMap existing = new IntHashMap();
            for (int i=0; i<token.length; i++) {
                try {
                int val = LangInteger.parse(token[i]);
                if (!existing.containsKey(val)) {
                    arrayIntList.add(val);
                    existing.put(val, Boolean.TRUE);
                }
                } catch (LangIntegerException nfe) {}
            }
        }
        return arrayIntList;
    }

}
