package fr.belradex.bdfserver.ui.xml;

import fr.belradex.bdfserver.ui.AlterUI;
import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.ComponentUIFilter;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an alternative form of a corpus (conf/ui/&lt;name&gt;/&lt;corpus&gt;.xml): the root
 * element lists components by their key, as in the positions of the corpus form
 * (&lt;component key="propriete_x"/&gt;, key of an inclusion, comment_&lt;name&gt;). With
 * type="filter", the form of the corpus keeps only these components, in its own order (type 1);
 * otherwise the form is made of these components in the order of the file (type 2). A key that is
 * not a component of the corpus is skipped.
 */
public class AlterUIDOMReader {

    private AlterUIDOMReader() {
    }

    public static AlterUI readAlterUI(CorpusUI corpusUI, String name, Element element) {
        List<String> keyList = new ArrayList<String>();
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if ((node.getNodeType() == Node.ELEMENT_NODE) && (((Element) node).getTagName().equals("component"))) {
                keyList.add(((Element) node).getAttribute("key").trim());
            }
        }
        List<ComponentUI> componentList = new ArrayList<ComponentUI>();
        ComponentUIList corpusList = corpusUI.toComponentUIList();
        for (String key : keyList) {
            for (int j = 0; j < corpusList.getComponentUICount(); j++) {
                ComponentUI componentUI = corpusList.getComponentUI(j);
                if ((componentUI.getKeyString().equals(key)) && (!componentList.contains(componentUI))) {
                    componentList.add(componentUI);
                    break;
                }
            }
        }
        short type = (element.getAttribute("type").equals("filter")) ? (short) 1 : (short) 2;
        return new InternalAlterUI(type, componentList);
    }


    private static class InternalAlterUI implements AlterUI, ComponentUIFilter, ComponentUIList {

        private final short type;
        private final List<ComponentUI> componentList;

        private InternalAlterUI(short type, List<ComponentUI> componentList) {
            this.type = type;
            this.componentList = componentList;
        }

        @Override
        public short getType() {
            return type;
        }

        @Override
        public ComponentUIFilter getComponentUIFilter() {
            return this;
        }

        @Override
        public ComponentUIList getComponentUIList() {
            return this;
        }

        @Override
        public ComponentUI filter(ComponentUI componentUI) {
            return (componentList.contains(componentUI)) ? componentUI : null;
        }

        @Override
        public int getComponentUICount() {
            return componentList.size();
        }

        @Override
        public ComponentUI getComponentUI(int index) {
            return componentList.get(index);
        }

    }

}
