/*
 * Turns a CssSource into ElementMaps by running a SAC parser with OdCssDocumentHandler over its
 * reader, then following the @import URIs that the handler collected. Each import is resolved
 * through getImportCssSource, parsed recursively with the same error handler, and its maps are
 * appended to the importing sheet's maps. The public overloads only supply defaults: a file
 * source, the standard-output handler and an empty import set.
 */
package net.ixsavex.opendocument.css.parse;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        return parse(cssSource, errorHandler, new HashSet<String>());
    }

    /**
     * importSet holds the imports of the sources being parsed above this one: an import already
     * there (a stylesheet that imports itself, or two that import each other) is skipped.
     */
    private static ElementMaps parse(CssSource cssSource, ErrorHandler errorHandler, Set<String> importSet) throws IOException {
        Reader reader = cssSource.getReader();
        InputSource inputSource = new InputSource(reader);
        OdCssDocumentHandler documentHandler = new OdCssDocumentHandler();
        // The SAC ParserFactory creates the parser by reflection, so its reflective failures are
        // rethrown as the library's unchecked exception.
        ParserFactory factory = new ParserFactory();
        Parser parser;
        try {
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
            // Closing here releases the source's reader even when parsing throws.
            reader.close();
        }
        ElementMaps elementMaps = documentHandler.getElementMaps();
        List<String> importList = documentHandler.getImportList();
        int importSize = importList.size();
        if (importSize > 0) {
            for (int i = importSize - 1; i >= 0; i--) {
                String importUri = importList.get(i);
                CssSource importCssSource = cssSource.getImportCssSource(importUri);
                // The set holds the URI strings on the current import chain only, and the
                // top-level source is not in it. If a.css imports b.css, which imports a.css, then
                // a.css is parsed a second time under b.css before its repeat import of b.css is
                // stopped.
                if ((importCssSource != null) && (importSet.add(importUri))) {
                    elementMaps.append(parse(importCssSource, errorHandler, importSet));
                    // Removing the URI after the call lets sibling sheets import it again, so a
                    // sheet imported by two others is parsed twice.
                    importSet.remove(importUri);
                }
            }
        }
        return elementMaps;
    }

    public static ElementMaps parse(File file) throws IOException {
        return parse(new FileCssSource(file));
    }

}
