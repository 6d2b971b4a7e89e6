/*
 * Loads tables of namespace prefixes from classpath text resources stored beside this class and
 * returns them as maps from prefix to NameSpace. Only the list name "odt" is accepted; any other
 * name gets the shared immutable empty map, and read failures are rethrown as OdCssLibException.
 * Each call reads the resource again.
 */
package net.ixsavex.opendocument.css.output.ns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.opendocument.css.OdCssLibException;

public class NameSpaceUtils {

    public final static String ODT_NAMESPACE_MAP = "odt";

    private NameSpaceUtils() {

    }


    /**
     * For example, "odt" reads odt.txt. A null listName throws NullPointerException inside
     * isValid.
     */
    public static Map getNameSpaceMap(String listName) {
        if (isValid(listName)) {
            try {
                return getResourceMap(listName);
            } catch (IOException ioe) {
                throw new OdCssLibException(ioe);
            }
        }
        return Collections.EMPTY_MAP;
    }

    private static Map getResourceMap(String listName) throws IOException {
        // If the resource is absent, getResourceAsStream returns null and the InputStreamReader
        // constructor throws NullPointerException.
        InputStream input = NameSpaceUtils.class.getResourceAsStream(listName + ".txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String ligne = null;
        // LinkedHashMap keeps the prefixes in file order. A repeated prefix takes the later line's
        // value but keeps its first position.
        Map result = new LinkedHashMap();
        while ((ligne = reader.readLine()) != null) {
            // A line is split at its first tab and lines without a tab are skipped; for example,
            // "p \t n" gives the prefix "p" and the name "n" after trimming.
            int idx = ligne.indexOf('\t');
            if (idx == -1) {
                continue;
            }
            String prefix = ligne.substring(0, idx).trim();
            String name = ligne.substring(idx + 1).trim();
            result.put(prefix, new NameSpace(prefix, name));
        }
        reader.close();
        return result;
    }

    private static boolean isValid(String listName) {
        if (listName.equals(ODT_NAMESPACE_MAP)) {
            return true;
        } else {
            return false;
        }
    }


}
