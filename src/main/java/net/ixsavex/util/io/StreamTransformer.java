/*
 * Describes an XML transformation that writes its result to a byte stream, and reports the MIME
 * type, file extension and name of the output it produces.
 */
package net.ixsavex.util.io;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

public interface StreamTransformer {

    public String getMimeType();

    public String getExtension();

    public String getName();

    public void transform(Source source, OutputStream outputstream) throws TransformerException;

    /**
     * The parameters are set on the transformer before it runs.
     */
    public void transform(Source source, OutputStream outputstream, Map parameters) throws TransformerException;

}
