package fr.belradex.bdfserver.xsltfactory;

/**
 * Formats des transformations par défaut : XML (XSLT vers HTML) et OpenDocument texte.
 */
public interface XSLTFactoryConstants {

    public final static short FORMAT_XML = 1;
    public final static short FORMAT_ODT = 2;
}
