/*
 * Builds pieces of an XSLT 1.0 stylesheet as text, appended to a StringBuffer or written to a
 * Writer. startXSLT opens the document with the XML declaration and the xsl:stylesheet element,
 * and one of the endXSLT methods closes it. The other methods write imports, variables, output
 * settings and text in between. Values passed through writeValueVariable and appendText are
 * escaped with XMLUtils.escapeXML, while names, hrefs and node-set expressions are written as
 * given.
 */
package net.ixsavex.util.xml;

import java.io.IOException;
import java.io.Writer;

public class XSLTUtils {

    private XSLTUtils() {
    }

    public static void appendImport(StringBuffer buf, String href) {
        buf.append("<xsl:import href=\"").append(href).append("\"/>");
    }

    /**
     * The value is escaped and placed in single quotes inside select (joined with concat around any
     * apostrophes), so XSLT reads it as a string literal rather than an expression.
     */
    public static void writeValueVariable(Writer writer, String name, String value) throws IOException {
        writer.write("<xsl:variable name=\"");
        writer.write(name);
        writer.write("\" select=\"");
        writeStringLiteral(writer, value);
        writer.write("\"/>");
    }

    private static void writeStringLiteral(Writer writer, String value) throws IOException {
        // Without an apostrophe the value fits in one single-quoted literal, e.g. abc gives 'abc';
        // a null value also takes this path.
        if (value == null || value.indexOf('\'') < 0) {
            writer.write("'");
            XMLUtils.escapeXML(value, writer);
            writer.write("'");
            return;
        }
        // An XPath 1.0 literal cannot contain its own quote character, so each apostrophe is
        // emitted as a double-quoted piece, written as &quot;'&quot; inside the attribute, between
        // single-quoted pieces. Tracing it's: the loop writes 'it', &quot;'&quot;, and the tail
        // writes 's'). A trailing apostrophe leaves an empty tail, so don' ends in ''.
        writer.write("concat(");
        int start = 0;
        int quote;
        while ((quote = value.indexOf('\'', start)) >= 0) {
            writer.write("'");
            XMLUtils.escapeXML(value.substring(start, quote), writer);
            writer.write("', &quot;'&quot;, ");
            start = quote + 1;
        }
        writer.write("'");
        XMLUtils.escapeXML(value.substring(start), writer);
        writer.write("')");
    }

    /**
     * The nodeset text is written without escaping so that XSLT evaluates it as an expression,
     * unlike the value in writeValueVariable.
     */
    public static void writeNodesetVariable(Writer writer, String name, String nodeset) throws IOException {
        writer.write("<xsl:variable name=\"");
        writer.write(name);
        writer.write("\" select=\"");
        writer.write(nodeset);
        writer.write("\"/>");
    }

    public static void appendHtmlStrictOutput(StringBuffer buf) {
        buf.append("<xsl:output method='html' encoding='UTF-8' doctype-public='-//W3C//DTD HTML 4.01//EN' doctype-system='http://www.w3.org/TR/html4/strict.dtd'/>");
    }

    /**
     * With disableOutputEscaping the processor outputs the text without escaping it again, e.g.
     * <br> is stored here as &lt;br&gt; and emitted as <br>.
     */
    public static void appendText(StringBuffer buf, String text, boolean disableOutputEscaping) {
        buf.append("<xsl:text");
        if (disableOutputEscaping) {
            buf.append(" disable-output-escaping=\"yes\"");
        }
        buf.append(">");
        XMLUtils.escapeXML(text, buf);
        buf.append("</xsl:text>");
    }

    /**
     * Call this before anything else is appended to buf, since the XML declaration has to come
     * first in the document.
     */
    public static void startXSLT(StringBuffer buf, boolean linebreak) {
        buf.append("<?xml version='1.0' encoding='UTF-8'?>");
        if (linebreak) {
            buf.append("\n");
        }
        buf.append("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>");
    }

    public static void endXSLT(StringBuffer buf) {
        buf.append("</xsl:stylesheet>");
    }

    public static void endXSLT(Writer writer) throws IOException {
        writer.write("</xsl:stylesheet>");
    }
}
