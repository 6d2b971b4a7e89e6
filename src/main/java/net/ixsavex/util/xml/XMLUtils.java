/*
 * Static helpers for writing XML: escaping text to Appendables, Writers and StringBuffers, writing
 * the declaration, tabs and a stylesheet instruction, formatting colours, checking that a file
 * parses, and writing lib elements through an XMLPart. The Writer and StringBuffer escape
 * overloads all funnel into the Appendable one. The lib helpers write through the part's
 * startOpenTag, endOpenTag(false), escape and closeTag(false, false) sequence, so the text stays
 * on the line of its tag.
 */
package net.ixsavex.util.xml;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.langinteger.LangInteger;

import org.w3c.dom.Element;

public class XMLUtils {

    private XMLUtils() {
    }

    /**
     * Escapes &amp;, &lt;, &gt; and the double quote, so the text can stand in content and in
     * attribute values. A null string writes nothing.
     */
    public static void escapeXML(String s, Appendable appendable) throws IOException {
        if (s == null) {
            return;
        }
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    appendable.append("&amp;");
                    break;
                case '<':
                    appendable.append("&lt;");
                    break;
                case '>':
                    appendable.append("&gt;");
                    break;
                case '"':
                    appendable.append("&quot;");
                    break;
                default:
                    appendable.append(c);
            }
        }
    }

    public static void escapeXML(String s, Writer writer) throws IOException {
        escapeXML(s, (Appendable) writer);
    }

    /**
     * StringBuffer's append does not throw IOException, so the empty catch is there only because
     * the Appendable overload declares it.
     */
    public static void escapeXML(String s, StringBuffer buf) {
        try {
            escapeXML(s, (Appendable) buf);
        } catch (IOException ioe) {
        }
    }

    public static void writeEscape(String s, Writer writer) throws IOException {
        escapeXML(s, (Appendable) writer);
    }

    /**
     * A count of zero or less writes no tab.
     */
    public static void writeTabs(Writer writer, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            writer.write('\t');
        }
    }

    public static void writeXMLDeclaration(Writer writer) throws IOException {
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    public static void printXMLDeclaration(PrintWriter printWriter) {
        printWriter.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    public static void printXMLStylesheet(PrintWriter printWriter, String type, String href) {
        printWriter.print("<?xml-stylesheet type=\"");
        printWriter.print(type);
        printWriter.print("\" href=\"");
        // The href is escaped through a buffer so that a double quote in it cannot close the
        // pseudo-attribute early; the type is printed as given.
        StringBuffer buf = new StringBuffer();
        escapeXML(href, buf);
        printWriter.print(buf.toString());
        printWriter.print("\"?>");
    }

    /**
     * "#rrggbb", lower case.
     */
    public static String toHexFormat(Color color) {
        // Each channel is 0 to 255 and fills exactly two hex digits: red 255, green 128, blue 0
        // gives #ff8000.
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Trimmed text of the element's first child, as DOMReader.readSimpleElement.
     */
    public static String getData(Element element) {
        return DOMReader.readSimpleElement(element);
    }

    /**
     * Parses the file: Boolean.TRUE when it is well-formed XML, otherwise the message of the
     * error.
     */
    public static Object testXml(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace-aware parsing also makes an undeclared prefix count as an error.
            factory.setNamespaceAware(true);
            factory.newDocumentBuilder().parse(file);
            return Boolean.TRUE;
        } catch (Exception e) {
            // Any failure, including a missing or unreadable file, comes back as a String of the
            // form class name, space, colon, space, message. Callers tell the two outcomes apart
            // by checking for Boolean.TRUE.
            return e.getClass().getName() + " : " + e.getLocalizedMessage();
        }
    }

    /**
     * Same rules as UtilXMLWriter.addLibElement: -1249116160 writes nothing, -1428029440 writes no
     * xml:lang.
     */
    public static void addLibElement(XMLPart xmlPart, int langInteger, String lib) throws IOException {
        addLibElement(xmlPart, langInteger, lib, true);
    }

    private static void addLibElement(XMLPart xmlPart, int langInteger, String lib, boolean isVo) throws IOException {
        if (langInteger == -1249116160) {
            return;
        }
        // Attributes must be added between startOpenTag and endOpenTag. endOpenTag(false) together
        // with closeTag(false, false) keeps the text on the line of the tag and leaves the indent
        // level unchanged.
        xmlPart.startOpenTag("lib");
        if (!isVo) {
            xmlPart.addAttribute("vo", "0");
        }
        addXmlLangAttribute(xmlPart, langInteger);
        xmlPart.endOpenTag(false);
        xmlPart.escape(lib);
        xmlPart.closeTag("lib", false, false);
    }

    public static void addXmlLangAttribute(XMLPart xmlPart, int langInteger) throws IOException {
        if (langInteger != -1428029440) {
            xmlPart.addAttribute("xml:lang", LangInteger.toString(langInteger));
        }
    }

}
