/*
 * Holds a string as its UTF-8 bytes, encoded once in the constructor, so getLength counts bytes,
 * not chars, and matches what each new getInputStream gives.
 */
package net.ixsavex.util.io.docstream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.ixsavex.util.io.DocStream;

/**
 * A string served in UTF-8, text/xml unless setMimeType says otherwise.
 */
public class StringDocStream implements DocStream {

    private final byte[] bytes;
    private String mimeType = "text/xml";

    public StringDocStream(String s) {
        // A null string throws NullPointerException here. Example: "é" is one char but two UTF-8
        // bytes, so getLength gives 2.
        this.bytes = s.getBytes(StandardCharsets.UTF_8);
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getCharset() {
        return "UTF-8";
    }

    @Override
    public int getLength() {
        return bytes.length;
    }

}
