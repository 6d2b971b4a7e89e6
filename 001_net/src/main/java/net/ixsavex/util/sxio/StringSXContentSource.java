/*
 * Content source that serves an in-memory string, encoded as UTF-8, to an SXIO writer under a
 * given format name.
 */
package net.ixsavex.util.sxio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StringSXContentSource implements SXContentSource {

    String formatName;
    String contentBody;
    
    public StringSXContentSource(String formatName, String contentBody) {
        this.formatName = formatName;
        this.contentBody = contentBody;
    }

    public String getFormatName() {
        return formatName;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    public void writeContent(OutputStream outputStream) throws SXIOException {
        try {
            // The body is encoded with getEncoding(), so the reported encoding and the bytes
            // always match. A null body throws NullPointerException here.
            ByteArrayInputStream bais = new ByteArrayInputStream(contentBody.getBytes(getEncoding()));
            // Copies in chunks of up to 1004 bytes and leaves the output stream open for the
            // caller.
            byte[] bytes = new byte[1004];
            int nbRead;
            while ((nbRead = bais.read(bytes)) != -1) {
                outputStream.write(bytes, 0, nbRead);
            }
            bais.close();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }

    /**
     * Both flags are true here, whereas TransformSXContentSource reports false for
     * needRootElement.
     */
    public boolean needDeclaration() {
        return true;
    }

    public boolean needRootElement() {
        return true;
    }

}
