package net.ixsavex.util.sxio;

import java.io.OutputStream;

/**
 * The styles.xml of a StarOffice XML document, written as is; a StringSXStylesSource holds only
 * its body, which SXIO writes inside the office:document-styles root.
 */
public interface SXStylesSource {

    public String getEncoding();

    public void writeStyles(OutputStream outputStream) throws SXIOException;

}
