/*
 * Wraps an already opened input stream with its MIME type and optional charset and length, and
 * hands each back unchanged through the DocStream getters.
 */
package net.ixsavex.util.io;

import java.io.IOException;
import java.io.InputStream;

public class DefaultDocStream implements DocStream {

    private InputStream inputStream;
    private String mimeType;
    private String charset;
    /**
     * -1 marks an unknown length; the constructors that take no length pass it on.
     */
    private int length = -1;

    public DefaultDocStream(InputStream inputStream, String mimeType) {
        this(inputStream, mimeType, null, -1);
    }

    public DefaultDocStream(InputStream inputStream, String mimeType, int length) {
        this(inputStream, mimeType, null, length);
    }

    public DefaultDocStream(InputStream inputStream, String mimeType, String charset) {
        this(inputStream, mimeType, charset, -1);
    }

    /**
     * Every other constructor delegates here, with null for a missing charset and -1 for a missing
     * length.
     */
    public DefaultDocStream(InputStream inputStream, String mimeType, String charset, int length) {
        this.inputStream = inputStream;
        this.mimeType = mimeType;
        this.charset = charset;
        this.length = length;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Returns the same stream object on every call, so a second reader sees only what earlier
        // readers left unread.
        return inputStream;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getCharset() {
        return charset;
    }

}
