package net.ixsavex.util.text;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import net.ixsavex.util.primitives.Decimal;

/**
 * Utilitaires de traitement des chaînes : nettoyage des espaces, découpage en jetons, noms
 * techniques, messages.
 */
public class StringUtils {

    /**
     * Les jetons vides sont conservés.
     */
    public final static short EMPTY_INCLUDE = 0;
    /**
     * Les jetons vides sont remplacés par null.
     */
    public final static short EMPTY_NULL = 1;
    /**
     * Les jetons vides sont ignorés.
     */
    public final static short EMPTY_EXCLUDE = 2;
    public final static String[] EMPTY_STRINGARRAY = new String[0];

    private StringUtils() {
    }

    /**
     * Supprime les espaces en début et en fin, remplace toute suite d'espaces (retours à la
     * ligne et caractères de contrôle compris) par un seul espace.
     */
    public static String cleanString(String s) {
        if (s == null) {
            return "";
        }
        int length = s.length();
        StringBuilder buf = new StringBuilder(length);
        boolean space = false;
        for (int i = 0; i < length; i++) {
            char carac = s.charAt(i);
            if (isSpace(carac)) {
                space = true;
            } else {
                if ((space) && (buf.length() > 0)) {
                    buf.append(' ');
                }
                space = false;
                buf.append(carac);
            }
        }
        return buf.toString();
    }

    /**
     * Sans trim, une suite d'espaces en début ou en fin de chaîne est réduite à une espace au lieu
     * d'être supprimée.
     */
    public static String cleanString(String s, boolean trim) {
        String cleaned = cleanString(s);
        if ((trim) || (cleaned.length() == 0)) {
            return cleaned;
        }
        boolean before = isSpace(s.charAt(0));
        boolean after = isSpace(s.charAt(s.length() - 1));
        return (before ? " " : "") + cleaned + (after ? " " : "");
    }

    private static boolean isSpace(char carac) {
        return (Character.isWhitespace(carac)) || (Character.isISOControl(carac)) || (Character.isSpaceChar(carac));
    }

