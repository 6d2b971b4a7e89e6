package net.ixsavex.util.xml;

import org.w3c.dom.Element;

/**
 * Receives the child elements that DOMReader.readChildren walks through.
 */
public interface ElementHandler {

    public void readElement(Element element);

}
