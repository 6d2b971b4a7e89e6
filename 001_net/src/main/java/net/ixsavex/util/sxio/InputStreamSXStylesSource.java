/*
 * Supplies style bytes to an SXIO writer by copying a file, opened on the first write, straight to
 * the caller's output stream. The encoding given to the constructor is only reported by
 * getEncoding and is never applied to the bytes.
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
    /**
     * Null until writeStyles opens the file; writeStyles closes it whether the copy succeeds or
     * fails.
     */
    InputStream inputStream;
    
    public InputStreamSXStylesSource(File file, String encoding) {
        this.encoding = encoding;
        this.file = file;
    }

    public String getEncoding() {
        return encoding;
    }

    public void writeStyles(OutputStream outputStream) throws SXIOException {
        try {
            if ((inputStream == null) && (file != null)) {
                inputStream = new FileInputStream(file);
            }
            // Raw bytes are copied in chunks of up to 1004, and the output stream is left open for
            // the caller.
            byte[] bytes = new byte[1004];
            int nbRead;
            while ((nbRead = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, nbRead);
            }
            inputStream.close();
        } catch(IOException ioe) {
            // On a read or write failure the input is closed quietly, so the original IOException
            // is the one wrapped and thrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            throw new SXIOException(ioe);
        }
    }
    
}
