/*
 * Builds a stream transformer from a directory holding styles.xml and content.xsl, then turns XML
 * sources into SXIO output for the extension's format. The factory copies styles.xml to a
 * temporary file and compiles content.xsl into Templates. Each transform call creates a fresh
 * Transformer from those Templates, pairs its result as content with the copied styles, and hands
 * both to SXIO.write. Problems in either resource are reported to the error handler rather than
 * thrown, and the factory then returns null.
 */
package net.ixsavex.util.sxio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.io.StreamTransformerErrorHandler;

public class SXStreamTransformer implements StreamTransformer {

    private String extension;
    private String mimeType;
    private String name;
    private File stylesFile;
    private Templates contentTemplate;

    private SXStreamTransformer(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    /**
     * Because the styles are copied to a temp file, later transforms read the snapshot taken here,
     * not the file in the directory.
     */
    private void initStyles(InputStream stylesInputStream) throws IOException {
        stylesFile = File.createTempFile("styles", ".xml");
        OutputStream outputStream = new FileOutputStream(stylesFile);
        try {
            IOUtils.copy(stylesInputStream, outputStream);
        } finally {
            outputStream.close();
        }
    }

    private void initTemplates(Source source) throws TransformerException {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        this.contentTemplate = tFactory.newTemplates(source);
    }

    public static SXStreamTransformer buildFromDirectory(String extension, File sxDirectory, StreamTransformerErrorHandler streamTransformerErrorHandler) throws IOException {
        String mimeType = SXIO.getMimeType(extension);
        // An empty mime type is treated as an unsupported extension.
        if (mimeType.length() == 0) {
            throw new IllegalArgumentException("wrong extension = " + extension);
        }
        SXStreamTransformer sxStreamTransformer = new SXStreamTransformer(extension, mimeType);
        File stylesFile = new File(sxDirectory, "styles.xml");
        File contentFile = new File(sxDirectory, "content.xsl");
        // Both resources are checked even after the first fails, so the handler hears about every
        // problem in one call. Any error makes the result null.
        boolean error = false;
        if (!stylesFile.exists()) {
            streamTransformerErrorHandler.missingResourceError(stylesFile.toURI().toString());
            error = true;
        } else if (stylesFile.isDirectory()) {
            streamTransformerErrorHandler.missingResourceError(stylesFile.toURI().toString());
            error = true;
        } else {
            FileInputStream stylesInputStream = new FileInputStream(stylesFile);
            try {
                sxStreamTransformer.initStyles(stylesInputStream);
            } finally {
                stylesInputStream.close();
            }
        }
        if (!contentFile.exists()) {
            streamTransformerErrorHandler.missingResourceError(contentFile.toURI().toString());
            error = true;
        } else if (contentFile.isDirectory()) {
            streamTransformerErrorHandler.missingResourceError(contentFile.toURI().toString());
            error = true;
        } else {
            try {
                sxStreamTransformer.initTemplates(new StreamSource(contentFile));
            } catch (TransformerException te) {
                // A stylesheet that does not compile is reported as a wrong resource with its
                // message and location; it is not thrown.
                streamTransformerErrorHandler.wrongResourceError(contentFile.toURI().toString(), te.getMessageAndLocation());
                error = true;
            }
        }
        if (error) {
            return null;
        } else {
            return sxStreamTransformer;
        }
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void transform(Source source, OutputStream outputStream) throws TransformerException {
        transform(source, outputStream, Collections.EMPTY_MAP);
    }

    /**
     * Templates are compiled once, and a new Transformer per call keeps parameters set in one call
     * out of the next. Parameter keys must be Strings, or the cast throws ClassCastException.
     */
    @Override
    public void transform(Source source, OutputStream outputStream, Map parameters) throws TransformerException {
        Transformer transformer = contentTemplate.newTransformer();
        for (Object key : parameters.keySet()) {
            transformer.setParameter((String) key, parameters.get(key));
        }
        SXContentSource sxContentSource = new TransformSXContentSource(extension, transformer, source);
        SXStylesSource sxStylesSource = new InputStreamSXStylesSource(stylesFile, "UTF-8");
        try {
            // SXIO.write reports failures as SXIOException, and its cause is unwrapped. A
            // TransformerException from the stylesheet reaches the caller unchanged, other causes
            // are wrapped, and an exception with no cause is wrapped itself.
            SXIO.write(outputStream, sxContentSource, sxStylesSource);
        } catch (SXIOException sxioe) {
            Throwable exception = sxioe.getCause();
            if (exception != null) {
                if (exception instanceof TransformerException) {
                    throw (TransformerException) exception;
                } else {
                    throw new TransformerException(exception);
                }
            } else {
                throw new TransformerException(sxioe);
            }
        }
    }
}
