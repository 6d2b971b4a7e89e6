/*
 * Supplies styles by copying the raw bytes of a file to the given output stream. It reports the
 * encoding it was constructed with but converts nothing.
 */
package net.ixsavex.util.sxio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamSXStylesSource implements SXStylesSource {

    String encoding;
    File file;
    InputStream inputStream;

    public InputStreamSXStylesSource(File file, String encoding) {
        this.encoding = encoding;
        this.file = file;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void writeStyles(OutputStream outputStream) throws SXIOException {
        try {
            // The input stream is opened lazily from the file and closed in the finally block
            // whether or not the copy succeeds. The caller keeps ownership of outputStream, and
            // I/O failures surface as SXIOException.
            if ((inputStream==null)&&(file!=null)) {
                inputStream=new FileInputStream(file);
            }
            try {
                byte[] buffer = new byte[1004];
                int n;
                while ((n = inputStream.read(buffer))!= -1) {
                     outputStream.write(buffer, 0, n);
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }

}
