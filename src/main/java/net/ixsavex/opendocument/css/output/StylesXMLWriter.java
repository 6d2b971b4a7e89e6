/*
 * Extends the generic XML writer with calls that emit a styles document: root element with
 * namespace declarations, office:styles wrapper, style:style and text:list-style elements. Each
 * element puts its STYLE_ATTRIBUTES (or LISTLEVEL_ATTRIBUTES for levels) on the opening tag and
 * its other types as child properties elements, one per type that has values. Callers open the
 * document and styles section, add elements, then close in reverse order.
 */
package net.ixsavex.opendocument.css.output;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import net.ixsavex.opendocument.css.Constants;
import net.ixsavex.opendocument.css.elements.ListLevelElement;
import net.ixsavex.opendocument.css.elements.ListStyleElement;
import net.ixsavex.opendocument.css.elements.OdAttribute;
import net.ixsavex.opendocument.css.elements.OdElement;
import net.ixsavex.opendocument.css.elements.StyleElement;
import net.ixsavex.opendocument.css.output.ns.NameSpace;
import net.ixsavex.opendocument.css.output.ns.NameSpaceUtils;
import net.ixsavex.util.xml.XMLDestinationFactory;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes style elements as OpenDocument XML (styles.xml or office:automatic-styles).
 */
public class StylesXMLWriter extends XMLWriter implements Constants {

    public StylesXMLWriter(Writer writer, int indentLength) {
        super(XMLDestinationFactory.newInstance(writer), indentLength);
    }

    /**
     * The xmlns attributes of the "odt" namespace list.
     */
    public void appendNameSpaceAttributes() throws IOException {
        // Must run between startOpenTag and endOpenTag, since it only adds attributes; the
        // namespaces come out in the map's iteration order.
        Map map = NameSpaceUtils.getNameSpaceMap("odt");
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            NameSpace nameSpace = (NameSpace) it.next();
            addAttribute("xmlns:" + nameSpace.getPrefix(), nameSpace.getName());
        }
    }

    public void openStyleDocument() throws IOException {
        startOpenTag("office:document-styles");
        appendNameSpaceAttributes();
        addAttribute("office:version", "1.2");
        endOpenTag();
    }

    public void closeStyleDocument() throws IOException {
        closeTag("office:document-styles");
    }

    public void openStyles() throws IOException {
        openTag("office:styles");
    }

    public void closeStyles() throws IOException {
        closeTag("office:styles");
    }

    public void addStyleElement(StyleElement styleElement) throws IOException {
        startOpenTag("style:style");
        addAttribute("style:name", styleElement.getStyleName());
        addAttribute("style:family", styleElement.getFamily());
        addAttributes(styleElement, STYLE_ATTRIBUTES);
        endOpenTag();
        // Types with no properties tag, such as STYLE_ATTRIBUTES, are skipped by
        // addPropertiesElement, so they are not written a second time.
        int[] typeArray = styleElement.getAvalaibleTypeArray();
        if (typeArray != null) {
            for (int type : typeArray) {
                addPropertiesElement(styleElement, type);
            }
        }
        closeTag("style:style");
    }

    /**
     * A bullet level without bullet-char gets "•", a number level without num-format gets "1".
     */
    public void addListStyleElement(ListStyleElement listStyleElement) throws IOException {
        startOpenTag("text:list-style");
        addAttribute("style:name", listStyleElement.getStyleName());
        addAttributes(listStyleElement, STYLE_ATTRIBUTES);
        endOpenTag();
        for (ListLevelElement listLevelElement : listStyleElement.getListLevelElements()) {
            // Any type other than BULLET_TYPE is written as a numbered level.
            boolean isBullet = (listLevelElement.getType() == ListLevelElement.BULLET_TYPE);
            String tagName = (isBullet) ? "text:list-level-style-bullet" : "text:list-level-style-number";
            Map map = listLevelElement.getAttributeMap(LISTLEVEL_ATTRIBUTES);
            startOpenTag(tagName);
            addAttribute("text:level", listLevelElement.getLevel());
            // The default is written only if the level's own attributes lack that qualified name,
            // so a default and a set value never both appear; the level's own attributes follow.
            if ((isBullet) && (!containsQName(map, "text:bullet-char"))) {
                addAttribute("text:bullet-char", "\u2022");
            } else if ((!isBullet) && (!containsQName(map, "style:num-format"))) {
                addAttribute("style:num-format", "1");
            }
            addAttributes(listLevelElement, LISTLEVEL_ATTRIBUTES);
            endOpenTag();
            // List-level properties come before text properties; either is left out when it has no
            // values.
            addPropertiesElement(listLevelElement, LISTLEVEL_PROPERTIES);
            addPropertiesElement(listLevelElement, TEXT_PROPERTIES);
            closeTag(tagName);
        }
        closeTag("text:list-style");
    }

    private void addPropertiesElement(OdElement odElement, int attributeType) throws IOException {
        String tagName = getPropertiesTagName(attributeType);
        // No element is written for a type without a tag name or without values, so an empty
        // properties element never appears.
        if ((tagName == null) || (odElement.getAttributeMap(attributeType).isEmpty())) {
            return;
        }
        startOpenTag(tagName);
        addAttributes(odElement, attributeType);
        closeEmptyTag();
    }

    private void addAttributes(OdElement odElement, int attributeType) throws IOException {
        // The map's keys are OdAttribute objects and its values strings; attributes come out in
        // the map's iteration order.
        Map map = odElement.getAttributeMap(attributeType);
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            addAttribute(((OdAttribute) entry.getKey()).getQName(), (String) entry.getValue());
        }
    }

    /**
     * Compares qualified names because the keys are OdAttribute objects, not strings.
     */
    private static boolean containsQName(Map map, String qName) {
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            if (((OdAttribute) it.next()).getQName().equals(qName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * STYLE_ATTRIBUTES and LISTLEVEL_ATTRIBUTES map to null because they are written on the
     * opening tag, not in a child element.
     */
    private static String getPropertiesTagName(int attributeType) {
        switch (attributeType) {
            case TEXT_PROPERTIES:
                return "style:text-properties";
            case PARAGRAPH_PROPERTIES:
                return "style:paragraph-properties";
            case TABLE_PROPERTIES:
                return "style:table-properties";
            case LISTLEVEL_PROPERTIES:
                return "style:list-level-properties";
            case TABLECOLUMN_PROPERTIES:
                return "style:table-column-properties";
            case TABLECELL_PROPERTIES:
                return "style:table-cell-properties";
            case TABLEROW_PROPERTIES:
                return "style:table-row-properties";
            default:
                return null;
        }
    }

}
