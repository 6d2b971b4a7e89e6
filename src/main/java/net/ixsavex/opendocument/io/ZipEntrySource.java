package net.ixsavex.opendocument.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the data of one zip entry; the caller opens and closes the entry.
 */
public interface ZipEntrySource {

    public void writeEntry(OutputStream outputStream) throws IOException;

}
