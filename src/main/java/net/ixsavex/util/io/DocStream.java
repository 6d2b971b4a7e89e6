/*
 * Describes a document to read: a source of bytes plus its MIME type, charset and length.
 */
package net.ixsavex.util.io;

import java.io.IOException;
import java.io.InputStream;

public interface DocStream {


    public InputStream getInputStream() throws IOException;

    public String getMimeType();

    public String getCharset();

    public int getLength();

}
