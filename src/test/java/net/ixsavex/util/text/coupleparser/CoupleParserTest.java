/*
 * Checks CoupleParser line by line: with 1 each line gives an integer and a value, with 2 an
 * idalpha and a value, and the couple separator can be changed.
 */
package net.ixsavex.util.text.coupleparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoupleParserTest {

    @Test
    public void integerCouplesByLine() {
        Couple[] couples = new CoupleParser((short) 1).parse("12\tPremier titre\r\n\nx3 faux\n 7 Autre  titre ");
        assertEquals(3, couples.length);
        assertEquals(12, ((IntegerCouple) couples[0]).getInteger());
        assertEquals("Premier titre", couples[0].getValue());
        assertTrue(couples[1] instanceof ErrorCouple);
        assertEquals("x3 faux", couples[1].getValue());
        assertEquals(3, couples[1].getLineNumber());
        assertEquals("Autre  titre", couples[2].getValue());
        assertEquals(4, couples[2].getLineNumber());
    }

    @Test
    public void idalphaCouplesWithOtherSeparator() {
        CoupleParser parser = new CoupleParser((short) 2);
        parser.setCoupleSeparateur('|');
        Couple[] couples = parser.parse("A.1\tvaleur\nsur deux lignes|B2 autre");
        assertEquals(2, couples.length);
        assertEquals("A.1", ((IdalphaCouple) couples[0]).getIdalpha());
        assertEquals("valeur\nsur deux lignes", couples[0].getValue());
        assertEquals(2, couples[1].getLineNumber());
    }

}
