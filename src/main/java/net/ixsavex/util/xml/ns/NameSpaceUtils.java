/*
 * Loads named tables of namespace prefixes and names from text resources stored beside this class.
 * getNameSpaceMap accepts only list names that isValid allows, which is just ODT_NAMESPACE_MAP,
 * and returns an empty map for any other name. An allowed name is read from the resource
 * <name>.txt, where each line holds a prefix, a tab and a namespace name. Read failures surface as
 * the unchecked InternalResourceException.
 */
package net.ixsavex.util.xml.ns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.util.exceptions.InternalResourceException;

public class NameSpaceUtils {

    public final static String ODT_NAMESPACE_MAP = "odt";
    

    private NameSpaceUtils() {
    }

    public static Map<String, NameSpace> getNameSpaceMap(String listName) {
        if (isValid(listName)) {
            try {
                return getResourceMap(listName);
            } catch (IOException ioe) {
                // I/O errors are rethrown unchecked, so callers need not declare IOException.
                throw new InternalResourceException(ioe);
            }
        }else {
            return Collections.emptyMap();
        }
    }

    
    private static Map<String, NameSpace> getResourceMap(String listName) throws IOException {
        // Resolved relative to this class's package, so "odt" loads odt.txt from the ns package
        // folder.
        InputStream input = NameSpaceUtils.class.getResourceAsStream(listName + ".txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String ligne = null;
        Map<String, NameSpace> result = new LinkedHashMap<String, NameSpace>();
        while ((ligne = reader.readLine()) != null) {
            int idx = ligne.indexOf('\t');
            // Lines with no tab, including blank lines, are skipped.
            if (idx == -1) {
                continue;
            }
            // The line is split at its first tab only and both parts are trimmed, so "p\t x y"
            // maps p to "x y". A repeated prefix replaces the earlier name but keeps the position
            // of its first appearance in the LinkedHashMap.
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
        }
        return false;
    }
    
}
