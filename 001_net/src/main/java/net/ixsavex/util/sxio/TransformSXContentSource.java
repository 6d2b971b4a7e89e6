/*
 * Content source whose bytes come from running a prepared XSLT Transformer over a source, writing
 * directly into the SXIO writer's stream.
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
        this.source = source;
        // The encoding is read before the declaration is switched off. It reports whatever the
        // transformer's output settings hold at construction, which is typically the encoding from
        // the stylesheet's output settings.
        encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
        // The transformer is told to omit its own XML declaration, while needDeclaration still
        // reports true.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    }
    
    public String getEncoding() {
        return encoding;
    }

    public String getFormatName() {
        return formatName;
    }

    public boolean needDeclaration() {
        return true;
    }

    public boolean needRootElement() {
        return false;
    }

    public void writeContent(OutputStream outputStream) throws SXIOException {
        try{
            // Runs the transform once per call into the given stream. A TransformerException is
            // wrapped here, and SXStreamTransformer unwraps it again.
            transformer.transform(source, new StreamResult(outputStream));
        }
        catch(TransformerException te){
            throw new SXIOException(te);
        }
    }
    
}
