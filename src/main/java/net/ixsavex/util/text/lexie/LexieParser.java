package net.ixsavex.util.text.lexie;

/**
 * Découpe un texte en lexies : suites de lettres et de chiffres. Les espaces séparent les lexies
 * sans être signalées ; les autres caractères sont passés à checkSpecialChar après la lexie qui
 * les précède.
 */
public class LexieParser {

    private LexieParser() {
    }

    public static void parse(String text, LexieParserListener listener) {
        int length = text.length();
        int start = -1;
        int lexieIndex = 0;
        for (int i = 0; i <= length; i++) {
            char carac = (i < length) ? text.charAt(i) : ' ';
            if (Character.isLetterOrDigit(carac)) {
                if (start == -1) {
                    start = i;
                }
            } else {
                if (start != -1) {
                    listener.flushLexie(text.substring(start, i), lexieIndex);
                    lexieIndex++;
                    start = -1;
                }
                if ((i < length) && (!Character.isWhitespace(carac)) && (!Character.isSpaceChar(carac))) {
                    listener.checkSpecialChar(carac);
                }
            }
        }
    }

}
