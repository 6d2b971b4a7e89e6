/*
 * Helpers for reading W3C DOM trees. readChildren hands each direct child element, in document
 * order, to an ElementHandler and skips text, comment and other non-element nodes.
 * readSimpleElement pulls the text of an element whose first child is text.
 */
package net.ixsavex.util.xml;

import net.ixsavex.util.text.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DOMReader {

    public static void readChildren(Element element_xml, ElementHandler elementHandler) {
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                elementHandler.readElement(element);
            }
        }
    }

    public static String readSimpleElement(Element element_xml) {
        return readSimpleElement(element_xml, true);
    }

    /**
     * Only the first child is read, so an element holding text x, then a child element, then text
     * y yields x, cleaned by StringUtils.cleanString. An empty element, or one that starts with a
     * child element, yields "".
     */
    public static String readSimpleElement(Element el, boolean trim) {
        Node child = el.getFirstChild();
        if ((child == null) || ((child.getNodeType() != Node.TEXT_NODE) && (child.getNodeType() != Node.CDATA_SECTION_NODE))) {
            return "";
        } else {
            String result = ((Text) child).getData();
            if (result == null) {
                return "";
            } else {
                return StringUtils.cleanString(result, trim);
            }
        }
    }

}
