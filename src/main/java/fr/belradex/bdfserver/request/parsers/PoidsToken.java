/*
 * Splits a token into text and a weight of at least 1, written either as trailing pluses or as
 * "+n" at the end.
 */
package fr.belradex.bdfserver.request.parsers;

public class PoidsToken {

    private String text;
    private int poids = 0;

    private PoidsToken(String text, int poids) {
        this.text = text;
        this.poids = poids;
    }

    public int getPoids() {
        return poids;
    }

    public String getText() {
        return text;
    }

    /**
     * s must not be empty, since its last character is read first. Weights are one more than the
     * count: "abc++" gives "abc" with weight 3, "abc+4" gives "abc" with weight 5, and "abc+" and
     * "abc+1" both give weight 2.
     */
    public static PoidsToken parse(String s) {
        int length = s.length();
        int poids = 1;
        if (s.charAt(length - 1) == '+') {
            int p = 0;
            for (int i = length - 1; ((i >= 0) && (s.charAt(i) == '+')); i--) {
                p++;
            }
            return new PoidsToken(s.substring(0, length - p).trim(), p + 1);
        } else {
            int idx = s.lastIndexOf('+');
            if (idx == -1) {
                return new PoidsToken(s, 1);
            }
            String text = s.substring(0, idx).trim();
            String poids_string = s.substring(idx + 1).trim();
            try {
                int p = Integer.parseInt(poids_string);
                // A number below 1, as in "abc+0", or a non-number, as in "a+b", keeps the whole
                // untrimmed string with weight 1.
                if (p < 1) {
                    return new PoidsToken(s, 1);
                } else {
                    return new PoidsToken(text, p + 1);
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return new PoidsToken(s, 1);
    }
}
