/*
 * Static helpers that write OpenDocument-style markup fragments straight to a Writer. They cover
 * drawing shapes with point coordinates, table cells holding numbers, booleans, text or dates, and
 * text paragraphs and spaces. Nothing is buffered or validated, so callers must pair the start and
 * end helpers in order to keep the XML well formed.
 */
package net.ixsavex.util.sxio;

import java.awt.Point;
import java.io.IOException;
import java.io.Writer;

import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.xml.XMLUtils;

public class SXUtils {

    private SXUtils() {
    }

    /**
     * The arc is given as a start plus a sweep and written as a start and end pair; for example,
     * start 30 and arc 90 give end-angle 120. Style and layer names are written unescaped inside
     * single quotes, so they must not contain apostrophes or markup characters.
     */
    public static void writeArc(Writer writer, int x, int y, int width, int height, int startAngle, int arcAngle, String layerName, String styleName) throws IOException {
        writer.write("<draw:ellipse draw:kind='arc' draw:style-name='");
        writer.write(styleName);
        writer.write('\'');
        writer.write(" draw:layer='");
        writer.write(layerName);
        writer.write('\'');
        writer.write(" svg:width='");
        writer.write(String.valueOf(width));
        writer.write("pt'");
        writer.write(" svg:height='");
        writer.write(String.valueOf(height));
        writer.write("pt'");
        writer.write(" svg:x='");
        writer.write(String.valueOf(x));
        writer.write("pt'");
        writer.write(" svg:y='");
        writer.write(String.valueOf(y));
        writer.write("pt'");
        writer.write(" draw:start-angle='");
        writer.write(String.valueOf(startAngle));
        writer.write('\'');
        writer.write(" draw:end-angle='");
        writer.write(String.valueOf(arcAngle + startAngle));
        writer.write('\'');
        writer.write("/>");
    }

    /**
     * Both points' coordinates are written in pt. Names follow the same unescaped rule as
     * writeArc.
     */
    public static void writeLine(Writer writer, Point A, Point B, String layerName, String styleName) throws IOException {
        writer.write("<draw:line draw:style-name='");
        writer.write(styleName);
        writer.write('\'');
        writer.write(" draw:layer='");
        writer.write(layerName);
        writer.write('\'');
        writer.write(" svg:x1='");
        writer.write(String.valueOf(A.x));
        writer.write("pt'");
        writer.write(" svg:y1='");
        writer.write(String.valueOf(A.y));
        writer.write("pt'");
        writer.write(" svg:x2='");
        writer.write(String.valueOf(B.x));
        writer.write("pt'");
        writer.write(" svg:y2='");
        writer.write(String.valueOf(B.y));
        writer.write("pt'");
        writer.write("/>");
    }

    public static void writeEmptyCell(Writer writer) throws IOException {
        startCell(writer);
        endCell(writer);
    }

    /**
     * The number appears twice: as the float value of the cell and as the paragraph text shown.
     * For example, 42 gives table:value="42" and <text:p>42</text:p>.
     */
    public static void writeIntCell(Writer writer, int value) throws IOException {
        writer.write("<table:table-cell table:value-type=\"float\" table:value=\"");
        writer.write(String.valueOf(value));
        writer.write("\">");
        writeP(writer, String.valueOf(value));
        endCell(writer);
    }

    public static void writeBooleanCell(Writer writer, boolean value) throws IOException {
        // Booleans are stored as numeric cells, with true as 1 and false as 0.
        int val = value ? 1 : 0;
        writeIntCell(writer, val);
    }

    public static void writeStringCell(Writer writer, String s) throws IOException {
        startCell(writer);
        writeP(writer, s);
        endCell(writer);
    }

    public static void startCell(Writer writer) throws IOException {
        writer.write("<table:table-cell>");
    }

    public static void endCell(Writer writer) throws IOException {
        writer.write("</table:table-cell>");
    }

    /*
     * p
     */
    public static void startP(Writer writer) throws IOException {
        writer.write("<text:p>");
    }

    public static void endP(Writer writer) throws IOException {
        writer.write("</text:p>");
    }

    /**
     * Text is XML-escaped, and a null string gives an empty paragraph.
     */
    public static void writeP(Writer writer, String s) throws IOException {
        writer.write("<text:p>");
        if (s != null) {
            XMLUtils.escapeXML(s, writer);
        }
        writer.write("</text:p>");
    }

    public static void writeDate(Writer writer, int dateInteger) throws IOException {
        writeDate(writer, IntDate.toISOString(dateInteger));
    }

    /**
     * The ISO string goes unescaped into both the date-value attribute and the cell's text, with
     * no paragraph around it. The cell refers to a style named c0.
     */
    public static void writeDate(Writer writer, String isoString) throws IOException {
        writer.write("<table:table-cell table:value-type=\"date\" table:style-name=\"c0\" table:date-value=\"");
        writer.write(isoString);
        writer.write("\">");
        writer.write(isoString);
        writer.write("</table:table-cell>");
    }

    /**
     * Writes one space element whose c attribute carries the count; for example, 3 gives <text:s
     * text:c="3"/>.
     */
    public static void writeSpace(Writer writer, int number) throws IOException {
        writer.write("<text:s text:c=\"");
        writer.write(String.valueOf(number));
        writer.write("\"/>");
    }

    public static void startGroup(Writer writer) {

    }

}
