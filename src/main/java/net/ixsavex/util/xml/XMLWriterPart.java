package net.ixsavex.util.xml;

/**
 * Older name of XMLPart.
 */
public class XMLWriterPart extends XMLPart {

    public XMLWriterPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

}
