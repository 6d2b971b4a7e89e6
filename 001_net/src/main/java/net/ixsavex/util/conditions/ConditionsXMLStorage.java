/*
 * Writes a ConditionGroup as a condition-group element and reads one back from a DOM element.
 * appendConditionGroup stores the mode as "and" or "or", plus one condition child for each entry
 * of the group's rebuilt array, typed in the typeToString notation. getConditionGroup reverses
 * this through typeToShort and addContentCondition. If a q or raw attribute is present, it parses
 * that attribute in the semicolon syntax instead.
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
     * The open tag must be started, given its attribute and ended before any children are written.
     * The conditions come from getContentConditionArray, so an impossible group is saved as its
     * EST_VIDE and EST_NON_VIDE pair and a U or N group as an empty element.
     */
    public static void appendConditionGroup(XMLWriter xmlWriter, ConditionGroup conditionGroup) throws IOException {
        xmlWriter.startOpenTag("condition-group");
        xmlWriter.addAttribute("mode", Conditions.modeToString(conditionGroup.getMode()));
        xmlWriter.endOpenTag();
        ContentConditionBean[] contentConditionBeanArray = conditionGroup.getContentConditionArray();
        for (int i = 0; i < contentConditionBeanArray.length; i++) {
            ContentConditionBean contentConditionBean = contentConditionBeanArray[i];
            xmlWriter.startOpenTag("condition");
            xmlWriter.addAttribute("type", Conditions.typeToString(contentConditionBean.getConditionType()));
            xmlWriter.endOpenTag(false);
            xmlWriter.escape(contentConditionBean.getText());
            xmlWriter.closeTag("condition", false, false);
        }
        xmlWriter.closeTag("condition-group");
    }

    public static ConditionGroup getConditionGroup(Element element) {
        // Only the exact value "and" selects MODE_AND; a missing or different value gives MODE_OR.
        short mode = (element.getAttribute("mode").equals("and") ? Conditions.MODE_AND : Conditions.MODE_OR);
        // DOM getAttribute returns "" for a missing attribute, so q takes precedence and raw is
        // the fallback. When either is non-empty, the child elements are ignored.
        String input = element.getAttribute("q");
        if (input.length() == 0) {
            input = element.getAttribute("raw");
        }
        if (input.length() > 0) {
            return Conditions.parseConditionGroup(input, mode);
        }
        ConditionGroup conditionGroup = new ConditionGroup(mode);
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element contentConditionElement = (Element) node;
                if (contentConditionElement.getTagName().equals("condition")) {
                    ContentConditionBean contentConditionBean = getContentConditionBean(contentConditionElement);
                    if (contentConditionBean != null) {
                        conditionGroup.addContentCondition(contentConditionBean);
                    }
                }
            }
        }
        return conditionGroup;
    }

    /**
     * A missing type attribute gives CONTIENT. An unknown type returns null, so the caller skips
     * that condition.
     */
    private static ContentConditionBean getContentConditionBean(Element contentConditionElement) {
        String conditionContent = XMLUtils.getData(contentConditionElement);
        short conditionType;
        String s = contentConditionElement.getAttribute("type");
        if (s.length() == 0) {
            conditionType = Conditions.CONTIENT;
        } else {
            try {
                conditionType = Conditions.typeToShort(s);
            } catch (IllegalArgumentException iae) {
                return null;
            }
        }
        return new ContentConditionBean(conditionType, conditionContent);
    }

}
