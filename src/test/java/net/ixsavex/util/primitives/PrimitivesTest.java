/*
 * Checks the value types in this package: DateInteger dates at several precisions, Decimal numbers
 * that keep their written digits, degrees in sexagesimal and decimal form, and currency codes.
 * Each test parses text, reads the parts back, and checks that malformed input throws the type's
 * own exception.
 */
package net.ixsavex.util.primitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Locale;
import net.ixsavex.util.text.DateFormatBundle;
import net.ixsavex.util.text.StringUtils;
import org.junit.Test;

public class PrimitivesTest {

    @Test
    public void dateIntegerParsesAndWritesBack() throws Exception {
        // A full day string splits into year, month and day. toString and appendString write the
        // same text, which parses back to the same integer.
        int day = DateInteger.parse("2023-05-17");
        assertEquals(2023, DateInteger.getAnnee(day));
        assertEquals(5, DateInteger.getMois(day));
        assertEquals(17, DateInteger.getJour(day));
        assertEquals(day, DateInteger.parse(DateInteger.toString(day)));
        StringBuilder buf = new StringBuilder();
        DateInteger.appendString(buf, day);
        assertEquals(DateInteger.toString(day), buf.toString());
        try {
            // Month 13 is out of range and throws DateIntegerException.
            DateInteger.parse("2023-13-01");
            fail();
        } catch (DateIntegerException die) {
        }
    }

    @Test
    public void dateIntegerReadsLocalisedInput() throws Exception {
        DateFormatBundle bundle = DateFormatBundle.getDateFormatBundle(Locale.FRENCH);
        // With the French bundle, a month/year string gives a value of type TYPE_MOIS. A
        // day/month/year string reaches the same integer as the year-month-day form.
        int month = DateInteger.parse("05/2023", bundle);
        assertEquals(DateInteger.TYPE_MOIS, DateInteger.getDateIntegerType(month));
        assertEquals(DateInteger.parse("2023-05-17"), DateInteger.parse("17/05/2023", bundle));
        try {
            DateInteger.parse("hier", bundle);
            fail();
        } catch (ParseException pe) {
        }
        // The T2 suffix parses a quarter, whose French label begins "2e trimestre".
        assertTrue(DateInteger.getDateLibelle(DateInteger.parse("2023-T2"), bundle).startsWith("2e trimestre"));
    }

    @Test
    public void decimalKeepsItsDigits() {
        // Spaces are trimmed, the comma is read as the decimal separator, and trailing zeros are
        // dropped. " 12,0500 " gives 12.05, with decimal part "05" keeping its leading zero.
        Decimal decimal = StringUtils.parseDecimal(" 12,0500 ");
        assertEquals("12.05", decimal.toString());
        assertEquals("05", decimal.getPartieDecimaleString());
        assertEquals("-0.5", Decimal.parse("-.5").toString());
        // The sign stays on the integer part even when that part is zero, so -0.5 has integer part
        // "-0".
        assertEquals("-0", Decimal.parse("-0.5").getPartieEntiereString());
        assertEquals(Decimal.parse("7"), new Decimal(7.0));
        // The empty string, a sign alone, two points, an exponent and letters all throw
        // NumberFormatException.
        for (String s : new String[]{"", "-", "1.2.3", "1e5", "abc"}) {
            try {
                Decimal.parse(s);
                fail(s);
            } catch (NumberFormatException nfe) {
            }
        }
    }

    @Test
    public void degreSexagesimalConversions() throws Exception {
        // 45 + 30/60 + 36/3600 = 45.51, and the S suffix makes the value negative, giving -45.51.
        DegreSexagesimal degre = DegreSexagesimal.parse("45°30'36\" S");
        assertEquals(false, degre.isPositif());
        assertEquals(-45.51, new DegreDecimal(degre).toDouble(), 0.000001);
        // "45 20" means 45 degrees 20 minutes: 45 + 20/60 = 45.333..., written with nine decimals.
        assertEquals("45.333333333", new DegreDecimal(DegreSexagesimal.parse("45 20")).toString());
        // Converting back from -45.51: 0.51 × 60 = 30.6 gives 30 minutes, and 0.6 × 60 = 36 gives
        // 36 seconds, with the sign written in front.
        DegreSexagesimal back = DegreSexagesimal.fromDegreDecimal(new DegreDecimal(Decimal.parse("-45.51")));
        assertEquals("-45°30'36\"", back.toString());
        try {
            // 75 minutes is refused with ParseException.
            DegreSexagesimal.parse("45 75 00");
            fail();
        } catch (ParseException pe) {
        }
    }

    @Test
    public void currencyCodes() throws Exception {
        // Lowercase input is accepted and written back in uppercase, while a two-letter code
        // throws CurrencyIntegerException.
        int euro = CurrencyInteger.parse("eur");
        assertEquals("EUR", CurrencyInteger.toString(euro));
        try {
            CurrencyInteger.parse("ab");
            fail();
        } catch (CurrencyIntegerException cie) {
        }
    }

}
