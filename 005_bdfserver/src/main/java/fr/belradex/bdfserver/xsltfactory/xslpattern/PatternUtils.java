/*
 * Turns pattern text into an XSLT stylesheet string and can write it to disk. processPattern reads
 * a UTF-8 pattern file and passes its text to getStyleSheet. It writes the result next to the
 * input only when the error handler recorded no error, and returns the handler either way so
 * callers can read errors and warnings. getStyleSheet points a PatternXSLTResolver at an in-memory
 * buffer, attaches a BdfCustomResolver built from the server and the pattern's directory, then
 * parses.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.text.insertpattern.api.ErrorHandler;
import net.ixsavex.util.xml.PatternXSLTResolver;

public class PatternUtils implements XSLTFactoryConstants {

    private PatternUtils() {

    }

    public static PatternErrorHandler processPattern(File fileIn, String extension, BdfServer bdfServer) throws IOException {
        PatternErrorHandler patternErrorHandler = new PatternErrorHandler();
        InputStream is = new FileInputStream(fileIn);
        String pattern;
        try {
            pattern = IOUtils.toString(is, "UTF-8");
        } finally {
            is.close();
        }
        String xslfile = getStyleSheet(bdfServer, pattern, patternErrorHandler, fileIn.getParentFile());
        if (!patternErrorHandler.hasError()) {
            // The output file name is the extension argument itself, placed in the pattern's
            // directory, so an existing file of that name is overwritten.
            File fileOut = new File(fileIn.getParentFile(), extension);
            StringReader reader = new StringReader(xslfile);
            OutputStream os = new FileOutputStream(fileOut);
            try {
                IOUtils.copy(reader, os, "UTF-8");
            } finally {
                os.close();
            }
        }
        return patternErrorHandler;

    }

    public static String getStyleSheet(BdfServer bdfServer, String pattern, ErrorHandler handler, File pattern_dir) {
        StringBuilder buf = new StringBuilder();
        PatternXSLTResolver resolver = new PatternXSLTResolver();
        resolver.setAppendable(buf, 0);
        new BdfCustomResolver(bdfServer, pattern_dir).setPatternXSLTResolver(resolver);
        StringReader reader = new StringReader(pattern);
        try {
            // Pattern problems are reported through handler. An IOException is caught and dropped,
            // and whatever was written to buf up to that point is returned.
            resolver.parse(reader, handler);
        } catch (IOException ignore) {
        }

        return buf.toString();
    }

}
