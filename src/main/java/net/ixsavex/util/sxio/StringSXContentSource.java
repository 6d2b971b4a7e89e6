/*
 * Supplies content from an in-memory string, encoding it as UTF-8 (the encoding it reports) and
 * copying the bytes to the output stream in 1004-byte chunks. Unlike TransformSXContentSource, it
 * reports that it needs a root element as well as a declaration.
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

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    @Override
    public void writeContent(OutputStream outputStream) throws SXIOException {
        try {
            // An unsupported charset or a write failure becomes SXIOException. A null contentBody
            // throws NullPointerException here.
            ByteArrayInputStream input = new ByteArrayInputStream(contentBody.getBytes(getEncoding()));
            byte[] buffer = new byte[1004];
            int n;
            while ((n = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            input.close();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }

    @Override
    public boolean needDeclaration() {
        return true;
    }

    @Override
    public boolean needRootElement() {
        return true;
    }
}
