/*
 * Builds an OpenDocument stream transformer from a BDF CSS resource and an XSL stylesheet string.
 * setOdCss parses the CSS into element maps and serialises them twice, once as the styles part and
 * once as the content automatic styles. Both byte arrays go into the wrapped
 * ODStreamTransformer.Builder. toStreamTransformer then adds the server URI resolver, a fixed
 * content URI, an error handler and the UTF-8 XSL bytes before building. The wrapped builder is
 * the state both methods share, and each call to toStreamTransformer refills it.
 */
package fr.belradex.bdfserver.xsltfactory;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.xsltfactory.odcss.BdfCssSourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.ixsavex.opendocument.css.elements.ElementMaps;
import net.ixsavex.opendocument.css.output.StylesOutput;
import net.ixsavex.opendocument.css.parse.CssParser;
import net.ixsavex.opendocument.css.parse.CssSource;
import net.ixsavex.opendocument.transform.ODStreamTransformer;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.io.StreamTransformerErrorHandler;

public class DefaultOdStreamTransformerBuilder {

    /**
     * Wrapped builder, created once with the base directory given to the constructor and filled by
     * every toStreamTransformer call.
     */
    private ODStreamTransformer.Builder odStreamTransformerBuilder;
    private BdfServer bdfServer;

    public DefaultOdStreamTransformerBuilder(BdfServer bdfServer, String baseDirectory) {
        this.odStreamTransformerBuilder = new ODStreamTransformer.Builder(baseDirectory);
        this.bdfServer = bdfServer;
    }

    /**
     * Throws InternalResourceException when the BDF CSS lookup returns null. Any IOException from
     * parsing or writing styles is also rethrown as InternalResourceException.
     */
    private void setOdCss(String resourceUrl) {
        CssSource cssSource = BdfCssSourceUtils.getBdfCssSource(resourceUrl, bdfServer);
        if (cssSource == null) {
            throw new InternalResourceException("missing resource = " + resourceUrl);
        }
        try {
            // Parse problems are reported to CssParser.OUT_ERRORHANDLER rather than thrown here.
            ElementMaps elementMaps = CssParser.parse(cssSource, CssParser.OUT_ERRORHANDLER);
            // Two buffers are needed because the same element maps are written out twice: the full
            // styles for the styles part and only the automatic styles for the content part.
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            StylesOutput.write(baos1, elementMaps);
            StylesOutput.writeAutomaticStyles(baos2, elementMaps);
            this.odStreamTransformerBuilder.setStyles(baos1.toByteArray());
            this.odStreamTransformerBuilder.setContentAutomaticStyles(baos2.toByteArray());
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    /**
     * CSS styles are set first, then resolver, content URI and error handler, and the XSL last.
     * The XSL string is encoded as UTF-8, and an encoding IOException is rethrown as
     * NestedIOException.
     */
    public StreamTransformer toStreamTransformer(String cssResourceUrl, String xslContent) {
        setOdCss(cssResourceUrl);
        this.odStreamTransformerBuilder.setURIResolver(bdfServer.getURIResolver());
        this.odStreamTransformerBuilder.setContentURI("_default_");
        this.odStreamTransformerBuilder.setStreamTransformerErrorHandler(new InternalStreamTransformerErrorHandler());
        try {
            this.odStreamTransformerBuilder.setContentXsl(xslContent.getBytes("UTF-8"));
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
        return odStreamTransformerBuilder.toODStreamTransformer();
    }


    /**
     * Both callbacks throw instead of logging, so a missing or malformed resource met during
     * transformation surfaces as an InternalResourceException carrying its URI.
     */
    private static class InternalStreamTransformerErrorHandler implements StreamTransformerErrorHandler {

        public void missingResourceError(String uri) {
            throw new InternalResourceException("StreamTransformerErrorHandler - missingResourceError : " + uri);
        }

        public void wrongResourceError(String uri, String subject) {
            throw new InternalResourceException("StreamTransformerErrorHandler - wrongResourceError : " + uri + " / " + subject);
        }

    }

}
