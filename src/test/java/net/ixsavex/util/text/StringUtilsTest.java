/*
 * Checks the StringUtils rules for technical names, whitespace cleaning, splitting with several
 * separators and empty-token policies, the separator-char round trip, message formatting and quote
 * escaping.
 */
package net.ixsavex.util.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void technicalNames() throws Exception {
        // A technical name starts with an ASCII letter; digits may follow, and underscores only
        // when the second argument is true and never first. Accented letters are refused.
        assertTrue(StringUtils.isTechnicalName("fiches2", false));
        assertFalse(StringUtils.isTechnicalName("2fiches", false));
        assertFalse(StringUtils.isTechnicalName("mes_fiches", false));
        assertTrue(StringUtils.isTechnicalName("mes_fiches", true));
        assertFalse(StringUtils.isTechnicalName("_fiches", true));
        assertFalse(StringUtils.isTechnicalName("fiché", true));
        try {
            // The error offset points at the refused character: 3 is the index of '-' in "abc-d".
            StringUtils.checkTechnicalName("abc-d", true);
            fail();
        } catch (ParseException pe) {
            assertEquals(3, pe.getErrorOffset());
        }
    }

    @Test
    public void cleaningAndTokens() {
        assertEquals("a b c", StringUtils.cleanString("  a \n\t b   c "));
        // A string of only whitespace gives null rather than an empty CleanedString.
        assertNull(CleanedString.newInstance(" \n "));
        // Each token is trimmed and its inner whitespace collapsed; empty tokens between or after
        // separators are dropped.
        assertArrayEquals(new String[]{"un", "deux trois"}, StringUtils.getCleanedTokens(" un ;; deux   trois ;", ';'));
        // Commas and semicolons both split, and the repeated corpus_a is kept once.
        assertArrayEquals(new String[]{"corpus_a", "corpus_b"}, StringUtils.getTechnicalTokens("corpus_a, corpus_b;corpus_a"));
        // With false as second argument the repeated 12 is kept, and a space also splits.
        assertArrayEquals(new String[]{"12", "12"}, StringUtils.getTechnicalTokens("12 12", false));
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.getLineTokens("a\r\n\r\n b ", StringUtils.EMPTY_EXCLUDE));
        // EMPTY_INCLUDE keeps the empty token between two separators, where EMPTY_EXCLUDE above
        // drops the blank line.
        assertArrayEquals(new String[]{"a", "", "b"}, StringUtils.getTokens("a;;b", ';', StringUtils.EMPTY_INCLUDE));
    }

    @Test
    public void separatorCharsRoundTrip() {
        for (char c : new char[]{'\t', '\n', ';', ','}) {
            assertEquals(c, StringUtils.stringToChar(StringUtils.charToString(c)));
        }
        try {
            // A string longer than one character cannot stand for a single char and is refused.
            StringUtils.stringToChar("ab");
            fail();
        } catch (IllegalArgumentException iae) {
        }
    }

    @Test
    public void messagesAndQuotes() {
        assertEquals("3 fiches", StringUtils.getMessage("{0} fiches", 3));
        assertEquals("a b", StringUtils.getMessage("{0} {1}", new Object[]{"a", "b"}));
        // Each double quote gets a backslash before it.
        assertEquals("x \\\"y\\\"", StringUtils.escapeDoubleQuote("x \"y\""));
    }

}
