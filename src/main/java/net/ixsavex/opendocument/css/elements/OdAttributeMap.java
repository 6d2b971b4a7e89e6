/*
 * Builds, once at class load, one name-to-attribute table per attribute type, each name mapped to
 * an OdAttribute carrying the type and a prefixed qualified name. Lookups try a list of types in
 * order and return the first hit, so the same CSS name can resolve differently depending on which
 * types an element accepts.
 */
package net.ixsavex.opendocument.css.elements;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.opendocument.css.Constants;

/**
 * The OpenDocument attributes that a CSS property name (or a style attribute name) gives, by
 * attribute type.
 */
class OdAttributeMap implements Constants {

    /**
     * Indexed by attribute type minus one; a slot whose type gets no add call, such as type 4,
     * stays null.
     */
    private final static Map<String, OdAttribute>[] MAP_ARRAY = new Map[12];

    static {
        add(STYLE_ATTRIBUTES, "style", "display-name", "parent-style-name", "next-style-name", "default-outline-level", "list-style-name", "master-page-name");
        add(TEXT_PROPERTIES, "fo", "font-size", "font-weight", "font-style", "font-variant", "font-family", "color", "background-color", "letter-spacing", "text-transform", "text-shadow");
        add(TEXT_PROPERTIES, "style", "font-name", "text-underline-style", "text-line-through-style", "text-position");
        add(PARAGRAPH_PROPERTIES, "fo", "text-align", "text-indent", "line-height", "margin", "margin-top", "margin-bottom", "margin-left", "margin-right", "padding", "padding-top", "padding-bottom", "padding-left", "padding-right", "border", "border-top", "border-bottom", "border-left", "border-right", "background-color", "keep-with-next", "break-before", "break-after");
        add(TABLE_PROPERTIES, "style", "width", "rel-width");
        add(TABLE_PROPERTIES, "fo", "margin-top", "margin-bottom", "margin-left", "margin-right", "background-color");
        add(TABLE_PROPERTIES, "table", "align", "border-model");
        add(LISTLEVEL_PROPERTIES, "text", "space-before", "min-label-width", "min-label-distance");
        add(TABLECOLUMN_PROPERTIES, "style", "column-width", "rel-column-width");
        add(TABLECELL_PROPERTIES, "fo", "background-color", "padding", "padding-top", "padding-bottom", "padding-left", "padding-right", "border", "border-top", "border-bottom", "border-left", "border-right");
        add(TABLECELL_PROPERTIES, "style", "vertical-align");
        add(TABLEROW_PROPERTIES, "style", "row-height", "min-row-height");
        add(TABLEROW_PROPERTIES, "fo", "background-color");
        add(LISTLEVEL_ATTRIBUTES, "text", "bullet-char", "start-value", "display-levels");
        add(LISTLEVEL_ATTRIBUTES, "style", "num-format", "num-prefix", "num-suffix");
    }

    private OdAttributeMap() {
    }

    /**
     * Calling it again for a type adds to the same table, which is how one type mixes fo, style
     * and table prefixes; a name added twice for a type keeps the last prefix.
     */
    private static void add(int attributeType, String prefix, String... names) {
        Map<String, OdAttribute> map = MAP_ARRAY[attributeType - 1];
        if (map == null) {
            map = new HashMap<String, OdAttribute>();
            MAP_ARRAY[attributeType - 1] = map;
        }
        for (String name : names) {
            map.put(name, new OdAttribute(attributeType, prefix + ":" + name));
        }
    }

    /**
     * The attribute of the first type, in the order of the array, that knows the name; null when
     * none does.
     */
    static OdAttribute getAttribute(int[] attributeTypeArray, String name) {
        // A null array yields null rather than failing.
        if (attributeTypeArray == null) {
            return null;
        }
        // Example: for types {TEXT_PROPERTIES, PARAGRAPH_PROPERTIES}, background-color resolves to
        // the text-properties attribute fo:background-color, since that table is tried first.
        for (int attributeType : attributeTypeArray) {
            Map<String, OdAttribute> map = MAP_ARRAY[attributeType - 1];
            if (map != null) {
                OdAttribute attribute = map.get(name);
                if (attribute != null) {
                    return attribute;
                }
            }
        }
        return null;
    }

}
