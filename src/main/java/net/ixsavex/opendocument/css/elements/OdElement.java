/*
 * Base for style elements, grouping attribute values into up to twelve maps by attribute type,
 * each created only on first write. putAttribute asks the subclass for its accepted attribute
 * types, looks the name up among them and drops names it cannot find; values that name other
 * styles are encoded first. The static helpers turn a style name into its encoded form and into a
 * readable display name, and detect heading names such as "h2".
 */
package net.ixsavex.opendocument.css.elements;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ixsavex.opendocument.css.Constants;

public abstract class OdElement implements Constants {

    /**
     * Slot i holds the map for attribute type i + 1, so attribute types must lie in 1..12 or the
     * array access throws.
     */
    private Map[] attributeMapArray = new Map[12];


    private Map getOrCreateAttributeMap(int attributeType) {
        Map map = attributeMapArray[attributeType - 1];
        if (map == null) {
            map = new HashMap();
            attributeMapArray[attributeType - 1] = map;
        }
        return map;
    }

    /**
     * Merges without overwriting: a whole type map missing here is copied, otherwise only keys
     * absent here are added.
     */
    public void importAttributes(OdElement importElement) {
        for (int i = 0; i < 12; i++ ) {
            Map map = importElement.attributeMapArray[i];
            if (map == null) {
                continue;
            }
            Map destinationMap = attributeMapArray[i];
            if (destinationMap == null) {
                destinationMap = new HashMap(map);
                attributeMapArray[i] = destinationMap;
            } else {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Object key = entry.getKey();
                    if (!destinationMap.containsKey(key)) {
                        destinationMap.put(key, entry.getValue());
                    }
                }
            }
        }
    }

    public void putAttribute(String name, String value) {
        int[] avalaibleTypeArray = getAvalaibleTypeArray();
        OdAttribute attribute = OdAttributeMap.getAttribute(avalaibleTypeArray, name);
        if (attribute == null) {
            return;
        }
        Map map = getOrCreateAttributeMap(attribute.getAttributeType());
        // Values that name another style are encoded, so a parent-style-name of "BodyText" is
        // stored as "Body_20_Text".
        if (isStyleNameAttribute(name)) {
            value = checkStyleName(value);
        }
        map.put(attribute, value);
    }

    /**
     * Returns the live map when one exists, otherwise the shared immutable empty map, so callers
     * must not add to the result.
     */
    public Map getAttributeMap(int attributeType) {
        Map map = attributeMapArray[attributeType - 1];
        if (map == null) {
            return Collections.EMPTY_MAP;
        }
        return map;
    }

    public abstract int[] getAvalaibleTypeArray();

    private boolean isStyleNameAttribute(String name) {
        if (name.equals("parent-style-name")) {
            return true;
        } else if (name.equals("next-style-name")) {
            return true;
        } else if (name.equals("style-name")) {
            return true;
        } else if (name.equals("list-style-name")) {
            return true;
        } else if (name.equals("master-page-name")) {
            return true;
        }
        return false;
    }


    /**
     * Inserts a space before each digit or upper-case letter that follows any other character, so
     * "BodyText2" becomes "Body Text 2"; the first character never gets a space before it.
     */
    public static String checkDisplayName(String name) {
        StringBuffer displayBuf = new StringBuffer();
        int length = name.length();
        if (length == 0) {
            return "";
        }
        char previous = name.charAt(0);
        displayBuf.append(previous);
        for (int i = 1; i < length; i++) {
            char carac = name.charAt(i);
            if (charTest(carac)) {
                if (!charTest(previous)) {
                    displayBuf.append(" ");
                }
            }
            previous = carac;
            displayBuf.append(carac);
        }
        return displayBuf.toString();
    }

    /**
     * Heading names are handled first: "h" gives "Heading" and "h4" gives "Heading_20_4". Any
     * other name follows the rule of checkDisplayName with "_20_" in place of the space, so
     * "Table1" becomes "Table_20_1", while "ABC" stays unchanged because each capital follows
     * another.
     */
    public static String checkStyleName(String name) {
        int hLevel = isHLevel(name);
        if (hLevel == 0) {
            return "Heading";
        } else if (hLevel > 0) {
            return "Heading_20_" + String.valueOf(hLevel);
        }
        int length = name.length();
        if (length == 0) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        char previous = name.charAt(0);
        buf.append(previous);
        for (int i = 1; i < length; i++) {
            char carac = name.charAt(i);
            if (charTest(carac)) {
                if (!charTest(previous)) {
                    buf.append("_20_");
                }
            }
            previous = carac;
            buf.append(carac);
        }
        return buf.toString();
    }

    /**
     * True for ASCII digits and any upper-case letter; such a character starts a new word in the
     * two conversions above.
     */
    public static boolean charTest(char carac) {
        if ((carac >= '0') && (carac <= '9')) {
            return true;
        } else if (Character.isUpperCase(carac)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for "h", the level for "h1" to "h10", and a negative value otherwise.
     */
    public static int isHLevel(String name) {
        if (!name.startsWith("h")) {
            return -1;
        }
        int length = name.length();
        if (length == 1) {
            return 0;
        }
        // Each failure has its own negative code: "h0" or "h-1" give -2, "h11" gives -3 and "hx"
        // gives -4. The callers shown here treat any negative value as not a heading.
        try {
            int level = Integer.parseInt(name.substring(1));
            if (level < 1) {
                return -2;
            } else if (level <= 10) {
                return level;
            } else {
                return -3;
            }
        } catch (NumberFormatException nfe) {
            return -4;
        }
    }


}
