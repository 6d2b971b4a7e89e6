/*
 * Checks DefaultXMLWriter's text escaping and indentation, and that a sequence of XSLTWriter calls
 * produces a stylesheet a standard transformer runs. newXMLWriter points the writer at any
 * Appendable with a chosen indent length. transform cuts the declaration so results compare
 * exactly.
 */
package net.ixsavex.util.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Assert;
import org.junit.Test;

public class XMLWriterTest {

    @Test
    public void indentsNestedElementsAndKeepsTextInline() throws Exception {
        StringBuilder buf = new StringBuilder();
        XMLWriter xmlWriter = newXMLWriter(buf, 0);
        xmlWriter.openTag("root");
        xmlWriter.addSimpleElement("a", "x < y & \"z\"");
        xmlWriter.addSimpleElement("empty", "");
        xmlWriter.addSimpleElement("none", null);
        xmlWriter.startOpenTag("b");
        xmlWriter.addAttribute("n", 3);
        xmlWriter.addAttribute("skipped", (String) null);
        xmlWriter.closeEmptyTag();
        xmlWriter.closeTag("root");
        // An indent length of 0 still breaks lines, starting with a newline, and indents one tab
        // per level. Empty and null simple elements write nothing, and the null attribute is
        // skipped.
        Assert.assertEquals("\n<root>\n\t<a>x &lt; y &amp; &quot;z&quot;</a>\n\t<b n=\"3\"/>\n</root>", buf.toString());
    }

    @Test
    public void noIndentationBelowZero() throws Exception {
        StringBuilder buf = new StringBuilder();
        // A negative indent length writes everything on one line.
        XMLWriter xmlWriter = newXMLWriter(buf, -999);
        xmlWriter.openTag("r");
        xmlWriter.addSimpleElement("a", "1");
        xmlWriter.closeTag("r");
        Assert.assertEquals("<r><a>1</a></r>", buf.toString());
    }

    @Test
    public void xsltWriterWritesARunnableStylesheet() throws Exception {
        StringBuffer buf = new StringBuffer();
        XSLTWriter xw = new XSLTWriter(XMLDestinationFactory.newInstance(buf), 0);
        xw.openXslStyleSheet();
        // P defaults to fr; the choose writes P when doc/@x is '1', and the text otherwise.
        xw.addXslParam("P", "fr", true);
        xw.openMatchXslTemplate("/", null, null);
        xw.openXslChoose();
        xw.openXslWhen("doc/@x = '1'");
        xw.addXslValueOf("$P");
        xw.closeXslWhen();
        xw.openXslOtherwise();
        xw.addXslText("a<b");
        xw.closeXslOtherwise();
        xw.closeXslChoose();
        xw.closeXslTemplate();
        xw.closeXslStyleSheet();
        Assert.assertEquals("fr", transform(buf.toString(), "<doc x='1'/>"));
        // The < in the text comes back escaped, since the output is XML.
        Assert.assertEquals("a&lt;b", transform(buf.toString(), "<doc x='2'/>"));
    }

    private static XMLWriter newXMLWriter(Appendable appendable, int indentLength) {
        DefaultXMLWriter xmlWriter = new DefaultXMLWriter();
        xmlWriter.setAppendable(appendable);
        xmlWriter.setIndentLength(indentLength);
        return xmlWriter;
    }

    private static String transform(String xsl, String xml) throws Exception {
        StringWriter writer = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xsl))).transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
        String result = writer.toString();
        // Drops everything up to the end of the XML declaration.
        return result.substring(result.indexOf("?>") + 2);
    }

}
