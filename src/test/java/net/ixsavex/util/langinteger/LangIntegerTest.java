/*
 * Checks parsing of language codes into LangInteger values, of country codes, and of
 * LocalisationInfo strings. Parsing ignores case and accepts either - or _ before the country.
 * toString writes the language in lowercase and the country in uppercase.
 */
package net.ixsavex.util.langinteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import net.ixsavex.util.localisation.LocalisationInfo;
import org.junit.Test;

public class LangIntegerTest {

    @Test
    public void parsesTwoAndThreeLetterCodesWithCountry() throws Exception {
        assertEquals(LangInteger.FRENCH, LangInteger.parse("fr"));
        assertEquals(LangInteger.FRENCH, LangInteger.parse("FR"));
        // "fr_ca" and "fr-CA" give the same integer, which prints back as "fr-CA".
        assertEquals(LangInteger.parse("fr-CA"), LangInteger.parse("fr_ca"));
        assertEquals("fr-CA", LangInteger.toString(LangInteger.parse("fr_CA")));
        assertEquals("ast", LangInteger.toString(LangInteger.parse("ast")));
    }

    @Test
    public void convertsBibliographicAndThreeLetterCodes() throws Exception {
        // Bibliographic three-letter codes (fre, ger), the terminological one (fra) and the older
        // iw all map to the two-letter constants.
        assertEquals(LangInteger.FRENCH, LangInteger.parse("fre"));
        assertEquals(LangInteger.FRENCH, LangInteger.parse("fra"));
        assertEquals(LangInteger.GERMAN, LangInteger.parse("ger"));
        assertEquals(LangInteger.HEBREW, LangInteger.parse("iw"));
    }

    @Test
    public void rejectsMalformedCodes() {
        // Each of these must throw: a single letter, an empty country, a digit, a three-letter
        // country, a too-long code, and "zxx", which has a valid shape but is refused.
        for (String code : new String[]{"f", "fr-", "f1", "fr-CAN", "abcdefg", "zxx"}) {
            try {
                LangInteger.parse(code);
                fail(code);
            } catch (LangIntegerException lie) {
            }
        }
    }

    @Test
    public void countryCodesAndAliases() throws Exception {
        // UK is accepted as another name for GB.
        assertEquals(CountryUtils.parseCountryCode("GB"), CountryUtils.parseCountryCode("UK"));
        try {
            CountryUtils.parseCountryCode("QQ");
            fail();
        } catch (LangIntegerException lie) {
        }
    }

    @Test
    public void localisationInfoReadsBackItsString() throws Exception {
        LocalisationInfo same = LocalisationInfo.parse("fr");
        assertEquals(LangInteger.FRENCH, same.getWorkingLangInteger());
        assertEquals("fr", same.toString());
        // The string holds the working language, then "!", then the format locale. When the two
        // are the same, only one code is written, as the "fr" case shows. Parsing the toString
        // output gives back an equal object.
        LocalisationInfo other = LocalisationInfo.parse("en!fr-CA");
        assertEquals(LangInteger.ENGLISH, other.getWorkingLangInteger());
        assertEquals(LangInteger.parse("fr-CA"), other.getFormatLocaleInteger());
        assertEquals(other, LocalisationInfo.parse(other.toString()));
        // A malformed part makes parse return null rather than throw.
        assertEquals(null, LocalisationInfo.parse("f!"));
    }

}
