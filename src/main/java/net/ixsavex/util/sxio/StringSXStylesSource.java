package net.ixsavex.util.sxio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of the styles held as a string (SXIO writes the root around it), encoded with the
 * same UTF-8 that getEncoding reports.
 */
public class StringSXStylesSource implements SXStylesSource {

    String stylesBody;

    public StringSXStylesSource(String stylesBody) {
        this.stylesBody = stylesBody;
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    @Override
    public void writeStyles(OutputStream outputStream) throws SXIOException {
        try {
            // Throws NullPointerException if stylesBody is null.
            ByteArrayInputStream input = new ByteArrayInputStream(stylesBody.getBytes(getEncoding()));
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
}
