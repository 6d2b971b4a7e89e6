package net.ixsavex.util.exceptions;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Carries a checked ParserConfigurationException through methods that declare none.
 */
public class NestedLibraryException extends RuntimeException {

    public NestedLibraryException(ParserConfigurationException e) {
        super(e.getMessage(), e);
    }

}
