/*
 * Turns a text pattern into an XSLT stylesheet. processPattern reads the pattern file as UTF-8 and
 * converts it with getStyleSheet, using the file's directory. It writes the result next to the
 * source under destinationName only when the handler recorded no error. The handler is returned
 * either way, so the caller can read both errors and warnings.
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
import java.io.StringWriter;

import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.text.insertpattern.api.ErrorHandler;
import net.ixsavex.util.xml.PatternXSLTResolver;
import net.ixsavex.util.xml.XMLDestination;
import net.ixsavex.util.xml.XMLDestinationFactory;

public class PatternUtils implements XSLTFactoryConstants {

	private PatternUtils() {
	}
        
        public static PatternErrorHandler processPattern(File txtFile, String destinationName, BdfServer bdfServer) throws IOException {
                PatternErrorHandler patternErrorHandler =new PatternErrorHandler();
                String pattern;
                try (InputStream inputStream = new FileInputStream(txtFile)) {
                        pattern = IOUtils.toString(inputStream, "UTF-8");
                }
                String xsl =getStyleSheet(bdfServer, pattern, patternErrorHandler, txtFile.getParentFile());
		if (!patternErrorHandler.hasError()) {
                        File xslFile = new File(txtFile.getParentFile(),destinationName);
			StringReader reader = new StringReader(xsl);
			try (OutputStream outputStream = new FileOutputStream(xslFile)) {
				IOUtils.copy(reader, outputStream, "UTF-8");
			}
		}
                return patternErrorHandler;
        }

	/**
	 * Connects a PatternXSLTResolver to an XMLDestination backed by a StringWriter. It hands that
	 * resolver to a BdfCustomResolver built from the server and directory, then parses the pattern
	 * with the given handler. An IOException from parsing is caught, and whatever had been written
	 * by then is returned.
	 */
	public static String getStyleSheet(BdfServer bdfServer, String pattern, ErrorHandler errorHandler, File parentFile) {
		StringWriter stringWriter = new StringWriter();
		XMLDestination destination = XMLDestinationFactory.newInstance(stringWriter);
		PatternXSLTResolver xsltResolver = new PatternXSLTResolver();
		xsltResolver.setXMLDestination(destination, 0);
		BdfCustomResolver bdfCustomResolver = new BdfCustomResolver(bdfServer, parentFile);
		bdfCustomResolver.setPatternXSLTResolver(xsltResolver);
		StringReader sr = new StringReader(pattern);
		try {
			xsltResolver.parse(sr, errorHandler);
		} catch (IOException ioe) {
		}
		return stringWriter.toString();
	}
}
