package net.ixsavex.util.text.coupleparser;

import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.text.StringUtils;

/**
 * Lit une suite de couples séparés par le séparateur de couples (un retour à la ligne par défaut).
 * Chaque couple commence par un identifiant, suivi d'une tabulation s'il y en a une dans le couple,
 * sinon de la première espace ; le reste, débarrassé de ses espaces en début et en fin, est la
 * valeur. Avec le type de module 1, l'identifiant est un entier positif (IntegerCouple) ; avec le
 * type 2, c'est un idalpha (IdalphaCouple). Un couple vide est ignoré, un couple sans identifiant
 * valable donne un ErrorCouple.
 */
public class CoupleParser {

    private final static char[] ALLOWED_COUPLESEPARATEUR_ARRAY = {'\n', '|', ';', '#'};
    private final short moduleType;
    private char coupleSeparateur = '\n';

    public CoupleParser(short moduleType) {
        if ((moduleType != 1) && (moduleType != 2)) {
            throw new IllegalArgumentException("wrong moduleType : " + moduleType);
        }
        this.moduleType = moduleType;
    }

    public void setCoupleSeparateur(char coupleSeparateur) {
        this.coupleSeparateur = coupleSeparateur;
    }

    public Couple[] parse(String text) {
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        List<Couple> list = new ArrayList<Couple>();
        int lineNumber = 1;
        int start = 0;
        int startLineNumber = 1;
        int length = text.length();
        for (int i = 0; i <= length; i++) {
            char carac = (i < length) ? text.charAt(i) : coupleSeparateur;
            if (carac == coupleSeparateur) {
                Couple couple = toCouple(text.substring(start, i), startLineNumber);
                if (couple != null) {
                    list.add(couple);
                }
                start = i + 1;
            }
            if ((i < length) && (carac == '\n')) {
                lineNumber++;
            }
            if (start == i + 1) {
                startLineNumber = lineNumber;
            }
        }
        return list.toArray(new Couple[list.size()]);
    }

    private Couple toCouple(String coupleString, int lineNumber) {
        String trimmed = coupleString.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        int idx = trimmed.indexOf('\t');
        if (idx == -1) {
            for (int i = 0; i < trimmed.length(); i++) {
                if (Character.isWhitespace(trimmed.charAt(i))) {
                    idx = i;
                    break;
                }
            }
        }
        String id = (idx == -1) ? trimmed : trimmed.substring(0, idx).trim();
        String value = (idx == -1) ? "" : trimmed.substring(idx + 1).trim();
        if (moduleType == 1) {
            try {
                int integer = Integer.parseInt(id);
                if (integer > 0) {
                    return new IntegerCouple(integer, value, lineNumber);
                }
            } catch (NumberFormatException nfe) {
            }
            return new ErrorCouple(trimmed, lineNumber);
        } else {
            if (id.length() == 0) {
                return new ErrorCouple(trimmed, lineNumber);
            }
            return new IdalphaCouple(id, value, lineNumber);
        }
    }

    public static String[] getAllowedCoupleSeparateurArrayToString() {
        String[] result = new String[ALLOWED_COUPLESEPARATEUR_ARRAY.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = StringUtils.charToString(ALLOWED_COUPLESEPARATEUR_ARRAY[i]);
        }
        return result;
    }

}
