/*
 * Callbacks that a pull parser feeds with start tags, end tags and text; processEndElement returns
 * true when the handler's own element has ended.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

public interface XmlPullElementHandler {

    public void processStartElement(String tagname, Map attributeMap);

    public boolean processEndElement(String tagname);

    public void processText(String text);
}
