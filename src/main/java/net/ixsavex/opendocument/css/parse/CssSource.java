package net.ixsavex.opendocument.css.parse;

import java.io.IOException;
import java.io.Reader;

/**
 * Interface pour créer une source de d'import CSS dans CssParser.
 */

public interface CssSource {

    public Reader getReader() throws IOException;

    /**
     * Returns null when the import cannot be resolved; CssParser then skips it.
     */
    public CssSource getImportCssSource(String importUri);

}