    /**
     * Découpe s suivant separateur ; chaque jeton est nettoyé par cleanString et les jetons vides
     * sont ignorés.
     */
    public static String[] getCleanedTokens(String s, char separateur) {
        if (s == null) {
            return EMPTY_STRINGARRAY;
        }
        List<String> list = new ArrayList<String>();
        int start = 0;
        int length = s.length();
        for (int i = 0; i <= length; i++) {
            if ((i == length) || (s.charAt(i) == separateur)) {
                String token = cleanString(s.substring(start, i));
                if (token.length() > 0) {
                    list.add(token);
                }
                start = i + 1;
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Équivaut à getTechnicalTokens(s, true).
     */
    public static String[] getTechnicalTokens(String s) {
        return getTechnicalTokens(s, true);
    }

    /**
     * Découpe s suivant les espaces, les virgules et les points-virgules ; les jetons vides sont
     * ignorés. Si uniqueTokens est vrai, seule la première occurrence d'un jeton est gardée.
     */
    public static String[] getTechnicalTokens(String s, boolean uniqueTokens) {
        if (s == null) {
            return EMPTY_STRINGARRAY;
        }
        List<String> list = new ArrayList<String>();
        Set<String> set = new LinkedHashSet<String>();
        StringBuilder buf = new StringBuilder();
        int length = s.length();
        for (int i = 0; i <= length; i++) {
            char carac = (i < length) ? s.charAt(i) : ' ';
            if ((Character.isWhitespace(carac)) || (carac == ',') || (carac == ';')) {
                if (buf.length() > 0) {
                    String token = buf.toString();
                    if ((!uniqueTokens) || (set.add(token))) {
                        list.add(token);
                    }
                    buf = new StringBuilder();
                }
            } else {
                buf.append(carac);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Découpe s en lignes ; chaque ligne est débarrassée de ses espaces en début et en fin,
     * emptyMode (EMPTY_INCLUDE, EMPTY_NULL ou EMPTY_EXCLUDE) indique le sort des lignes vides.
     */
    public static String[] getLineTokens(String s, short emptyMode) {
        if (s == null) {
            return EMPTY_STRINGARRAY;
        }
        return getTokens(s.replace("\r\n", "\n").replace('\r', '\n'), '\n', emptyMode);
    }

    /**
     * Découpe s suivant separateur ; chaque jeton est débarrassé de ses espaces en début et en
     * fin, emptyMode (EMPTY_INCLUDE, EMPTY_NULL ou EMPTY_EXCLUDE) indique le sort des jetons vides.
     */
    public static String[] getTokens(String s, char separateur, short emptyMode) {
        if (s == null) {
            return EMPTY_STRINGARRAY;
        }
        List<String> list = new ArrayList<String>();
        int start = 0;
        int length = s.length();
        for (int i = 0; i <= length; i++) {
            if ((i == length) || (s.charAt(i) == separateur)) {
                String token = s.substring(start, i).trim();
                if (token.length() > 0) {
                    list.add(token);
                } else if (emptyMode == EMPTY_INCLUDE) {
                    list.add(token);
                } else if (emptyMode == EMPTY_NULL) {
                    list.add(null);
                }
                start = i + 1;
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Un nom technique commence par une lettre ASCII et ne comprend que des lettres ASCII et des
     * chiffres ; le caractère de soulignement est admis après la première lettre si
     * withUnderscore est vrai.
     */
    public static boolean isTechnicalName(String s, boolean withUnderscore) {
        if ((s == null) || (s.length() == 0)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char carac = s.charAt(i);
            if (((carac >= 'a') && (carac <= 'z')) || ((carac >= 'A') && (carac <= 'Z'))) {
                continue;
            }
            if (i == 0) {
                return false;
            }
            if ((carac >= '0') && (carac <= '9')) {
                continue;
            }
            if ((carac == '_') && (withUnderscore)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Lance une ParseException dont la position est celle du premier caractère fautif si s n'est
     * pas un nom technique.
     */
    public static void checkTechnicalName(String s, boolean withUnderscore) throws ParseException {
        if ((s == null) || (s.length() == 0)) {
            throw new ParseException("empty name", 0);
        }
        if (!isTechnicalName(s, withUnderscore)) {
            int errorOffset = 0;
            for (int i = 1; i <= s.length(); i++) {
                if (!isTechnicalName(s.substring(0, i), withUnderscore)) {
                    errorOffset = i - 1;
                    break;
                }
            }
            throw new ParseException("not a technical name : " + s, errorOffset);
        }
    }

    /**
     * Convertit une chaîne d'un caractère en caractère ; les chaînes « \t », « \n », « tab » et
     * « space » sont reconnues. Toute autre chaîne lance une IllegalArgumentException.
     */
    public static char stringToChar(String s) {
        if (s == null) {
            throw new IllegalArgumentException("null string");
        }
        if (s.length() == 1) {
            return s.charAt(0);
        }
        if ((s.equals("\\t")) || (s.equals("tab"))) {
            return '\t';
        }
        if (s.equals("\\n")) {
            return '\n';
        }
        if (s.equals("space")) {
            return ' ';
        }
        throw new IllegalArgumentException("not a char : " + s);
    }

    /**
     * Inverse de stringToChar : la tabulation et le retour à la ligne deviennent « \t » et « \n ».
     */
    public static String charToString(char c) {
        switch (c) {
            case '\t':
                return "\\t";
            case '\n':
                return "\\n";
            default:
                return String.valueOf(c);
        }
    }

    /**
     * Accepte le point ou la virgule comme séparateur décimal, ainsi que les espaces entre les
     * chiffres. Lance une NumberFormatException si la chaîne n'est pas un nombre décimal.
     */
    public static Decimal parseDecimal(String s) {
        if (s == null) {
            throw new NumberFormatException("null");
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char carac = s.charAt(i);
            if (carac == ',') {
                buf.append('.');
            } else if ((!Character.isWhitespace(carac)) && (!Character.isSpaceChar(carac))) {
                buf.append(carac);
            }
        }
        return Decimal.parse(buf.toString());
    }

    public static String escapeDoubleQuote(String s) {
        StringBuilder buf = new StringBuilder(s.length() + 8);
        escapeDoubleQuote(s, buf);
        return buf.toString();
    }

    /**
     * Précède les guillemets et les barres obliques inverses d'une barre oblique inverse.
     */
    public static void escapeDoubleQuote(String s, StringBuilder buf) {
        for (int i = 0; i < s.length(); i++) {
            char carac = s.charAt(i);
            if ((carac == '"') || (carac == '\\')) {
                buf.append('\\');
            }
            buf.append(carac);
        }
    }

    public static void escapeDoubleQuote(String s, StringBuffer buf) {
        StringBuilder builder = new StringBuilder();
        escapeDoubleQuote(s, builder);
        buf.append(builder);
    }

    /**
     * Remplit le modèle de message pattern avec value ; value peut être un tableau. Si value est
     * nul, le modèle est renvoyé tel quel.
     */
    public static String getMessage(String pattern, Object value) {
        if (value == null) {
            return pattern;
        }
        try {
            if (value instanceof Object[]) {
                return MessageFormat.format(pattern, (Object[]) value);
            } else {
                return MessageFormat.format(pattern, value);
            }
        } catch (IllegalArgumentException iae) {
            return pattern;
        }
    }

    /**
     * Le libellé de la clé dans le bundle sert de modèle ; une clé absente est renvoyée telle
     * quelle.
     */
    public static String getMessage(ResourceBundle resourceBundle, String key, Object value) {
        String pattern;
        try {
            pattern = resourceBundle.getString(key);
        } catch (MissingResourceException mre) {
            return key;
        }
        return getMessage(pattern, value);
    }

    public static boolean checkUUID(String s) {
        if ((s == null) || (s.length() != 36)) {
            return false;
        }
        try {
            UUID.fromString(s);
            return true;
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    public static boolean isValidFirstAsciiChar(char carac) {
        return ((carac >= 'a') && (carac <= 'z')) || ((carac >= 'A') && (carac <= 'Z')) || (carac == '_');
    }

    public static boolean isValidAsciiChar(char carac) {
        return (isValidFirstAsciiChar(carac)) || ((carac >= '0') && (carac <= '9'));
    }

    /**
     * Vrai pour les idéogrammes chinois, japonais et coréens.
     */
    public static boolean isIdeogram(char carac) {
        Character.UnicodeScript script = Character.UnicodeScript.of(carac);
        return (script == Character.UnicodeScript.HAN) || (script == Character.UnicodeScript.HIRAGANA) || (script == Character.UnicodeScript.KATAKANA) || (script == Character.UnicodeScript.HANGUL);
    }

    /**
     * Écrit l'entier suivant les conventions de la locale.
     */
    public static String toString(int i, Locale locale) {
        return NumberFormat.getIntegerInstance(locale).format(i);
    }

}
