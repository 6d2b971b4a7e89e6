/*
 * Routes pull-parser events through one child handler at a time: while a child is active, start,
 * end and text events all go to it. Otherwise a start event asks the subclass for a new child
 * through startSubElement, and text goes to appendText. When the child reports its own end tag,
 * the result goes back through endSimpleSubElement (type and trimmed text) for a
 * SimpleElementHandler, or through endSubElement for any other handler, and the child slot is
 * cleared. An end event with no active child means this handler's own element has closed.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

/**
 * Gestionnaire d'élément. Il peut contenir une
 * instance de XmlPullElementHandler et la remplacer. A la fin de la balise, on
 * récupère l'information traitée par cet élément, elle peut être sous forme
 * d'objet ou une chaine
 */
public abstract class AbstractElementHandler implements XmlPullElementHandler {

    /**
     * Handler for the child element now open, or null between children; deeper nesting is tracked
     * by that child itself.
     */
    XmlPullElementHandler subElementHandler;

    public AbstractElementHandler() {
    }

    @Override
    public void processStartElement(String localTagName, Map<String, String> extensionMap) {

        if (subElementHandler != null) {
            subElementHandler.processStartElement(localTagName, extensionMap);
        } else {
            subElementHandler = startSubElement(localTagName, extensionMap);
            if (subElementHandler == null) {

                // A null from the subclass means the element is ignored, but a NullHandler still
                // counts nested tags so that the matching end tag is found.
                subElementHandler = new NullHandler();
            }
        }
    }

    @Override
    public boolean processEndElement(String localTagName) {
        if (subElementHandler != null) {
            // The child returns true only on the end tag of its own element; it consumes deeper
            // end tags and returns false.
            if (subElementHandler.processEndElement(localTagName)) {
                if (subElementHandler instanceof SimpleElementHandler) {
                    SimpleElementHandler simpleElementHandler = (SimpleElementHandler) subElementHandler;
                    endSimpleSubElement(simpleElementHandler.getType(), simpleElementHandler.getText());
                } else {
                    endSubElement(subElementHandler);
                }
                subElementHandler = null;
            }
            // The end tag belonged to a child, so this element stays open.
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void processText(String text) {
        if (subElementHandler != null) {
            subElementHandler.processText(text);
        } else {
            appendText(text);
        }
    }

    public abstract XmlPullElementHandler startSubElement(String localTagName, Map<String, String> extensionMap);

    public abstract void endSubElement(XmlPullElementHandler xmlPullElementHandler);

    public abstract void endSimpleSubElement(int subElementType, String subElementString);

    public abstract void appendText(String text);

    /**
     * A null map, a missing key and an empty value all give null, e.g. {"id": ""} gives null for
     * "id".
     */
    public static String getAttributeString(Map<String, String> map, String key) {
        if (map == null) {
            return null;
        } else {
            String str = map.get(key);
            if (str == null) {
                return null;
            } else if (str.length() == 0) {
                return null;
            } else {
                return str;
            }
        }
    }
}
