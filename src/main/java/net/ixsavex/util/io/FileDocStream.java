/*
 * Describes a document held in a file. The MIME type and charset sit in fields that the setters
 * may change, while the stream and the length are taken from the file again at each call.
 */
package net.ixsavex.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDocStream implements DocStream {

    private File file;
    private String mimeType;
    private String charset;

    public FileDocStream(File file, String mimeType) {
        this.mimeType = mimeType;
        this.file = file;
        this.charset = null;
    }

    public FileDocStream(File file, String mimeType, String charset) {
        this.mimeType = mimeType;
        this.file = file;
        this.charset = charset;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Opens a new stream on each call, and the caller must close it.
        return new FileInputStream(file);
    }

    @Override
    public int getLength() {
        // The long from File.length() is cast to int, so sizes above Integer.MAX_VALUE do not come
        // back intact; a missing file gives 0.
        return (int) file.length();
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCharset(String charset) {
        this.charset = charset;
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
