/*
 * Turns an XML source into a complete OpenDocument file: a compiled XSL stylesheet produces
 * content.xml and OdZip packages it with the styles. The nested Builder fixes the kind from an
 * extension, loads styles and the stylesheet, and hands back the instance it configures. Each
 * transform call creates a Transformer from the shared Templates, adds parameters, the internal
 * resolver and the error listener, and uses it as the content source of a fresh OdZip. The
 * resolver lets the stylesheet read the configured styles under fixed names.
 */
package net.ixsavex.opendocument.transform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.opendocument.io.ByteArrayZipEntrySource;
import net.ixsavex.opendocument.io.FileZipEntrySource;
import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.opendocument.io.OdZip;
import net.ixsavex.opendocument.io.TransformZipEntrySource;
import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.io.StreamTransformerErrorHandler;
import net.ixsavex.util.io.TransformerErrorListener;

public class ODStreamTransformer implements StreamTransformer {

    private short odType;
    private String extension;
    private String mimeType;
    private String name;
    /**
     * This is compiled once by the Builder and reused, and transform reads it directly, so
     * setContentXsl must succeed before the first transform.
     */
    private Templates contentTemplate;
    /**
     * Each setStyles overload clears the other field, so at most one of stylesByteArray and
     * stylesFile holds styles. With neither set, OdZip writes its empty styles.
     */
    private byte[] stylesByteArray;
    private byte[] contentAutomaticStylesByteArray;
    private File stylesFile;
    /**
     * The factory uses this resolver at compile time and each Transformer uses it at run time, so
     * a custom resolver set through the Builder applies to both.
     */
    private InternalURIResolver internalURIResolver = new InternalURIResolver();
    private TransformerErrorListener internalErrorListener = new TransformerErrorListener();

