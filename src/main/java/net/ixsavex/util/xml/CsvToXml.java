/*
 * Converts CSV text into a UTF-8 XML document: a csv root holding one line element per parsed
 * record, and inside it numbered value elements with the field text escaped. printXml(Reader)
 * wraps the reader in a CSVParser and hands off to printXml(CSVParse), which writes the
 * declaration and root and calls printLine for each record, which calls printValue for each field.
 * The tabulations argument is the starting depth passed to XMLUtils.writeTabs, and each nesting
 * level adds one.
 */
package net.ixsavex.util.xml;

import com.Ostermiller.util.CSVParse;
import com.Ostermiller.util.CSVParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class CsvToXml {

    public CsvToXml() {
    }

    /**
     * Converts one fixed CSV file to an XML file in the same folder. The nested try blocks close
     * the output stream first and the reader last, and still close the reader if opening the
     * output fails.
     */
    public static void main(String[] args) throws IOException {
        File source = new File("/home/user/java/xsl/carto-d/irenees.csv");
        File destination = new File("/home/user/java/xsl/carto-d/irenees.xml");
        InputStreamReader reader = new InputStreamReader(new FileInputStream(source), "UTF-8");
        try {
            OutputStream outputStream = new FileOutputStream(destination);
            try {
                CsvToXml csvToXml = new CsvToXml();
                csvToXml.printXml(reader, outputStream, 0);
            } finally {
                outputStream.close();
            }
        } finally {
            reader.close();
        }
    }

    public void printXml(Reader reader, OutputStream outputStream, int tabulations) throws IOException {
        CSVParser csvParser = new CSVParser(reader);
        printXml(csvParser, outputStream, tabulations);
    }

    public void printXml(CSVParse csvParse, OutputStream outputStream, int tabulations) throws IOException {
        // The writer encodes as UTF-8 to match the encoding named in the declaration written on
        // the next line.
        BufferedWriter bufwriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        bufwriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        XMLUtils.writeTabs(bufwriter, tabulations);
        bufwriter.write("<csv>");
        String[] line;
        // getLine returns null at end of input, so an empty source still yields an empty csv root.
        while ((line = csvParse.getLine()) != null) {
            printLine(bufwriter, line, csvParse.getLastLineNumber(), tabulations + 1);
        }
        XMLUtils.writeTabs(bufwriter, tabulations);
        bufwriter.write("</csv>");
        // The writer is flushed rather than closed, so buffered text reaches the caller's stream
        // while the stream stays open for the caller to close.
        bufwriter.flush();
    }

    private void printLine(Writer writer, String[] line, int lineNumber, int tabulations) throws IOException {
        XMLUtils.writeTabs(writer, tabulations);
        writer.write("<line number='");
        writer.write(String.valueOf(lineNumber));
        writer.write("'>");
        for (int i = 0; i < line.length; i++) {
            // Field numbers start at 1, so a record a,b gives a value numbered 1 holding a and a
            // value numbered 2 holding b, inside a line numbered with the parser's last line
            // number.
            printValue(writer, line[i], i + 1, tabulations + 1);
        }
        XMLUtils.writeTabs(writer, tabulations);
        writer.write("</line>");
    }

    private void printValue(Writer writer, String value, int valueNumber, int tabulations) throws IOException {
        XMLUtils.writeTabs(writer, tabulations);
        writer.write("<value number='");
        writer.write(String.valueOf(valueNumber));
        writer.write("'>");
        XMLUtils.escapeXML(value, writer);
        writer.write("</value>");
    }

}
