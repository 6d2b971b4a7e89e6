package net.ixsavex.util.io.docstream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.util.io.DocStream;

/**
 * A file, whose mime type and charset are set after construction. A new stream is opened on each
 * call of getInputStream.
 */
public class FileDocStream implements DocStream {

    private final File file;
    private String mimeType;
    private String charset;

    public FileDocStream(File file) {
        this.file = file;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public int getLength() {
        return (int) file.length();
    }

}
