package net.ixsavex.util.json;

import java.io.IOException;

/**
 * Writes one JSON document.
 */
public interface JsonProducer {

    public void writeJson(Appendable appendable) throws IOException;

}
