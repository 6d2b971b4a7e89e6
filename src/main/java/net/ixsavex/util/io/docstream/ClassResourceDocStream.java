/*
 * Serves a class-path resource as a DocStream. newInstance resolves the path against a class and
 * returns null when nothing is found, so every instance holds a non-null URL. Mime type and
 * charset start null until the caller sets them, and each getInputStream call opens a new stream
 * from the URL.
 */
package net.ixsavex.util.io.docstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.ixsavex.util.io.DocStream;

/**
 * A resource on the class path, found relative to a class.
 */
public class ClassResourceDocStream implements DocStream {

    private final URL url;
    private String mimeType;
    private String charset;

    private ClassResourceDocStream(URL url) {
        this.url = url;
    }

    /**
     * Null when the class has no such resource.
     */
    public static ClassResourceDocStream newInstance(Class referenceClass, String path) {
        // Class.getResource resolves a relative path from the class's package and a path with a
        // leading slash from the class-path root.
        URL url = referenceClass.getResource(path);
        if (url == null) {
            return null;
        }
        return new ClassResourceDocStream(url);
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return url.openStream();
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    /**
     * -1 when the length can't be read.
     */
    @Override
    public int getLength() {
        try {
            URLConnection connection = url.openConnection();
            int length = connection.getContentLength();
            // The stream is opened only to be closed again, releasing the connection; the length
            // was read before, and getContentLength gives -1 when it is unknown.
            connection.getInputStream().close();
            return length;
        } catch (IOException ioe) {
            return -1;
        }
    }

}
