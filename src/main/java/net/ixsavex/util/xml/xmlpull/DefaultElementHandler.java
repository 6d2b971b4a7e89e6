/*
 * Handler that ignores its content: the base class gives every child a NullHandler, and all text
 * and child results are dropped.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

public class DefaultElementHandler extends AbstractElementHandler {

    @Override
    public XmlPullElementHandler startSubElement(String tagname, Map attributeMap) {
        return null;
    }

    @Override
    public void endSubElement(XmlPullElementHandler subElementHandler) {
    }

    @Override
    public void endSimpleSubElement(int type, String text) {
    }

    @Override
    public void appendText(String text) {
    }
}
