package net.ixsavex.util.xml;

/**
 * Other name of DOMReader: DOMUtils.readChildren and DOMUtils.readSimpleElement are its methods.
 */
public class DOMUtils extends DOMReader {

    private DOMUtils() {
    }

}
