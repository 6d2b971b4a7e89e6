/*
 * Writes the style elements held by an ElementMaps as UTF-8 XML through a StylesXMLWriter, in one
 * of two forms: a full styles document, or an office:automatic-styles fragment with only the table
 * families. Each public entry point builds a private instance around a buffered writer, then runs
 * an opening step, a writing step and a closing step in that order, and flushes. The File
 * overloads open a stream, delegate to the stream overloads, and close it afterwards; the
 * OutputStream overloads flush but leave the caller's stream open.
 */
package net.ixsavex.opendocument.css.output;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.ixsavex.opendocument.css.elements.ElementMaps;
import net.ixsavex.opendocument.css.elements.ListStyleElement;
import net.ixsavex.opendocument.css.elements.StyleElement;

public class StylesOutput {

    /**
     * The one writer that every private step appends to; it is set once by the constructor, so
     * each instance produces a single output.
     */
    StylesXMLWriter stylesWriter;


    private StylesOutput(Writer writer) throws IOException {
        stylesWriter = new StylesXMLWriter(writer, 0);
    }

    /**
     * Must run before writeStyles so that the elements land inside the opened styles element;
     * close() ends the two elements in the reverse order.
     */
    private void start() throws IOException {
        stylesWriter.appendXMLDeclaration();
        stylesWriter.openStyleDocument();
        stylesWriter.openStyles();
    }

    private void close() throws IOException {
        stylesWriter.closeStyles();
        stylesWriter.closeStyleDocument();
    }

    /**
     * In the fragment form the root element is office:automatic-styles itself, so the namespace
     * attributes go on it, after the XML declaration.
     */
    private void startAutomaticStyles() throws IOException {
        stylesWriter.appendXMLDeclaration();
        stylesWriter.startOpenTag("office:automatic-styles");
        stylesWriter.appendNameSpaceAttributes();
        stylesWriter.endOpenTag();
    }

    private void closeAutomaticStyles() throws IOException {
        stylesWriter.closeTag("office:automatic-styles");
    }

    /**
     * Only the table, table-column, table-cell and table-row families are written here; paragraph,
     * text, the H-map values and list styles are left out of the fragment.
     */
    private void writeAutomaticStyles(ElementMaps elementMaps) throws IOException {
        writeStyles(elementMaps, "table");
        writeStyles(elementMaps, "table-column");
        writeStyles(elementMaps, "table-cell");
        writeStyles(elementMaps, "table-row");
    }

    /**
     * Output order is the H-map values first, then the families paragraph, text, table,
     * table-column, table-cell and table-row, and list styles last, in the list map's iteration
     * order.
     */
    private void writeStyles(ElementMaps elementMaps) throws IOException {
        writeStyles(elementMaps.getHMap().values());
    	writeStyles(elementMaps, "paragraph");
        writeStyles(elementMaps, "text");
        writeStyles(elementMaps, "table");
        writeStyles(elementMaps, "table-column");
        writeStyles(elementMaps, "table-cell");
        writeStyles(elementMaps, "table-row");
        Map map = elementMaps.getListStyleMap();
        ListStyleElement listStyleElement;
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            listStyleElement = (ListStyleElement) it.next();
            stylesWriter.addListStyleElement(listStyleElement);
        }
    }

    
    /**
     * A family whose map is null or empty writes nothing and raises no error, so callers need not
     * check which families exist.
     */
    private void writeStyles(ElementMaps elementMaps, String family) throws IOException {
        Map map = elementMaps.getFamilyMap(family);
        if ((map == null) || (map.size() == 0)) {
            return;
        }
        writeStyles(map.values());
    }

    /**
     * Each value is cast to StyleElement, so a value of any other type throws ClassCastException
     * partway through the output.
     */
    private void writeStyles(Collection collection) throws IOException {
        StyleElement styleElement;
        for (Iterator it = collection.iterator(); it.hasNext();) {
            styleElement = (StyleElement) it.next();
            stylesWriter.addStyleElement(styleElement);
        }
    }

    public static void write(java.io.OutputStream outputStream, ElementMaps elementMaps) throws IOException {
        BufferedWriter bufwriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        StylesOutput stylesOutput = new StylesOutput(bufwriter);
        stylesOutput.start();
        stylesOutput.writeStyles(elementMaps);
        stylesOutput.close();
        // The buffered writer is never closed here, so without this flush the last buffered part
        // of the XML would never reach the stream.
        bufwriter.flush();
    }

    public static void writeAutomaticStyles(OutputStream outputStream, ElementMaps elementMaps) throws IOException {
        BufferedWriter bufwriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        StylesOutput stylesOutput = new StylesOutput(bufwriter);
        stylesOutput.startAutomaticStyles();
        stylesOutput.writeAutomaticStyles(elementMaps);
        stylesOutput.closeAutomaticStyles();
        bufwriter.flush();
    }

    public static void write(File file, ElementMaps elementMaps) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            write(os, elementMaps);
        } finally {
            // The finally block closes the file stream even when writing throws.
            os.close();
        }
    }

    public static void writeAutomaticStyles(File file, ElementMaps elementMaps) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            writeAutomaticStyles(os, elementMaps);
        } finally {
            os.close();
        }
    }

}
