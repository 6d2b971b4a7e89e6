package fr.belradex.bdfserver.implementations;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.xsltfactory.XsltResource;

import java.io.IOException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.util.io.DocStream;

/**
 * Resolves the "bdf:" URIs of the transformations (for example "bdf:_common_field.xsl") to the
 * server's inner resources. Any other URI is left to the default resolution.
 */
public class TransformationURIResolver implements URIResolver {

    public final static String BDF_SCHEME = "bdf:";
    private BdfServer bdfServer;

    public TransformationURIResolver(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    /**
     * An unknown or absent "bdf:" resource is a TransformerException.
     */
    @Override
    public Source resolve(String href, String base) throws TransformerException {
        if (!href.startsWith(BDF_SCHEME)) {
            return null;
        }
        XsltResource xsltResource = XsltResource.parse(href.substring(BDF_SCHEME.length()));
        if (xsltResource == null) {
            throw new TransformerException("unknown resource: " + href);
        }
        DocStream docStream = bdfServer.getInnerResourceDocStream(xsltResource, false);
        if (docStream == null) {
            throw new TransformerException("missing resource: " + href);
        }
        try {
            return new StreamSource(docStream.getInputStream(), href);
        } catch (IOException ioe) {
            throw new TransformerException(ioe);
        }
    }

}
