/*
 * Styles source that writes a string held in memory to an SXIO writer as UTF-8 bytes, mirroring
 * StringSXContentSource for the styles part.
 */
package net.ixsavex.util.sxio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StringSXStylesSource implements SXStylesSource {

    String stylesBody;

    public StringSXStylesSource(String stylesBody) {
        this.stylesBody = stylesBody;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    public void writeStyles(OutputStream outputStream) throws SXIOException {
        try {
            // Encoding with getEncoding() keeps the bytes in step with the reported UTF-8. The
            // IOException path covers both the encoding step and the writes, and the output stream
            // stays open.
            ByteArrayInputStream bais = new ByteArrayInputStream(stylesBody.getBytes(getEncoding()));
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
}
