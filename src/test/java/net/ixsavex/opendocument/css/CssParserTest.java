/*
 * Converts CSS stylesheets into OpenDocument styles XML through CssParser and StylesOutput, then
 * checks the result with a namespace-aware DOM. Each test calls SacParserInit.init before parsing.
 * The first test covers class-name encoding, the routing of properties to text, paragraph and cell
 * property elements, the dropping of an unknown property, and list levels. The second writes two
 * files that import each other and checks that rules from both come out, so the import cycle ends.
 */
package net.ixsavex.opendocument.css;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.opendocument.css.elements.ElementMaps;
import net.ixsavex.opendocument.css.output.StylesOutput;
import net.ixsavex.opendocument.css.parse.CssParser;
import net.ixsavex.util.css.SacParserInit;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CssParserTest {

    /**
     * Attributes are matched through getAttributeNS with these namespace names, so the output must
     * be parsed namespace-aware, as set below.
     */
    private final static String STYLE_NS = "urn:oasis:names:tc:opendocument:xmlns:style:1.0";
    private final static String FO_NS = "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0";

    @Test
    public void cssBecomesOpenDocumentStyles() throws Exception {
        SacParserInit.init();
        File cssFile = File.createTempFile("styles", ".css");
        cssFile.deleteOnExit();
        Files.write(cssFile.toPath(), "p[class=\"myNote\"] { font-size: 12pt; text-align: center; unknown-prop: 1 } td[class=\"cell\"] { background-color: #ff0000 } ul[class=\"puces\"][level~=\"2\"] { font-weight: bold }".getBytes(StandardCharsets.UTF_8));
        ElementMaps elementMaps = CssParser.parse(cssFile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StylesOutput.write(baos, elementMaps);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(baos.toByteArray()));
        // The class "myNote" becomes the style name "my_20_Note", with a space inserted before the
        // capital and encoded as _20_. The display-name keeps it readable as "my Note".
        Element paragraphStyle = getStyle(document, "my_20_Note");
        Assert.assertEquals("paragraph", paragraphStyle.getAttributeNS(STYLE_NS, "family"));
        Assert.assertEquals("my Note", paragraphStyle.getAttributeNS(STYLE_NS, "display-name"));
        Element textProperties = (Element) paragraphStyle.getElementsByTagNameNS(STYLE_NS, "text-properties").item(0);
        Assert.assertEquals("12pt", textProperties.getAttributeNS(FO_NS, "font-size"));
        Element paragraphProperties = (Element) paragraphStyle.getElementsByTagNameNS(STYLE_NS, "paragraph-properties").item(0);
        Assert.assertEquals("center", paragraphProperties.getAttributeNS(FO_NS, "text-align"));
        // The paragraph-properties element holds only text-align. font-size went to
        // text-properties and unknown-prop was dropped, so exactly one attribute remains.
        Assert.assertEquals(1, paragraphProperties.getAttributes().getLength());
        Element cellProperties = (Element) getStyle(document, "cell").getElementsByTagNameNS(STYLE_NS, "table-cell-properties").item(0);
        Assert.assertEquals("#ff0000", cellProperties.getAttributeNS(FO_NS, "background-color"));
        // The ul rule's level~="2" selector becomes a list-level-style-bullet whose text level
        // attribute is 2.
        Element listLevel = (Element) document.getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "list-level-style-bullet").item(0);
        Assert.assertEquals("2", listLevel.getAttributeNS("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "level"));
    }

    @Test
    public void stylesheetsThatImportEachOther() throws Exception {
        SacParserInit.init();
        // Both files sit in one temporary directory, so each @import resolves by its bare name to
        // the other.
        File directory = Files.createTempDirectory("css").toFile();
        File cssFile = new File(directory, "a.css");
        Files.write(cssFile.toPath(), "@import \"b.css\"; p[class=\"titre\"] { font-size: 14pt }".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(directory, "b.css").toPath(), "@import \"a.css\"; td[class=\"cell\"] { background-color: #ff0000 }".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StylesOutput.write(baos, CssParser.parse(cssFile));
        String styles = baos.toString("UTF-8");
        // The assertion message is the whole output, so a failure shows what was written.
        Assert.assertTrue(styles, styles.contains("style:name=\"titre\"") && styles.contains("style:name=\"cell\""));
    }

    /**
     * Scans every style:style element for a matching style:name. It throws AssertionError, failing
     * the test, when no style has that name.
     */
    private static Element getStyle(Document document, String name) {
        NodeList list = document.getElementsByTagNameNS(STYLE_NS, "style");
        for (int i = 0; i < list.getLength(); i++) {
            Element element = (Element) list.item(i);
            if (element.getAttributeNS(STYLE_NS, "name").equals(name)) {
                return element;
            }
        }
        throw new AssertionError("no style " + name);
    }

}
