/*
 * Supplies content by running a prepared XSLT Transformer over a Source straight into the caller's
 * output stream. Any TransformerException is wrapped in SXIOException, which SXStreamTransformer
 * unwraps. It reports needing a declaration but not a root element.
 */
package net.ixsavex.util.sxio;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

public class TransformSXContentSource implements SXContentSource {

    String formatName;
    Transformer transformer;
    String encoding;
    Source source;

    public TransformSXContentSource(String formatName, Transformer transformer, Source source) {
        this.formatName = formatName;
        this.transformer = transformer;
        // The encoding is read from the transformer's output settings. The transformer's own XML
        // declaration is then switched off, so the transformed output carries none of its own.
        this.encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        this.source = source;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public boolean needDeclaration() {
        return true;
    }

    @Override
    public boolean needRootElement() {
        return false;
    }
    
    @Override
    public void writeContent(OutputStream outputStream) throws SXIOException {
        
        try {
            transformer.transform(source, new StreamResult(outputStream));
        } catch (TransformerException te) {
            throw new SXIOException(te);
        }
    }
    
}