    /**
     * An unknown extension throws IllegalArgumentException from getOdType here, so no Builder
     * exists for it. The MIME type is fixed from the resulting code.
     */
    private ODStreamTransformer(String extension) {
        this.extension = extension;
        this.odType = OdUtils.getOdType(extension);
        this.mimeType = OdUtils.getMimeType(odType);
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getExtension() {
        return extension;
    }

    public String getName() {
        return name;
    }

    /**
     * Delegates with an empty map, so no stylesheet parameters are set.
     */
    public void transform(Source source, OutputStream outputStream) throws TransformerException {
        transform(source, outputStream, Collections.EMPTY_MAP);
    }

    public void transform(Source source, OutputStream outputStream, Map parameters) throws TransformerException {
        OdZip odZip = new OdZip();
        odZip.setOdtype(odType);
        if (stylesByteArray != null) {
            odZip.setStylesZipEntrySource(new ByteArrayZipEntrySource(stylesByteArray));
        } else if (stylesFile != null) {
            odZip.setStylesZipEntrySource(new FileZipEntrySource(stylesFile));
        }
        // A fresh Transformer per call keeps parameters from one run out of the next, while the
        // Templates is reused.
        Transformer transformer = contentTemplate.newTransformer();
        transformer.setURIResolver(internalURIResolver);
        transformer.setErrorListener(internalErrorListener);
        // Keys are cast to String, so a non-String key fails with ClassCastException.
        for (Object key : parameters.keySet()) {
            transformer.setParameter((String) key, parameters.get(key));
        }
        TransformZipEntrySource transformZipEntrySource = new TransformZipEntrySource(transformer, source);
        odZip.setContentZipEntrySource(transformZipEntrySource);
        // Content errors arrive here either as an IOException, rewrapped as TransformerException,
        // or as a NestedTransformerException, whose inner TransformerException is rethrown.
        try {
            odZip.zip(outputStream);
        } catch (IOException ioe) {
            throw new TransformerException(ioe);
        } catch (NestedTransformerException nte) {
            throw nte.getTransformerException();
        }
    }


    public static class Builder {

        private ODStreamTransformer odStreamTransformer;
        private StreamTransformerErrorHandler streamTransformerErrorHandler;
        private String contentURI;
        private TransformerErrorListener factoryErrorListener = new TransformerErrorListener();

        public Builder(String extension) {
            odStreamTransformer = new ODStreamTransformer(extension);
        }

        /**
         * Returns the very object the Builder keeps configuring, so later setter calls still
         * change it.
         */
        public ODStreamTransformer toODStreamTransformer() {
            return odStreamTransformer;
        }

        /**
         * The stream is read fully into memory, so the same styles go into each archive.
         */
        public void setStyles(InputStream inputStream) throws IOException {
            setStyles(IOUtils.toByteArray(inputStream));
        }

        public void setStyles(byte[] byteArray) {
            odStreamTransformer.stylesByteArray = byteArray;
            odStreamTransformer.stylesFile = null;
        }

        public void setStyles(File stylesFile) {
            odStreamTransformer.stylesByteArray = null;
            odStreamTransformer.stylesFile = stylesFile;
        }

        public void setContentAutomaticStyles(InputStream inputStream) throws IOException {
            setContentAutomaticStyles(IOUtils.toByteArray(inputStream));
        }

        /**
         * The resolver alone uses these bytes, serving them to the stylesheet as
         * _content_automaticstyles.xml; transform does not add them to the archive.
         */
        public void setContentAutomaticStyles(byte[] byteArray) throws IOException {
            odStreamTransformer.contentAutomaticStylesByteArray = byteArray;
        }

        public void setContentXsl(byte[] byteArray) {
            StreamSource streamSource = new StreamSource(new ByteArrayInputStream(byteArray));
            initTemplates(streamSource);
        }

        public void setContentXsl(InputStream inputStream) {
            StreamSource streamSource = new StreamSource(inputStream);
            initTemplates(streamSource);
        }

        /**
         * Call this before setContentXsl so that imports during compilation can also reach the
         * custom resolver.
         */
        public void setURIResolver(URIResolver uriResolver) {
            odStreamTransformer.internalURIResolver.setURIResolver(uriResolver);
        }

        /**
         * One custom listener serves both compilation and later transforms, so set it before
         * setContentXsl if it should see compile errors.
         */
        public void setErrorListener(ErrorListener errorListener) {
            factoryErrorListener.setCustomErrorListener(errorListener);
            odStreamTransformer.internalErrorListener.setCustomErrorListener(errorListener);
        }

        /**
         * Compiles the stylesheet through the internal resolver. Collected errors go to the error
         * handler together with contentURI, so setStreamTransformerErrorHandler and setContentURI
         * must come before setContentXsl. A failed compile leaves contentTemplate as it was.
         */
        private void initTemplates(Source source) {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            tFactory.setURIResolver(odStreamTransformer.internalURIResolver);
            tFactory.setErrorListener(factoryErrorListener);
            try {
                odStreamTransformer.contentTemplate = tFactory.newTemplates(source);
            } catch (TransformerException te) {
                factoryErrorListener.checkFatalTransformerException(te);
            }
            if (factoryErrorListener.hasError()) {
                streamTransformerErrorHandler.wrongResourceError(contentURI, "XSL error :: " + factoryErrorListener.getErrorMessage());
            }
        }

        public void setStreamTransformerErrorHandler(StreamTransformerErrorHandler streamTransformerErrorHandler) {
            this.streamTransformerErrorHandler = streamTransformerErrorHandler;
        }

        public void setContentURI(String contentURI) {
            this.contentURI = contentURI;
        }


    }

    public byte[] getStylesByteArray() {
        return stylesByteArray;
    }

    public byte[] getContentAutomaticStylesByteArray() {
        return contentAutomaticStylesByteArray;
    }

    public File getStylesFile() {
        return stylesFile;
    }


    private static StreamSource getStreamSource(byte[] byteArray) {
        return new StreamSource(new ByteArrayInputStream(byteArray));
    }


    private class InternalURIResolver implements URIResolver {

        private URIResolver customURIResolver;


        private InternalURIResolver() {
        }

        private void setURIResolver(URIResolver customURIResolver) {
            this.customURIResolver = customURIResolver;
        }

        /**
         * Serves two fixed names from memory: _content_automaticstyles.xml from the automatic
         * styles array, and styles.xml from the styles array or else the styles file. Unmatched
         * names, or names with no data, go to the custom resolver if one is set. Returning null
         * leaves resolution to the processor's default.
         */
        public Source resolve(String href, String base) throws TransformerException {
            if (href.equals("_content_automaticstyles.xml")) {
                byte[] byteArray = getContentAutomaticStylesByteArray();
                if (byteArray != null) {
                    return getStreamSource(byteArray);
                }
            } else if (href.equals("styles.xml")) {
                byte[] byteArray = getStylesByteArray();
                if (byteArray != null) {
                    return getStreamSource(byteArray);
                }
                File stylesFile = getStylesFile();
                if (stylesFile != null) {
                    return new StreamSource(stylesFile);
                }
            }
            if (customURIResolver != null) {
                return customURIResolver.resolve(href, base);
            }
            return null;
        }
    }

}
