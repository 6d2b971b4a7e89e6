package net.ixsavex.util.exceptions;

import org.xml.sax.SAXException;

/**
 * Carries a checked SAXException through methods that declare none.
 */
public class NestedSAXException extends RuntimeException {

    public NestedSAXException(SAXException e) {
        super(e.getMessage(), e);
    }

}
