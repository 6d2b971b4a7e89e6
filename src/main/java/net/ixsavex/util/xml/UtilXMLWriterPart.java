package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * XMLPart with the lib and xml:lang writing of UtilXMLWriter.
 */
public class UtilXMLWriterPart extends XMLPart {

    public UtilXMLWriterPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    public void addLibElement(int langInteger, String lib) throws IOException {
        XMLUtils.addLibElement(this, langInteger, lib);
    }

}
