/*
 * Parses small balayage XML documents with the JDK DOM parser, hands the root element to
 * BalayageDOMReader filling a BalayageBuilder, and checks what the built Balayage holds in its
 * units, outputs, modes and sitemap option. The first test covers a full definition with its
 * defaults and the errors the reader tolerates. The second covers a bare metadata element and the
 * strict lang option conversion.
 */
package fr.belradex.bdfserver.balayages;

import fr.belradex.bdfserver.balayages.builders.BalayageBuilder;
import fr.belradex.bdfserver.balayages.xml.BalayageDOMReader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.text.AccoladePattern;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * A balayage definition read through BalayageDOMReader into the builder.
 */
public class BalayageDefinitionTest implements BalayageConstants {

    /**
     * Fixture built to hit fallbacks: a mode name with a space, an output with neither xslt nor
     * pattern, an unknown lang option "bizarre" and an empty sitemap file-name.
     */
    private final static String XML = "<balayage>"
            + "<metadata path=\"site\" post-command=\"fin\" default-lang-option=\"dir\">"
            + "<mode name=\"jour\" limit=\"date\"/><mode name=\"mauvais nom\"/>"
            + "</metadata>"
            + "<fiche-balayage name=\"fiches\" mode=\"jour\">"
            + "<output xslt=\"fiche.xsl\" pattern=\"{corpus}_{idcorpus}\" path=\"/fiches\" lang-option=\"unique\" clean=\"1\"><param name=\"titre\" value=\"x\"/></output>"
            + "<output path=\"_inc_\"/>"
            + "</fiche-balayage>"
            + "<unique-balayage><output xslt=\"index.xsl\" lang-option=\"bizarre\"/></unique-balayage>"
            + "<sitemap base-url=\"http://exemple.org/\" file-name=\"\"/>"
            + "</balayage>";

    /**
     * The string is encoded in UTF-8 and parsed as bytes; the reader only sees the root element,
     * and the builder gives the Balayage once reading is done.
     */
    private static Balayage read(String xml) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        BalayageBuilder builder = new BalayageBuilder("test");
        new BalayageDOMReader(builder).readBalayage(document.getDocumentElement());
        return builder.toBalayage();
    }

    @Test
    public void readDefinition() throws Exception {
        Balayage balayage = read(XML);
        Assert.assertEquals("site", balayage.getPath());
        Assert.assertEquals("fin", balayage.getPostCommand());
        Assert.assertEquals(DIRECTORY_LANGOPTION, balayage.getDefaultLangOption());
        // With no transform attribute in the metadata, transformation stays on; the second test
        // turns it off with transform="false".
        Assert.assertTrue(balayage.isWithTransformation());
        // The mode with a non technical name is skipped.
        Assert.assertEquals(1, balayage.getBalayageModeCount());
        Assert.assertTrue(BalayageUtils.getMode(balayage, "jour").isWithCurrentDateLimit());
        Assert.assertFalse(BalayageUtils.containsMode(balayage, "mauvais nom"));
        // The sitemap element is not a unit: only fiche-balayage and unique-balayage count.
        Assert.assertEquals(2, balayage.getBalayageUnitCount());
        BalayageUnit ficheUnit = balayage.getBalayageUnit(0);
        Assert.assertEquals(FICHE_TYPE, ficheUnit.getType());
        Assert.assertTrue(ficheUnit.hasMode("jour"));
        Output output = ficheUnit.getOutput(0);
        Assert.assertEquals(UNIQUE_LANGOPTION, output.getLangOption());
        Assert.assertTrue(output.isCleanBefore());
        Assert.assertFalse(output.isIncludeOutput());
        // The path "/fiches" comes back as "fiches/": the leading slash is gone and a trailing
        // slash is added.
        Assert.assertEquals("fiches/", output.getOutputPath().format(AccoladePattern.DEFAULT_VALUERESOLVER));
        Assert.assertEquals("x", output.getOutputParam(0).getValue());
        Assert.assertTrue(ficheUnit.getOutput(1).isIncludeOutput());
        // Without a pattern of its own, the output takes the unit type's default.
        Output uniqueOutput = balayage.getBalayageUnit(1).getOutput(0);
        Assert.assertFalse(balayage.getBalayageUnit(1).hasMode("jour"));
        // For UNIQUE_TYPE that default formats to "index".
        Assert.assertEquals("index", BalayageUtils.getPattern(uniqueOutput, UNIQUE_TYPE).format(AccoladePattern.DEFAULT_VALUERESOLVER));
        // An unknown lang option is ignored: the output keeps 0 and follows the balayage.
        Assert.assertEquals(DEFAULT_LANGOPTION, uniqueOutput.getLangOption());
        // An empty file-name gives the default "sitemap.xml", and with no path attribute the path
        // stays null.
        Assert.assertEquals("sitemap.xml", balayage.getSiteMapOption().getFileName());
        Assert.assertNull(balayage.getSiteMapOption().getPath());
    }

    @Test
    public void transformationOffAndLangOptionErrors() throws Exception {
        Balayage balayage = read("<balayage><metadata transform=\"false\" default-lang-option=\"xx\"/></balayage>");
        Assert.assertFalse(balayage.isWithTransformation());
        // An unknown default-lang-option gives UNIQUE_LANGOPTION at balayage level, and a document
        // without a sitemap element gives a null option.
        Assert.assertEquals(UNIQUE_LANGOPTION, balayage.getDefaultLangOption());
        Assert.assertNull(balayage.getSiteMapOption());
        // The reader fell back for "xx", but langOptionToShort throws IllegalArgumentException on
        // the same value.
        try {
            BalayageUtils.langOptionToShort("xx");
            Assert.fail();
        } catch (IllegalArgumentException iae) {
        }
    }

}
