package net.ixsavex.util.io;

import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

public interface StreamTransformer {

    public String getMimeType();

    public String getExtension();

    public String getName();

    /**
     * Failures are reported as TransformerException, not IOException.
     */
    public void transform(Source source, OutputStream outputstream) throws TransformerException;

}
