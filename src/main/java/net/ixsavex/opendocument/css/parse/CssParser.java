package net.ixsavex.opendocument.css.parse;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import net.ixsavex.opendocument.css.OdCssLibException;
import net.ixsavex.opendocument.css.elements.ElementMaps;

import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Parser;
import org.w3c.css.sac.helpers.ParserFactory;

/**
 * ClasseUtilitaire pour obtenir un ElementMaps à partir d'un CssSource.
 */

public class CssParser {

    /**
     * Prints the parse problems to standard output.
     */
    public final static ErrorHandler OUT_ERRORHANDLER = new OdCssErrorHandler();

    public static ElementMaps parse(CssSource cssSource) throws IOException {
        return parse(cssSource, OUT_ERRORHANDLER);
    }

    public static ElementMaps parse(CssSource cssSource, ErrorHandler errorHandler) throws IOException {
        Reader reader = cssSource.getReader();
        InputSource inputSource = new InputSource(reader);
        OdCssDocumentHandler documentHandler = new OdCssDocumentHandler();
        ParserFactory factory = new ParserFactory();
        Parser parser;
        try {
            // The SAC implementation is loaded by reflection, so its lookup failures are wrapped
            // as the unchecked OdCssLibException.
            parser = factory.makeParser();
            parser.setDocumentHandler(documentHandler);
            parser.setErrorHandler(errorHandler);
            parser.parseStyleSheet(inputSource);
        } catch (ClassNotFoundException cnfe) {
            throw new OdCssLibException(cnfe);
        } catch (IllegalAccessException iae) {
            throw new OdCssLibException(iae);
        } catch (InstantiationException ie) {
            throw new OdCssLibException(ie);
        } finally {
            reader.close();
        }
        ElementMaps elementMaps = documentHandler.getElementMaps();
        List<String> importList = documentHandler.getImportList();
        int importSize = importList.size();
        if (importSize > 0) {
            // Imports are walked from last to first, so the last declared import is appended
            // first.
            for (int i = importSize - 1; i >= 0; i--) {
                CssSource importCssSource = cssSource.getImportCssSource(importList.get(i));
                if (importCssSource != null) {
                    elementMaps.append(parse(importCssSource, errorHandler));
                }
            }
        }
        return elementMaps;
    }

    public static ElementMaps parse(File file) throws IOException {
        return parse(new FileCssSource(file));
    }

}
