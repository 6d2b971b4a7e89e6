package fr.belradex.bdfserver.xsltfactory;

import net.ixsavex.util.exceptions.SwitchException;

public class XSLTFactoryUtils implements XSLTFactoryConstants {

    private XSLTFactoryUtils() {
    }

    /**
     * Suffixe des noms de ressources : vide pour XML, "_odt" pour ODT.
     */
    public static String toFormatTypeSuffix(short formatType) {
        switch (formatType) {
            case FORMAT_XML:
                return "";
            case FORMAT_ODT:
                return "_odt";
            default:
                throw new SwitchException("formatType = " + formatType);
        }
    }

    /**
     * "xml" ou "xsl" donnent FORMAT_XML, "odt" FORMAT_ODT ; toute autre chaîne lève
     * IllegalArgumentException.
     */
    public static short formatTypeToShort(String formatType) {
        if ((formatType.equals("xml")) || (formatType.equals("xsl"))) {
            return FORMAT_XML;
        } else if (formatType.equals("odt")) {
            return FORMAT_ODT;
        } else {
            throw new IllegalArgumentException("unknown format : " + formatType);
        }
    }

}
