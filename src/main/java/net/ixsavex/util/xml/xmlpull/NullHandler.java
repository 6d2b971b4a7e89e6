/*
 * Handler that discards everything inside an element. It counts nested start tags so that it
 * returns true only on the end tag of the element it was created for.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

public class NullHandler implements XmlPullElementHandler {

    int subCount = 0;


    @Override
    public void processStartElement(String tagname, Map attributeMap) {
        subCount++;
    }

    @Override
    public boolean processEndElement(String tagname) {
        if (subCount == 0) {
            return true;
        }
        subCount--;
        return false;
    }

    @Override
    public void processText(String text) {
    }
}
