package net.ixsavex.util.xml;

/**
 * The writer used on its own: an UtilXMLWriter given its Appendable by setAppendable.
 */
public class DefaultXMLWriter extends UtilXMLWriter {

    public DefaultXMLWriter() {
    }

}
