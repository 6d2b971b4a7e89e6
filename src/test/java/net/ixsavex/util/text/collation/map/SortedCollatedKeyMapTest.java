/*
 * Checks that SortedCollatedKeyMap finds French keys by substring whatever their case and accents,
 * in sorted key order.
 */
package net.ixsavex.util.text.collation.map;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;

public class SortedCollatedKeyMapTest {

    @Test
    public void searchIgnoresCaseAndAccents() {
        SortedCollatedKeyMap map = new SortedCollatedKeyMap(Locale.FRENCH);
        map.putValue("Été", "ete");
        map.putValue("étang", "etang");
        map.putValue("Bétail", "betail");
        assertEquals("ete", map.getValue("ete"));
        // "ET" reaches Été and étang, "tail" only Bétail, and "t" all three.
        assertEquals(2, map.search("ET", 1).size());
        assertEquals(1, map.search("tail", 2).size());
        assertEquals(3, map.search("t", 3).size());
        // The filter drops etang, leaving Bétail first, ahead of Été.
        SearchResultUnitList list = map.search("et", 3, value -> !value.equals("etang"));
        assertEquals(2, list.getSearchResultUnitCount());
        assertEquals("betail", list.getSearchResultUnit(0).getValue());
    }

}
