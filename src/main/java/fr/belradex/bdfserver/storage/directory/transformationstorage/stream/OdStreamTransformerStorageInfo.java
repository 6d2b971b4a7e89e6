/*
 * Builds an OpenDocument stream transformer from a directory, in order. First styles.css is
 * regenerated into styles.xml and _content_automaticstyles.xml, and content.txt is compiled into
 * content.xsl. Then those files are checked, read and passed to ODStreamTransformer.Builder. Only
 * content.xsl is required. Every missing, directory, malformed or unreadable file is gathered in
 * one handler, and any error replaces the transformer with a code-2 error.
 */
package fr.belradex.bdfserver.storage.directory.transformationstorage.stream;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.xsltfactory.odcss.BdfServerCssSource;
import fr.belradex.bdfserver.xsltfactory.xslpattern.PatternUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.opendocument.css.elements.ElementMaps;
import net.ixsavex.opendocument.css.output.StylesOutput;
import net.ixsavex.opendocument.css.parse.CssParser;
import net.ixsavex.opendocument.css.parse.CssSource;
import net.ixsavex.opendocument.css.parse.FileCssSource;
import net.ixsavex.opendocument.transform.ODStreamTransformer;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.xml.XMLUtils;

public class OdStreamTransformerStorageInfo extends DirectoryStreamTransformerStorageInfo {

    public OdStreamTransformerStorageInfo() {

    }

    @Override
    protected void process(String extension, File directory, BdfServer bdfServer) throws IOException {
        MessageStreamTransformerErrorHandler streamTransformerErrorHandler = new MessageStreamTransformerErrorHandler();
        File cssFile = new File(directory, "styles.css");
        // The CSS and pattern steps come first so that the files read below are the ones generated
        // from them.
        if (cssFile.exists()) {
            processCss(cssFile, bdfServer);
        }
        File patternFile = new File(directory, "content.txt");
        if (patternFile.exists()) {
            // The handler returned by the pattern step is not examined here; only the content.xsl
            // it leaves behind is checked below.
            processPattern(patternFile, bdfServer);
        }
        File xslFile = new File(directory, "content.xsl");
        ODStreamTransformer.Builder builder = new ODStreamTransformer.Builder(extension);
        byte[] stylesXmlContent = testFile(directory, "styles.xml", streamTransformerErrorHandler, false);
        if (stylesXmlContent != null) {
            builder.setStyles(stylesXmlContent);
        }
        byte[] contentAutoStylesXmlContent = testFile(directory, "_content_automaticstyles.xml", streamTransformerErrorHandler, false);
        if (contentAutoStylesXmlContent != null) {
            builder.setContentAutomaticStyles(contentAutoStylesXmlContent);
        }
        // Only the content stylesheet is required, so its absence alone is reported as a missing
        // resource.
        byte[] contentXslContent = testFile(directory, "content.xsl", streamTransformerErrorHandler, true);
        if (contentXslContent != null) {
            builder.setURIResolver(bdfServer.getURIResolver());
            // The file URI serves as the content's location for the URI resolver set just above.
            builder.setContentURI(new File(directory, "content.xsl").toURI().toString());
            builder.setStreamTransformerErrorHandler(streamTransformerErrorHandler);
            builder.setContentXsl(contentXslContent);
        }
        // Errors from all three files are reported together, since testFile keeps going after each
        // failure.
        if (streamTransformerErrorHandler.hasError()) {
            setTransformerError(streamTransformerErrorHandler.getErrorMessage());
        } else {
            setStreamTransformer(builder.toODStreamTransformer());
        }
    }

    /**
     * Returns the file's bytes, or null after reporting why not. An optional missing file returns
     * null with no report, while a required one is reported as missing. A directory, a failed XML
     * check or a read error are always reported.
     */
    private byte[] testFile(File directory, String fileName, MessageStreamTransformerErrorHandler streamTransformerErrorHandler, boolean isRequired) {
        File file = new File(directory, fileName);
        if (!file.exists()) {
            if (isRequired) {
                streamTransformerErrorHandler.missingResourceError(file.toURI().toString());
            }
            return null;
        }
        if (file.isDirectory()) {
            streamTransformerErrorHandler.wrongResourceError(file.toURI().toString(), "directory URI");
            return null;
        }
        Object test = XMLUtils.testXml(file);
        if (!test.equals(Boolean.TRUE)) {
            streamTransformerErrorHandler.wrongResourceError(file.toURI().toString(), "XML check error :: " + test.toString());
            return null;
        }
        byte[] bytes;
        try (InputStream is = new FileInputStream(file)) {
            bytes = IOUtils.toByteArray(is);
            return bytes;
        } catch (IOException ioe) {
            streamTransformerErrorHandler.wrongResourceError(file.toURI().toString(), ioe.getMessage());
            return null;
        }

    }

    /**
     * Parses the CSS once, then writes both the shared styles and the content's automatic styles
     * next to it, replacing the files that process reads.
     */
    private void processCss(File cssFile, BdfServer bdfServer) throws IOException {
        File stylesXmlFile = new File(cssFile.getParentFile(), "styles.xml");
        File contentAutomaticStylesXmlFile = new File(cssFile.getParentFile(), "_content_automaticstyles.xml");
        CssSource cssSource = new InternalCssSource(cssFile, bdfServer);
        ElementMaps elementMaps = CssParser.parse(cssSource);
        StylesOutput.write(stylesXmlFile, elementMaps);
        StylesOutput.writeAutomaticStyles(contentAutomaticStylesXmlFile, elementMaps);
    }

    private void processPattern(File patternFile, BdfServer bdfServer) throws IOException {
        PatternUtils.processPattern(patternFile, "content.xsl", bdfServer);
    }


    /**
     * CSS source whose imports first check for the server's special URLs and otherwise resolve to
     * files. A missing file gives null, and nested imports follow the same rules because each
     * import is again an InternalCssSource.
     */
    private class InternalCssSource extends FileCssSource {

        private BdfServer bdfServer;

        InternalCssSource(File cssFile, BdfServer bdfServer) {
            super(cssFile);
            this.bdfServer = bdfServer;
        }

        @Override
        public CssSource getImportCssSource(String url) {
            if (BdfServerCssSource.isBdfServerCssSourceUrl(url)) {
                return BdfServerCssSource.getBdfServerCssSource(url, bdfServer);
            }
            File cssFile = getFile(url);
            if (!cssFile.exists()) {
                return null;
            }
            return new InternalCssSource(cssFile, bdfServer);
        }

    }

}
