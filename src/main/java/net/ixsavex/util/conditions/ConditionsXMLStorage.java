/*
 * Stores a ConditionGroup as XML and reads it back. Writing emits a condition-group element
 * carrying the mode, and one condition child per condition whose type attribute uses
 * Conditions.typeToString and whose escaped text is the element content. Reading takes the mode
 * and then either parses a raw attribute with Conditions.parseConditionGroup or rebuilds each
 * condition child.
 */
package net.ixsavex.util.conditions;

import java.io.IOException;

import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConditionsXMLStorage {

    private ConditionsXMLStorage() {
    }

    /**
     * Both the mode and every type must be known, otherwise modeToString or typeToString throws
     * partway through the output.
     */
    public static void appendConditionGroup(XMLWriter xmlWriter, ConditionGroup conditionGroup) throws IOException {
        xmlWriter.startOpenTag("condition-group");
        xmlWriter.addAttribute("mode", Conditions.modeToString(conditionGroup.getMode()));
        xmlWriter.endOpenTag();
        ContentConditionBean[] array = conditionGroup.getContentConditionArray();
        for (int i = 0; i < array.length; i++) {
            ContentConditionBean contentCondition = array[i];
            xmlWriter.startOpenTag("condition");
            xmlWriter.addAttribute("type", Conditions.typeToString(contentCondition.getConditionType()));
            xmlWriter.endOpenTag(false);
            xmlWriter.escape(contentCondition.getText());
            xmlWriter.closeTag("condition", false, false);
        }
        xmlWriter.closeTag("condition-group");
    }

    /**
     * Only "and" gives mode 1; any other value, including an absent attribute, gives 2. A
     * non-empty raw attribute wins, and the child elements are then ignored.
     */
    public static ConditionGroup getConditionGroup(Element element_xml) {
        String mode_strg = element_xml.getAttribute("mode");
        short mode;
        if (mode_strg.equals("and")) {
            mode = 1;
        } else {
            mode = 2;
        }
        String raw = element_xml.getAttribute("raw");
        if (raw.length() > 0) {
            return Conditions.parseConditionGroup(raw, mode);
        }
        ConditionGroup conditionGroup = new ConditionGroup(mode);
        NodeList liste = element_xml.getChildNodes();
        // Only element children named condition count; text and other elements are skipped.
        for (int i = 0; i < liste.getLength(); i++) {
            Node nd = liste.item(i);
            if (nd.getNodeType() == Node.ELEMENT_NODE) {
                Element el = (Element) nd;
                String tagname = el.getTagName();
                if (tagname.equals("condition")) {
                    ContentConditionBean ccb = getContentConditionBean(el);
                    if (ccb != null) {
                        conditionGroup.addContentCondition(ccb);
                    }
                }
            }
        }
        return conditionGroup;
    }

    /**
     * A missing type attribute means contains (13). An unknown type returns null, so the caller
     * drops that condition.
     */
    private static ContentConditionBean getContentConditionBean(Element element_xml) {
        String text = XMLUtils.getData(element_xml);
        String type = element_xml.getAttribute("type");
        short conditionType = 0;
        if (type.length() == 0) {
            conditionType = 13;
        } else {
            try {
                conditionType = Conditions.typeToShort(type);
            } catch (IllegalArgumentException iae) {
                return null;
            }
        }
        return new ContentConditionBean(conditionType, text);
    }

}
