/*
 * Checks that LexieMap splits each source text into lexies, groups occurrences of the same word
 * under one collated key, and keeps the occurrences of each source.
 */
package net.ixsavex.util.text.lexie;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.langinteger.LangInteger;
import org.junit.Test;

public class LexieMapTest {

    @Test
    public void groupsOccurencesByCollatedLexie() {
        LexieMap map = new LexieMap(LangInteger.FRENCH);
        map.addLexieSource(new LexieSource("Eau douce", "m1", "1"));
        map.addLexieSource(new LexieSource("l'eau salée", "m2", "2"));
        List<String> canonical = new ArrayList<String>();
        for (Object obj : map.getCollatedKeyMap().values()) {
            canonical.add(((TextLexieUnit) obj).getCanonicalLexie());
        }
        // "l'eau" splits at the apostrophe into l and eau; keys sort in collated order, and Eau
        // keeps the form seen first.
        assertEquals("[douce, Eau, l, salée]", canonical.toString());
        TextLexieUnit eau = (TextLexieUnit) map.getCollatedKeyMap().getValue("EAU");
        assertEquals(2, eau.getOccurenceList().size());
        Occurence second = eau.getOccurenceList().get(1);
        // The position is the zero-based index of the lexie in its source: eau comes second in
        // "l'eau salée".
        assertEquals(1, second.getPosition());
        assertEquals("m2", second.getParsedLexieSource().getLexieSource().getSourceObject());
        // Source 2 yields three occurrences: l, eau and salée.
        assertEquals(3, map.getParsedLexieSourceMap().get("2").getOccurenceList().size());
    }

}
