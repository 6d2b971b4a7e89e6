/*
 * Wraps a SpreadSheetXMLWriter as a zip entry source. writeEntry points the writer at the entry's
 * stream through a UTF-8 XML destination with zero indentation, then runs start, printTable and
 * end in that order.
 */
package fr.belradex.bdf.odsexport;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import net.ixsavex.opendocument.io.ZipEntrySource;
import net.ixsavex.util.xml.XMLDestination;
import net.ixsavex.util.xml.XMLDestinationFactory;

public class SpreadSheetZipEntrySource implements ZipEntrySource {

    SpreadSheetXMLWriter spreadSheetXMLWriter;

    public SpreadSheetZipEntrySource(SpreadSheetXMLWriter spreadSheetXMLWriter) {
        this.spreadSheetXMLWriter = spreadSheetXMLWriter;
    }

    @Override
    public void writeEntry(OutputStream outputStream) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        XMLDestination xmlDestination = XMLDestinationFactory.newInstance(writer);
        spreadSheetXMLWriter.setXmlDestination(xmlDestination);
        spreadSheetXMLWriter.setIndentLength(0);
        spreadSheetXMLWriter.start();
        spreadSheetXMLWriter.printTable();
        spreadSheetXMLWriter.end();
        // The BufferedWriter is not closed here, so without this flush the end of the XML could
        // stay in its buffer when the entry is finished.
        writer.flush();
    }
}
