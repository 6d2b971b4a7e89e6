package fr.belradex.bdfserver.managers.xml;

import java.io.IOException;

import net.ixsavex.util.xml.UtilXMLWriter;

/**
 * Base for the manager writers: each writes the format its ManagerDOMReader reads back.
 */
public abstract class ManagerXMLWriter extends UtilXMLWriter {

    public ManagerXMLWriter() {
    }

    public abstract void appendManager(Object manager) throws IOException;

}
