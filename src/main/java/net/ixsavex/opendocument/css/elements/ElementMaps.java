/*
 * Keeps one shared style element per name, created on first request and reused afterwards.
 * Paragraph, text and table styles sit in one map per family, heading styles in a map keyed by
 * level, and list styles in a map keyed by name. getElement turns an element name, a style name
 * and, for lists, a level attribute into the matching element, so callers can add attributes to
 * it. append merges another ElementMaps into this one: entries missing here are taken over as the
 * same instances, while entries present on both sides keep their own attributes and only gain the
 * ones they lack.
 */
package net.ixsavex.opendocument.css.elements;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class ElementMaps {
    
    /**
     * Maps a family name to a LinkedHashMap of raw style name to StyleElement; family order is not
     * fixed, but each family keeps its styles in creation order.
     */
    private Map mapOfMaps = new HashMap();
    /**
     * TreeMap keyed by Integer heading level, so iteration runs from the lowest level upward.
     */
    private Map hMap = new TreeMap();
    private Map listStyleMap = new HashMap();


    public ElementMaps() {
    }

    public Map getHMap() {
        return hMap;
    }
    

    /**
     * Returns null for a family that no lookup or append has created yet.
     */
    public Map getFamilyMap(String family) {
        return (Map) mapOfMaps.get(family);
    }
    
    /**
     * Headings map by level and ignore styleName: "h" gives the paragraph style "Heading" and "h3"
     * gives the level-3 heading style. Names such as "hx" or "h11" get a negative level and fall
     * through to the plain name tests, which return null unless one of them matches.
     */
    public OdElement getElement(String elementName, String styleName) {
        int level = StyleElement.isHLevel(elementName);
        if (level == 0) {
            return getFromFamily(StyleElement.PARAGRAPH_FAMILY, "Heading");
        } else if (level > 0) {
            return getHStyle(level);
        } else {
            // A null styleName makes getFromFamily return null, so a "p" without a style name
            // yields no element.
            if (elementName.equals("p")) {
                return getFromFamily(StyleElement.PARAGRAPH_FAMILY, styleName);
            } else if (elementName.equals("span")) {
                return getFromFamily(StyleElement.TEXT_FAMILY, styleName);
            } else if (elementName.equals("table")) {
                return getFromFamily(StyleElement.TABLE_FAMILY, styleName);
            } else if (elementName.equals("column")) {
                return getFromFamily(StyleElement.TABLECOLUMN_FAMILY, styleName);
            } else if ((elementName.equals("td")) || (elementName.equals("cell"))) {
                return getFromFamily(StyleElement.TABLECELL_FAMILY, styleName);
            } else if ((elementName.equals("tr")) || (elementName.equals("row"))) {
                return getFromFamily(StyleElement.TABLEROW_FAMILY, styleName);
            }
        }
        return null;
    }
    
    /**
     * Only "ul" and "ol" with a "level" attribute give a result. The value must parse to 1..10, so
     * "3" returns a level element while "0", "11" or "x" return null.
     */
    public OdElement getElement(String elementName, String styleName, String attributeName, String attributeValue) {
        if ((elementName.equals("ul")) || (elementName.equals("ol"))) {
	        if (attributeName.equals("level")) {
	            try {
                    int level = Integer.parseInt(attributeValue);
                    if ((level < 1) || (level > 10 )) {
                        return null;
                    }
                    short type = ListLevelElement.BULLET_TYPE;
                    if (elementName.equals("ol")) {
                        type = ListLevelElement.NUMBER_TYPE;
                    }
                    // The type only takes effect when the list style is first created, so a later
                    // "ol" request for a name first seen on "ul" reuses the bullet-type style.
                    ListStyleElement listStyleElement = getListStyleElement(styleName, type);
                    return listStyleElement.getOrCreateListLevelElement(level);
                } catch  (NumberFormatException nfe) {
	                return null;
                }
            }
        }
        return null;
    }
    
    public Map getListStyleMap() {
        return listStyleMap;
    }
    
    ListStyleElement getListStyleElement(String styleName, short listLevelType) {
        ListStyleElement listStyleElement = (ListStyleElement) listStyleMap.get(styleName);
        if (listStyleElement == null) {
            listStyleElement = new ListStyleElement(styleName, listLevelType);
            listStyleMap.put(styleName, listStyleElement);
        }
        return listStyleElement;
    }
    
    /**
     * Family maps and elements are created lazily. The key is the raw name while the element holds
     * the encoded one, so the key "BodyText" holds an element named "Body_20_Text".
     */
    StyleElement getFromFamily(String family, String styleName) {
        if (styleName == null) {
            return null;
        }
        Map map = (Map) mapOfMaps.get(family);
        if (map == null) {
            map = new LinkedHashMap();
            mapOfMaps.put(family, map);
        }
        StyleElement styleElement = (StyleElement) map.get(styleName);
        if (styleElement == null) {
            styleElement = StyleElement.newInstance(family, styleName);
            map.put(styleName, styleElement);
        }
        return styleElement;
    }

    StyleElement getHStyle(int level) {
        Integer itg = new Integer(level);
        StyleElement hStyle = (StyleElement) hMap.get(itg);
        if (hStyle == null) {
            hStyle = StyleElement.newHInstance(level);
            hMap.put(itg, hStyle);
        }
        return hStyle;
    }
    
    /**
     * Headings are merged first, then the family maps, then the list styles; each step adds names
     * missing here and merges attributes for names present on both sides.
     */
    public void append(ElementMaps importElementMaps) {
        importH(importElementMaps);
        Iterator it = importElementMaps.mapOfMaps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String family = (String) entry.getKey();
            Map map = (Map) entry.getValue();
            if (!mapOfMaps.containsKey(family)) {
                // This copy is a LinkedHashMap, so a family first brought in by import keeps
                // insertion order the way locally created families do.
                Map newMap = new LinkedHashMap(map);
                mapOfMaps.put(family, newMap);
            } else {
                append(map, (Map) mapOfMaps.get(family));
            }
        }
        importListStyle(importElementMaps);
    }
    
    private void importListStyle(ElementMaps importElementMaps) {
        Iterator it = importElementMaps.listStyleMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String styleName = (String) entry.getKey();
            ListStyleElement importStyle = (ListStyleElement) entry.getValue();
            ListStyleElement current = (ListStyleElement)listStyleMap.get(styleName);
            if (current == null) {
                // The imported instance itself is stored, so both ElementMaps then share it and
                // later changes made through either one show in both.
                listStyleMap.put(styleName, importStyle);
            } else {
                current.importAttributes(importStyle);
            }
        }
    }

    
    private void importH(ElementMaps importElementMaps) {
        Iterator it = importElementMaps.hMap.entrySet().iterator();
        while (it.hasNext() ) {
            Map.Entry entry = (Map.Entry) it.next();
            Integer level = (Integer) entry.getKey();
            StyleElement importStyle = (StyleElement) entry.getValue();
            StyleElement hStyle = (StyleElement) hMap.get(level);
            if (hStyle == null) {
                hMap.put(level, importStyle);
            } else {
                // Attributes already set on this side win; only keys absent here are copied from
                // the imported style.
                hStyle.importAttributes(importStyle);
            }
        }
    }

    private void append(Map importMap, Map destinationMap) {
        Iterator it = importMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String styleName = (String) entry.getKey();
            StyleElement importStyle = (StyleElement) entry.getValue();
            StyleElement destinationStyle = (StyleElement) destinationMap.get(styleName);
            if (destinationStyle == null) {
                destinationMap.put(styleName, importStyle);
            } else {
                destinationStyle.importAttributes(importStyle);
            }
        }
    }

}
