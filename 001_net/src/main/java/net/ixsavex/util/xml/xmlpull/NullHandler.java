/*
 * Drops an ignored element and all its content, counting nested start tags so that only the
 * matching end tag returns true; e.g. for <a><b></b></a>, the end of b returns false and the end
 * of a returns true.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

public class NullHandler implements XmlPullElementHandler {

    int subCount;

    public NullHandler() {
        subCount = 0;
    }

    @Override
    public void processStartElement(String localTagName, Map<String, String> extensionMap) {
        subCount++;
    }

    @Override
    public boolean processEndElement(String localTagName) {
        if (subCount == 0) {
            return true;
        } else {
            subCount--;
            return false;
        }
    }

    @Override
    public void processText(String text) {
    }
}
