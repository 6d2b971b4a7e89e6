/*
 * Base for pull-parser handlers that hand each direct child element to a sub-handler until that
 * child ends. While a sub-handler is active, start tags, end tags and text are forwarded to it.
 * Otherwise a start tag asks startSubElement for a new sub-handler, and text goes to appendText.
 * When the sub-handler reports that its own element has closed, its result is passed to
 * endSimpleSubElement or endSubElement and the slot is cleared.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

public abstract class AbstractElementHandler implements XmlPullElementHandler {

    /**
     * Handler of the child element currently open, or null between children.
     */
    XmlPullElementHandler subElementHandler;


    @Override
    public void processStartElement(String tagname, Map attributeMap) {
        if (subElementHandler != null) {
            subElementHandler.processStartElement(tagname, attributeMap);
        } else {
            subElementHandler = startSubElement(tagname, attributeMap);
            if (subElementHandler == null) {
                // A NullHandler stands in when the subclass ignores a child, so the child's nested
                // tags and text are swallowed and its end tag still matches up.
                subElementHandler = new NullHandler();
            }
        }
    }

    @Override
    public boolean processEndElement(String tagname) {
        // Returns true only when no child is open, meaning the end tag closes this handler's own
        // element; for <a><b/></a>, the end of b returns false and the end of a returns true.
        if (subElementHandler != null) {
            boolean endSubElement = subElementHandler.processEndElement(tagname);
            if (endSubElement) {
                // A SimpleElementHandler result is passed as its type and text rather than as the
                // handler itself.
                if (subElementHandler instanceof SimpleElementHandler) {
                    SimpleElementHandler simple = (SimpleElementHandler)subElementHandler;
                    endSimpleSubElement(simple.getType(), simple.getText());
                } else {
                    endSubElement(subElementHandler);
                }
                subElementHandler = null;
            }
            return false;
        }
        return true;
    }

    @Override
    public void processText(String text) {
        if (subElementHandler != null) {
            subElementHandler.processText(text);
        } else {
            appendText(text);
        }
    }
    
    
    public abstract XmlPullElementHandler startSubElement(String tagname, Map attributeMap);

    public abstract void endSubElement(XmlPullElementHandler subElementHandler);

    public abstract void endSimpleSubElement(int type, String text);
    
    public abstract void appendText(String text);



    /**
     * Returns null for a null map, a missing attribute and an empty value alike.
     */
    public static String getAttributeString(final Map attributeMap, final String name) {
        if (attributeMap == null) {
            return null;
        }
        String result = (String) attributeMap.get(name);
        if (result == null) {
            return null;
        } else if (result.length() == 0) {
            return null;
        } else {
            return result;
        }
    }
}
