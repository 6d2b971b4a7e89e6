package net.ixsavex.opendocument.css.elements;

/**
 * An OpenDocument attribute: its qualified name and the type of element that carries it.
 */
public class OdAttribute {

    private final int attributeType;
    private final String qName;

    public OdAttribute(int attributeType, String qName) {
        this.attributeType = attributeType;
        this.qName = qName;
    }

    public int getAttributeType() {
        return attributeType;
    }

    public String getQName() {
        return qName;
    }

}
