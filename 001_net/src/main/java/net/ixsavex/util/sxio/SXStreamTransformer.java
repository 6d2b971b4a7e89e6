/*
 * Builds an XSLT-based stream transformer from a directory that holds styles.xml and content.xsl.
 * Each call then runs the compiled stylesheet over a source and hands its output, together with
 * the saved styles, to SXIO.write. buildFromDirectory is the only way to create one: it copies
 * styles.xml to a temporary file, compiles content.xsl into Templates, and returns an instance
 * only when both steps succeed. Each transform call creates a fresh Transformer from the shared
 * Templates and a fresh styles source that reads the temporary file, so the directory itself is
 * read only once.
 */
package net.ixsavex.util.sxio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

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
    /**
     * Compiled form of content.xsl; a new Transformer is derived from it on each transform call.
     */
    private Templates contentTemplate;

    private SXStreamTransformer(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    /**
     * Copies the styles into a new temporary file in the default temp directory, so later
     * transforms no longer depend on the source directory. The temp file's output stream is closed
     * even if copying fails.
     */
    private void initStyles(InputStream inputStream) throws IOException {
        stylesFile = File.createTempFile("styles", ".xml");
        OutputStream outputStream = new FileOutputStream(stylesFile);
        try {
            IOUtils.copy(inputStream, outputStream);
        } finally {
            outputStream.close();
        }
    }

    private void initTemplates(Source source) throws TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        contentTemplate = transformerFactory.newTemplates(source);
    }

    /**
     * Every problem goes to the error handler rather than being thrown, and both files are checked
     * even after the first fails, so one call can report two problems. For example, an empty
     * directory yields two missingResourceError calls and a null result. An IOException while
     * copying styles.xml is not caught and propagates.
     */
    public static SXStreamTransformer buildFromDirectory(String extension, File dir, StreamTransformerErrorHandler errorHandler) throws IOException {
        String mimeType = SXIO.getMimeType(extension);
        // An extension for which SXIO returns an empty MIME type is rejected here, before any file
        // is read.
        if (mimeType.length() == 0) {
            throw new IllegalArgumentException("wrong extension = " + extension);
        }
        boolean error = false;
        SXStreamTransformer streamTransformer = new SXStreamTransformer(extension, mimeType);
        File stylesFile = new File(dir, "styles.xml");
        File contentFile = new File(dir, "content.xsl");
        if (!stylesFile.exists()) {
            errorHandler.missingResourceError(stylesFile.toURI().toString());
            error = true;
        } else if (stylesFile.isDirectory()) {
            errorHandler.missingResourceError(stylesFile.toURI().toString());
            error = true;
        } else {
            FileInputStream inputStream = new FileInputStream(stylesFile);
            try {
                streamTransformer.initStyles(inputStream);
            } finally {
                inputStream.close();
            }
        }
        if (!contentFile.exists()) {
            errorHandler.missingResourceError(contentFile.toURI().toString());
            error = true;
        } else if (contentFile.isDirectory()) {
            errorHandler.missingResourceError(contentFile.toURI().toString());
            error = true;
        } else {
            try{
                streamTransformer.initTemplates(new StreamSource(contentFile));
            }catch(TransformerException te){
                errorHandler.wrongResourceError(contentFile.toURI().toString(),te.getMessageAndLocation());
                error=true;
            }
        }
        // A null return is the only failure signal for resource problems, so callers must check
        // it.
        if (error) {
            return null;
        } else {
            return streamTransformer;
        }
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public String getMimeType() {
        return mimeType;
    }


    public void transform(Source source, OutputStream outputStream, Map parameters) throws TransformerException {
        Transformer transformer = contentTemplate.newTransformer();
        // Each entry becomes a stylesheet parameter; a key that is not a String makes the cast
        // throw ClassCastException.
        for (Map.Entry entry : ((Set<Map.Entry>) parameters.entrySet())) {
            transformer.setParameter((String) entry.getKey(), entry.getValue());
        }
        // The extension doubles as the format name passed to SXIO.
        TransformSXContentSource contentSource = new TransformSXContentSource(extension, transformer, source);
        // Styles are re-read from the temporary file on every call and always declared as UTF-8.
        InputStreamSXStylesSource stylesSource = new InputStreamSXStylesSource(stylesFile, "UTF-8");

        try {
            SXIO.write(outputStream, contentSource, stylesSource);
        } catch (SXIOException sxioe) {
            Throwable cause = sxioe.getCause();
            if (cause != null) {
                if (cause instanceof TransformerException) {
                    throw (TransformerException) cause;
                } else {
                    throw new TransformerException(cause);
                }
            } else {
                throw new TransformerException(sxioe);
            }
        }
    }
}
