/*
 * Holds a signed angle as whole degrees, minutes and seconds, with the sign kept in a separate
 * flag. It converts to a double, writes itself as text, and can be built from a DegreDecimal by
 * rounding to the nearest second. It can also be read from text by a scanner that collects up to
 * three numbers.
 */
package net.ixsavex.util.primitives;

import java.text.ParseException;

/**
 * Angle en degrés, minutes et secondes entières, avec son signe.
 */
public class DegreSexagesimal {

    /**
     * The sign lives here rather than in degre, so an angle such as -0°30' (degre 0) keeps its
     * sign.
     */
    private final boolean positif;
    private final int degre;
    private final int minute;
    private final int seconde;

    public DegreSexagesimal(boolean positif, int degre, int minute, int seconde) {
        this.positif = positif;
        this.degre = degre;
        this.minute = minute;
        this.seconde = seconde;
    }

    public boolean isPositif() {
        return positif;
    }

    public int getDegre() {
        return degre;
    }

    public int getMinute() {
        return minute;
    }

    public int getSeconde() {
        return seconde;
    }

    public double toDouble() {
        // Example: 45°30'15" gives 45 + 0.5 + 0.0041666… = 45.5041666…; the sign is applied to the
        // whole sum, last.
        double d = degre + (minute / 60d) + (seconde / 3600d);
        return (positif) ? d : -d;
    }

    /**
     * Écrit « 45°30'15" », précédé du signe moins si withSign est vrai et l'angle négatif ; les
     * trois parties sont séparées par separator.
     */
    public String toString(boolean withSign, String separator) {
        StringBuilder buf = new StringBuilder();
        if ((withSign) && (!positif)) {
            buf.append('-');
        }
        buf.append(degre);
        buf.append('°');
        buf.append(separator);
        buf.append(minute);
        buf.append('\'');
        buf.append(separator);
        buf.append(seconde);
        buf.append('"');
        return buf.toString();
    }

    @Override
    public String toString() {
        return toString(true, "");
    }

    /**
     * Arrondit à la seconde.
     */
    public static DegreSexagesimal fromDegreDecimal(DegreDecimal degreDecimal) {
        double d = degreDecimal.toDouble();
        // Zero counts as positive.
        boolean positif = (d >= 0);
        // Rounding the total seconds before splitting lets the carry run upward: 10.99999 gives
        // 39599.964 s, rounded to 39600, hence 11°0'0" and not 10°59'60".
        long totalSecondes = Math.round(Math.abs(d) * 3600);
        int degre = (int) (totalSecondes / 3600);
        int minute = (int) ((totalSecondes % 3600) / 60);
        int seconde = (int) (totalSecondes % 60);
        return new DegreSexagesimal(positif, degre, minute, seconde);
    }

    /**
     * Lit des degrés suivis de minutes et de secondes facultatives, séparés par tout caractère qui
     * n'est pas un chiffre (« 45°30'15" », « 45 30 15 »). Un signe moins initial ou une lettre
     * finale S, W ou O rendent l'angle négatif ; N et E sont admis. Les minutes et les secondes
     * doivent être inférieures à 60.
     */
    public static DegreSexagesimal parse(String s) throws ParseException {
        String chaine = s.trim();
        if (chaine.length() == 0) {
            throw new ParseException("empty string", 0);
        }
        boolean positif = true;
        // Only a leading minus is taken here; a leading plus reaches the scanner and fails as a
        // wrong char.
        if (chaine.charAt(0) == '-') {
            positif = false;
            chaine = chaine.substring(1);
        }
        int length = chaine.length();
        if (length > 0) {
            // Only the final character is checked for a hemisphere letter, so a space may come
            // before it, but a letter anywhere else fails the scan.
            char last = Character.toUpperCase(chaine.charAt(length - 1));
            if ((last == 'S') || (last == 'W') || (last == 'O')) {
                positif = false;
                chaine = chaine.substring(0, length - 1);
            } else if ((last == 'N') || (last == 'E')) {
                chaine = chaine.substring(0, length - 1);
            }
        }
        int[] values = new int[3];
        int count = 0;
        int current = -1;
        // The loop runs one step past the end with a virtual space, so the last number is stored
        // without needing a trailing separator.
        for (int i = 0; i <= chaine.length(); i++) {
            char carac = (i < chaine.length()) ? chaine.charAt(i) : ' ';
            if ((carac >= '0') && (carac <= '9')) {
                // current is -1 until a digit of the present number is read, which tells a written
                // 0 apart from no number.
                current = ((current == -1) ? 0 : current * 10) + (carac - '0');
                // Stopping above 1000 keeps current far from int overflow on long digit runs.
                if (current > 1000) {
                    throw new ParseException("number too large", i);
                }
            } else if ((carac == '.') || (carac == ',')) {
                throw new ParseException("decimal not allowed", i);
            } else if ((Character.isLetterOrDigit(carac)) || (carac == '-') || (carac == '+')) {
                throw new ParseException("wrong char", i);
            } else if (current != -1) {
                if (count == 3) {
                    throw new ParseException("too many numbers", i);
                }
                values[count] = current;
                count++;
                current = -1;
            }
        }
        // Missing minutes or seconds keep the array's initial 0, so "45" reads as 45°0'0".
        if (count == 0) {
            throw new ParseException("no number", 0);
        }
        // Degrees have no bound here beyond the scan's cap of 1000.
        if ((values[1] >= 60) || (values[2] >= 60)) {
            throw new ParseException("minute or seconde over 59", 0);
        }
        return new DegreSexagesimal(positif, values[0], values[1], values[2]);
    }

}
