/*
 * Base for display streams that turn an extraction or another XML source into an HTTP response.
 * getInstance picks the subclass from the response code. Each subclass builds its source in its
 * constructor and then calls one of the shared helpers: printHtml runs the user's XSL transformer,
 * printXml writes the extraction as XML, and writeStream uses a stream transformer chosen by the
 * "extension" parameter. The base, its localisation lists and the response parameters are set once
 * in the constructor and shared with subclasses.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationConstants;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.TransformationManager;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.servlets.AbstractContentStream;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.xml.extraction.ExtractionXMLWriter;
import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.specialresponses.NotFoundResponse;
import net.ixsavex.util.xml.XMLDestinationFactory;
import net.ixsavex.util.xml.XMLUtils;

public abstract class AffichageContentStream extends AbstractContentStream {

    /**
     * Kept so that writeStream and getStreamTransformer can read the "extension" parameter.
     */
    BdfResponseParameters affichageResponseParameters;
    protected Basedefiches basedefiches;
    protected LocalisationLists localisationLists;

    public AffichageContentStream(BdfResponseParameters responseParameters) {
        super(responseParameters);
        affichageResponseParameters = responseParameters;
        basedefiches = bdfServer.getBasedefiches();
        // These lists are built from the request's localisation info and are passed to the
        // extractions and XML writers built from this class.
        localisationLists = LocalisationLists.newInstance(responseParameters.getLocalisationInfo());
    }

    /**
     * Maps a content stream type to the class that renders it; each listed type must also be
     * handled in that class's handleResponse switch or nothing is written. Unlisted types return
     * null, so callers must handle a null printer.
     */
    public static ResponseHandler getInstance(BdfResponseParameters responseParameters) {
        switch (responseParameters.getResponseCode()) {
            case 2051:
            case 2052:
            case 2053:
            case 2054:
                return new FicheStream(responseParameters);
            case 2056:
            case 2057:
            case 2058:
            case 2059:
                return new StatsThesaurusStream(responseParameters);
            case 2066:
            case 2067:
                return new StatsThesaurusOdsStream(responseParameters);
            case 2064:
            case 2065:
                return new MotcleStream(responseParameters);
            case 2060:
            case 2061:
            case 2068:
                return new InverseThesaurusStream(responseParameters);
            case 2062:
                return new LibsStream(responseParameters);
            case 2063:
                return new ThesaurusOdsStream(responseParameters);
            case 2069:
            case 2070:
            case 2071:
                return new CompilationStream(responseParameters);
            case 2073:
                return new UIOdsStream(responseParameters);
            case 2074:
                return new SphereOdsStream(responseParameters);
            case 2075:
                return new StorageProcessLogTxtStream(responseParameters);
            default:
                return null;
        }
    }

    /**
     * Converts the extraction and its source into an XML StreamSource, then continues as for any
     * other source.
     */
    protected void printHtml(HttpServletResponse reponse, Extraction extraction, Object extractionSource, TransformationKey transformationKey) throws IOException {
        printHtml(reponse, ExtractionXMLWriter.toStreamSource(extraction, extractionSource), transformationKey);
    }

    /**
     * Wraps an XML string that is already built, such as a serialised lexie map, in a reader so it
     * can go through the same XSL path.
     */
    protected void printHtml(HttpServletResponse reponse, String sourceString, TransformationKey transformationKey) throws IOException {
        StringReader stringReader = new StringReader(sourceString);
        StreamSource streamSource = new StreamSource(stringReader);
        printHtml(reponse, streamSource, transformationKey);

    }

    /**
     * Gets the transformer from the user's key for this transformation, sets the localisation and
     * base path parameters, then derives the content type from the stylesheet's own output
     * settings.
     */
    protected void printHtml(HttpServletResponse reponse, StreamSource streamSource, TransformationKey transformationKey) throws IOException {
        XslTransformerKey xslTransformerKey = bdfUser.getXslTransformerKey(transformationKey);
        Transformer transformer = bdfServer.getTransformationManager().getXslTransformer(xslTransformerKey);
        TransformationManager.checkLocalisationParameters(transformer, bdfUser.getLocalisationInfo());
        // The URL templates of the XSLT (fiches/, illustrations/...) start from the base, as in
        // the e-mails, and not from the directory of the output.
        transformer.setParameter(TransformationConstants.BDF_BASEDEFICHESPATH_PARAMETER, bdfUser.getBaseDeFichesURL());
        // A missing output method defaults to xml and a missing encoding to UTF-8. For example,
        // method "html" with no encoding gives "text/html;charset=UTF-8", and any other method,
        // such as "text", gives text/plain.
        String method = transformer.getOutputProperty("method");
        if (method == null) {
            method = "xml";
        }
        String encoding = transformer.getOutputProperty("encoding");
        if (encoding == null) {
            encoding = "UTF-8";
        }
        if (method.equals("xml")) {
            reponse.setContentType(new StringBuffer().append("text/xml;charset=").append(encoding).toString());
        } else if (method.equals("html")) {
            reponse.setContentType(new StringBuffer().append("text/html;charset=").append(encoding).toString());
        } else {
            reponse.setContentType(new StringBuffer().append("text/plain;charset=").append(encoding).toString());
        }
        // The content type is set above, before the output stream is taken, so the header is in
        // place before any transformed byte is written.
        try {
            transformer.transform(streamSource, new StreamResult(reponse.getOutputStream()));
        } catch (TransformerException te) {
            // Transformation errors are rethrown wrapped, because this method declares only
            // IOException.
            throw new NestedTransformerException(te);
        }

    }

    /**
     * Sets UTF-8 XML and writes a declaration, then an optional stylesheet instruction, then the
     * extraction stamped with the current date.
     */
    protected void printXml(HttpServletResponse reponse, Extraction extraction, Object extractionSource, String stylesheetPath) throws IOException {
        reponse.setContentType("text/xml;charset=UTF-8");
        PrintWriter printWriter = reponse.getWriter();
        int nbretabulations = 0;
        XMLUtils.printXMLDeclaration(printWriter);
        if (stylesheetPath != null) {
            // The stylesheet path is made relative with a "../" prefix. For example,
            // "xsl/fiche.xsl" becomes "../xsl/fiche.xsl".
            XMLUtils.printXMLStylesheet(printWriter, "text/xsl", new StringBuffer().append("../").append(stylesheetPath).toString());
            // When a stylesheet instruction is written, the XML writer is built with -999 in place
            // of 0 for this argument.
            nbretabulations = -999;
        }
        ExtractionXMLWriter xmlWriter = new ExtractionXMLWriter(basedefiches, XMLDestinationFactory.newInstance(printWriter), localisationLists, nbretabulations);
        xmlWriter.addExtraction(extraction, new Date(), extractionSource);
        // Closing the writer ends the response body, so nothing more can be added to this response
        // afterwards.
        printWriter.close();
    }

    /**
     * Writes the extraction through the stream transformer chosen for the transformation key and
     * the request's "extension" parameter. When none is found, it sends a not-found error naming
     * the extension and writes nothing else.
     */
    public void writeStream(HttpServletResponse reponse, TransformationKey transformationKey, Extraction extraction, Object extractionSource) throws IOException {
        StreamTransformer streamTransformer = getStreamTransformer(transformationKey);
        if (streamTransformer == null) {
            NotFoundResponse.sendError(reponse, (String) affichageResponseParameters.getParameter("extension"));
            return;
        }
        try {
            Source xmlSource = ExtractionXMLWriter.toStreamSource(extraction, extractionSource);
            // The MIME type comes from the transformer and is set before the output stream is
            // opened.
            reponse.setContentType(streamTransformer.getMimeType());
            streamTransformer.transform(xmlSource, reponse.getOutputStream());
        } catch (TransformerException te) {
            throw new NestedTransformerException(te);
        }

    }

    /**
     * Prefers the user's own key for this transformation and extension and falls back to the
     * default key. It returns whatever the manager gives for that key, and writeStream treats null
     * as not found.
     */
    private StreamTransformer getStreamTransformer(TransformationKey transformationKey) {
        String extension = (String) affichageResponseParameters.getParameter("extension");
        StreamTransformerKey streamTransformerKey = bdfUser.getStreamTransformerKey(transformationKey, extension);
        if (streamTransformerKey == null) {
            streamTransformerKey = StreamTransformerKey.getDefaultStreamTransformerKey(transformationKey, extension);
        }
        return bdfServer.getTransformationManager().getStreamTransformer(streamTransformerKey);
    }

}
