/*
 * Gathers an element's text, writing nested tags back as bare markup without attributes, and tags
 * the result with a caller-chosen type. AbstractElementHandler reads both values once the
 * element's own end tag returns true.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

public class SimpleElementHandler implements XmlPullElementHandler {

    StringBuilder buf;
    private int type = 0;
    private int subCount;

    public SimpleElementHandler(int type) {
        buf = new StringBuilder();
        subCount = 0;
        this.type = type;
    }

    @Override
    public void processStartElement(String localTagName, Map extensionMap) {
        subCount++;
        buf.append("<");
        buf.append(localTagName);
        buf.append(">");
    }

    @Override
    public boolean processEndElement(String localTagName) {
        if (subCount == 0) {
            return true;
        } else {
            subCount--;
            buf.append("</");
            buf.append(localTagName);
            buf.append(">");
            return false;
        }
    }

    @Override
    public void processText(String text) {
        buf.append(text);
    }

    public String getText() {
        // Only the ends are trimmed, e.g. " a <b>c</b> " gives "a <b>c</b>".
        return buf.toString().trim();
    }

    public int getType() {
        return type;
    }

}
