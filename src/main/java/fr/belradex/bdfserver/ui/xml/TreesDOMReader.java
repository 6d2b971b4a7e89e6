/*
 * Loads group templates and subset trees from a trees element into the UIManager. readTrees walks
 * the element children of the root: each template is created and given its labels, and each tree
 * named by its type is cleared and then refilled by readTree, which goes one level down into group
 * elements. Every problem is passed to the ErrorHandler given at construction, and only the faulty
 * entry is dropped, so a partly wrong file still loads. Templates are looked up while groups are
 * read, so a template element must come before any tree that uses it.
 */
package fr.belradex.bdfserver.ui.xml;

import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;
import fr.belradex.bdfserver.ui.SubsetKeyTree;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads what TreesXMLWriter writes into the templates and the trees of the UIManager; each
 * problem goes to the error handler and the reading goes on.
 */
public class TreesDOMReader {

    private final ErrorHandler errorHandler;

    public TreesDOMReader(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void readTrees(UIManager uiManager, Element rootElement) {
        Basedefiches basedefiches = uiManager.getBdfServer().getBasedefiches();
        SubsetKeyGroupTemplates templates = uiManager.getSubsetKeyGroupTemplates();
        for (Element element : getChildren(rootElement)) {
            String tagName = element.getTagName();
            if (tagName.equals("template")) {
                readTemplate(templates, element);
            } else if (tagName.equals("tree")) {
                // An empty or unknown type reports an error and skips the whole tree element,
                // leaving that tree untouched.
                String type = element.getAttribute("type");
                if (type.length() == 0) {
                    errorHandler.emptyAttributeError(tagName, "type");
                    continue;
                }
                SubsetKeyTree subsetKeyTree;
                try {
                    // An IllegalArgumentException from the type lookup is reported as a syntax
                    // error of the type attribute.
                    subsetKeyTree = uiManager.getSubsetKeyTree(SubsetKeyTree.toShortType(type));
                } catch (IllegalArgumentException iae) {
                    errorHandler.attributeSyntaxError(tagName, "type", type);
                    continue;
                }
                // The tree is emptied first, so that its content is exactly what the file gives; a
                // tree with no element in the file keeps what it already had.
                subsetKeyTree.clear();
                // A null group name starts reading at the top level, which is the only place where
                // group elements are accepted.
                readTree(subsetKeyTree, templates, basedefiches, element, null);
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }
    }

    private void readTemplate(SubsetKeyGroupTemplates templates, Element element) {
        String groupName = element.getAttribute("name");
        if (groupName.length() == 0) {
            errorHandler.emptyAttributeError("template", "name");
            return;
        }
        // The template is created before its labels are read, so a template with no valid lib
        // still exists, with no label.
        templates.createTemplate(groupName);
        for (Element child : getChildren(element)) {
            if (!child.getTagName().equals("lib")) {
                errorHandler.unknownTagWarning(child.getTagName());
                continue;
            }
            String lang = child.getAttribute("lang");
            try {
                // A lib whose lang does not parse is reported and skipped, and the other labels of
                // the template are still set.
                templates.setLibelleString(groupName, LangInteger.parse(lang), child.getTextContent().trim());
            } catch (LangIntegerException lie) {
                errorHandler.attributeSyntaxError("lib", "lang", lang);
            }
        }
    }

    private void readTree(SubsetKeyTree subsetKeyTree, SubsetKeyGroupTemplates templates, Basedefiches basedefiches, Element element, String groupName) {
        for (Element child : getChildren(element)) {
            String tagName = child.getTagName();
            // Groups are read only at the top level. Inside a group, groupName is not null, so a
            // nested group element falls through to the unknown-tag warning.
            if ((tagName.equals("group")) && (groupName == null)) {
                String name = child.getAttribute("name");
                // A group with an empty name is reported and its whole content is skipped, subsets
                // included.
                if (name.length() == 0) {
                    errorHandler.emptyAttributeError(tagName, "name");
                } else if (!templates.containsGroupTemplate(name)) {
                    errorHandler.unknwonGroupName(name);
                    readTree(subsetKeyTree, templates, basedefiches, child, null);
                } else {
                    readTree(subsetKeyTree, templates, basedefiches, child, name);
                }
            } else if (tagName.equals("subset")) {
                String text = child.getTextContent().trim();
                if (text.length() == 0) {
                    errorHandler.emptyTagError(tagName);
                    continue;
                }
                SubsetKey subsetKey;
                try {
                    subsetKey = SubsetKey.parse(subsetKeyTree.getCategory(), text);
                } catch (ParseException pe) {
                    errorHandler.textSyntaxError(tagName, text);
                    continue;
                }
                // The key is added only when the Basedefiches holds that subset; otherwise it is
                // reported and left out of the tree.
                if (basedefiches.getSubset(subsetKey) == null) {
                    errorHandler.wrongSubsetKeyError(tagName, subsetKey);
                } else {
                    subsetKeyTree.addSubsetKey(subsetKey, groupName);
                }
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }
    }

    /**
     * Keeps only element nodes, so text and comment nodes between tags are ignored by every loop
     * of this reader.
     */
    private static List<Element> getChildren(Element element) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) node);
            }
        }
        return list;
    }


    public interface ErrorHandler {

        public void unknownTagWarning(String tagName);

        public void emptyAttributeError(String tagName, String attributeName);

        public void attributeSyntaxError(String tagName, String attributeName, String attributeValue);

        public void emptyTagError(String tagName);

        public void textSyntaxError(String tagName, String text);

        public void wrongSubsetKeyError(String tagName, SubsetKey subsetKey);

        public void unknwonGroupName(String groupName);

    }

}
