/*
 * Loads a table of namespace prefixes into an ordered map from prefix to NameSpace, read from a
 * UTF-8 classpath resource named after the key plus ".txt" in this class's package. Only the key
 * held in ODT_NAMESPACE_MAP is accepted, and any other key returns an empty map without reading
 * anything.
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

    public static Map<String, NameSpace> getNameSpaceMap(String key) {
        if (isValid(key)) {
            try {
                return getResourceMap(key);
            } catch (IOException e) {
                throw new OdCssLibException(e);
            }
        } else {
            return Collections.EMPTY_MAP;
        }
    }

    /**
     * Each resource line is a prefix, a tab, then the URI, both trimmed, so " fo \t some-uri "
     * gives prefix fo. Lines without a tab are skipped, and a repeated prefix replaces the earlier
     * NameSpace but keeps its first position.
     */
    private static Map<String, NameSpace> getResourceMap(String key) throws IOException {
        InputStream is = NameSpaceUtils.class.getResourceAsStream(key + ".txt");
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line = null;
        Map<String, NameSpace> resultMap = new LinkedHashMap<String, NameSpace>();
        while ((line = br.readLine()) != null) {
            int idx = line.indexOf('\t');
            if (idx == -1) {
                continue;
            }
            String prefix = line.substring(0, idx).trim();
            String namespaceURI = line.substring(idx + 1).trim();
            resultMap.put(prefix, new NameSpace(prefix, namespaceURI));
        }
        br.close();
        return resultMap;
    }

    private static boolean isValid(String key) {
        if (key.equals(ODT_NAMESPACE_MAP)) {
            return true;
        } else {
            return false;
        }
    }

}
