package net.ixsavex.util.primitives;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

/**
 * Nombre décimal exact : une partie entière, le nombre de zéros qui ouvrent la partie décimale
 * et le reste de la partie décimale sans ses zéros finaux. 12.0503 est (12, 1, 503). Pour un
 * nombre négatif, les deux parties portent le signe ; -0.5 est (0, 0, -5).
 */
public class Decimal {

    private final long partieEntiere;
    private final byte zeroLength;
    private final int partieDecimale;

    public Decimal(long partieEntiere, byte zeroLength, int partieDecimale) {
        this.partieEntiere = partieEntiere;
        this.zeroLength = zeroLength;
        this.partieDecimale = partieDecimale;
    }

    /**
     * Reprend l'écriture décimale la plus courte du double.
     */
    public Decimal(double d) {
        this(parse(BigDecimal.valueOf(d).stripTrailingZeros().toPlainString()));
    }

    private Decimal(Decimal decimal) {
        this(decimal.partieEntiere, decimal.zeroLength, decimal.partieDecimale);
    }

    /**
     * Avec son signe : « -0 » pour -0.5.
     */
    public String getPartieEntiereString() {
        if ((partieEntiere == 0) && (partieDecimale < 0)) {
            return "-0";
        }
        return String.valueOf(partieEntiere);
    }

    /**
     * Chaîne vide si la partie décimale est nulle.
     */
    public String getPartieDecimaleString() {
        if (partieDecimale == 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < zeroLength; i++) {
            buf.append('0');
        }
        buf.append(Math.abs(partieDecimale));
        return buf.toString();
    }

    public double toDouble() {
        return Double.parseDouble(toString());
    }

    @Override
    public String toString() {
        String dec = getPartieDecimaleString();
        if (dec.length() == 0) {
            return getPartieEntiereString();
        }
        return getPartieEntiereString() + "." + dec;
    }

    /**
     * Écrit le nombre avec le séparateur décimal et le signe moins des symboles.
     */
    public String toString(DecimalFormatSymbols symbols) {
        String s = toString();
        s = s.replace('.', symbols.getDecimalSeparator());
        if (s.charAt(0) == '-') {
            s = symbols.getMinusSign() + s.substring(1);
        }
        return s;
    }

    /**
     * Accepte un signe, des chiffres et un point décimal facultatif (« 12 », « -3.25 », « .5 »).
     * Lance une NumberFormatException pour toute autre forme ou si la partie décimale dépasse neuf
     * chiffres significatifs.
     */
    public static Decimal parse(String s) {
        if ((s == null) || (s.length() == 0)) {
            throw new NumberFormatException("empty string");
        }
        boolean negative = false;
        int start = 0;
        char first = s.charAt(0);
        if ((first == '-') || (first == '+')) {
            negative = (first == '-');
            start = 1;
        }
        int idx = s.indexOf('.', start);
        String entier = (idx == -1) ? s.substring(start) : s.substring(start, idx);
        String decimale = (idx == -1) ? "" : s.substring(idx + 1);
        if ((entier.length() == 0) && (decimale.length() == 0)) {
            throw new NumberFormatException("no digit : " + s);
        }
        checkDigits(entier, s);
        checkDigits(decimale, s);
        long partieEntiere = (entier.length() == 0) ? 0 : Long.parseLong(entier);
        int end = decimale.length();
        while ((end > 0) && (decimale.charAt(end - 1) == '0')) {
            end--;
        }
        decimale = decimale.substring(0, end);
        int zeroLength = 0;
        while ((zeroLength < decimale.length()) && (decimale.charAt(zeroLength) == '0')) {
            zeroLength++;
        }
        String reste = decimale.substring(zeroLength);
        if ((reste.length() > 9) || (zeroLength > Byte.MAX_VALUE)) {
            throw new NumberFormatException("too many decimals : " + s);
        }
        int partieDecimale = (reste.length() == 0) ? 0 : Integer.parseInt(reste);
        if (partieDecimale == 0) {
            zeroLength = 0;
        }
        if (negative) {
            partieEntiere = -partieEntiere;
            partieDecimale = -partieDecimale;
        }
        return new Decimal(partieEntiere, (byte) zeroLength, partieDecimale);
    }

    private static void checkDigits(String digits, String s) {
        for (int i = 0; i < digits.length(); i++) {
            char carac = digits.charAt(i);
            if ((carac < '0') || (carac > '9')) {
                throw new NumberFormatException("not a decimal : " + s);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Decimal)) {
            return false;
        }
        Decimal decimal = (Decimal) other;
        return (decimal.partieEntiere == partieEntiere) && (decimal.zeroLength == zeroLength) && (decimal.partieDecimale == partieDecimale);
    }

    @Override
    public int hashCode() {
        return (int) (partieEntiere * 31 + zeroLength * 17 + partieDecimale);
    }

}
