/*
 * Reads a weighted token whose text must be an integer, using PoidsToken for the weight syntax.
 */
package fr.belradex.bdfserver.request.parsers;

public class PoidsIntegerToken {

    private int poids = 0;
    private int integer = 0;

    private PoidsIntegerToken(int integer, int poids) {
        this.integer = integer;
        this.poids = poids;
    }

    public int getPoids() {
        return poids;
    }

    public int getInteger() {
        return integer;
    }

    /**
     * Example: "12++" gives integer 12 and weight 3. Null is returned when the text left after
     * removing the weight is not an integer, such as "a+2".
     */
    public static PoidsIntegerToken parse(String s) {
        PoidsToken poidsToken = PoidsToken.parse(s);
        try {
            int integer = Integer.parseInt(poidsToken.getText());
            return new PoidsIntegerToken(integer, poidsToken.getPoids());
        } catch (NumberFormatException nfe) {
        }
        return null;
    }


}
