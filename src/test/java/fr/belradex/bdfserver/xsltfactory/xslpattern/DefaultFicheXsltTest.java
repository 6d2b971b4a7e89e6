/*
 * Builds XSLT from fiche pattern text with PatternUtils.getStyleSheet, then runs it with JAXP on
 * small extraction documents and checks for pieces of the HTML output. RESOLVER stands in for the
 * server's bdf: URIs, serving the import and libs sheets from strings and the common sheets from
 * the classpath. The first test assembles a pattern step by step, including an unknown key. The
 * second uses a ready-made resource pattern and checks the format-type helpers.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.xsltfactory.ImportXSLTWriter;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryUtils;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Assert;
import org.junit.Test;

/**
 * The default fiche transformation: pattern start resource plus a corpus part, turned into XSLT
 * by the translators, then run on an extraction fiche.
 */
public class DefaultFicheXsltTest {

    /**
     * Gives the redacteurs field of corpus livre the label "Auteurs", which the output must show
     * before the author's name.
     */
    private final static String LIBS = "<libs category=\"metadata\" corpus=\"livre\"><lib field-key=\"redacteurs\">Auteurs</lib></libs>";
    /**
     * One fiche of corpus livre with a title, an author and a date, each checked in the output.
     */
    private final static String FICHE = "<extraction><extraitcorpus corpus=\"livre\"><fiche idcorpus=\"3\" corpus=\"livre\"><titre><item>Mon titre</item></titre><redacteurs><item>Jean</item></redacteurs><chrono><datation>2020-05-01</datation></chrono></fiche></extraitcorpus></extraction>";

    /**
     * Resolves bdf: URIs the way the server does for the imports and common stylesheets, and
     * serves a libs document.
     */
    private final static URIResolver RESOLVER = new URIResolver() {
        // For "bdf:_import_" URIs, substring(12, length - 4) drops the 12-character prefix and the
        // last four characters, so "bdf:_import_abc.xsl" asks for import "abc". Returning null
        // lets the processor fall back to its own resolution.
        public Source resolve(String href, String base) {
            if (href.startsWith("bdf:_import_")) {
                String name = href.substring(12, href.length() - 4);
                return new StreamSource(new StringReader(ImportXSLTWriter.getImportXSLT(name, null, false)), href);
            } else if (href.startsWith("bdf:_common_")) {
                // substring(4) drops only "bdf:", so the common sheet is loaded from
                // resources/xslt next to the BdfServer class.
                return new StreamSource(BdfServer.class.getResourceAsStream("resources/xslt/" + href.substring(4)), href);
            } else if (href.startsWith("bdf:_libs_corpus_livre_")) {
                return new StreamSource(new StringReader(LIBS), href);
            } else if (href.startsWith("bdf:_libscol_corpusui_livre_")) {
                return new StreamSource(new StringReader("<libs/>"), href);
            }
            return null;
        }
    };

    private static String transform(String xsl, String xml) throws Exception {
        TransformerFactory factory = TransformerFactory.newInstance();
        // The factory's resolver handles imports while the sheet is compiled, and the
        // transformer's resolver handles document() calls while it runs.
        factory.setURIResolver(RESOLVER);
        Transformer transformer = factory.newTransformer(new StreamSource(new StringReader(xsl)));
        transformer.setURIResolver(RESOLVER);
        // WORKINGLANG selects the language used when the sheet runs.
        transformer.setParameter("WORKINGLANG", "fr");
        StringWriter result = new StringWriter();
        transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(result));
        return result.toString();
    }

    @Test
    public void defaultFicheTransformation() throws Exception {
        XslFichePattern fichePattern = new XslFichePattern();
        fichePattern.appendResource("fiche_patternstart.txt");
        fichePattern.appendSimpleInstruction("fiche", "livre");
        fichePattern.appendEntete(false);
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setVariableString("redacteurs");
        componentInfo.setMode(ComponentInfo.MODE_INLINE);
        fichePattern.appendInLine(componentInfo);
        // An unknown key must not mark the error handler; it is only written into the output.
        fichePattern.appendInstruction("inconnu_xyz");
        fichePattern.appendChrono();
        PatternErrorHandler errorHandler = new PatternErrorHandler();
        String xsl = PatternUtils.getStyleSheet(null, fichePattern.toString(), errorHandler, null);
        Assert.assertFalse(errorHandler.hasError());
        // appendSimpleInstruction("fiche", "livre") must give a template matching fiches of corpus
        // livre.
        Assert.assertTrue(xsl, xsl.contains("match=\"fiche[@corpus='livre']\""));
        String html = transform(xsl, FICHE);
        Assert.assertTrue(html, html.contains("<h1>Mon titre</h1>"));
        Assert.assertTrue(html, html.contains("Auteurs : </span>Jean"));
        Assert.assertTrue(html, html.contains("2020-05-01"));
        // An unknown key inside a fiche is reported in the output rather than breaking the sheet.
        Assert.assertTrue(html, html.contains("#Wrong Key : inconnu_xyz"));
    }

    @Test
    public void resourcePatternsAndFormats() throws Exception {
        String xsl = PatternUtils.getStyleSheet(null, new ResourceFichePattern("statthesaurus.txt").toString(), new PatternErrorHandler(), null);
        // statthesaurus.txt must turn each motcle into table cells holding its id and its label.
        String html = transform(xsl, "<extraction><motcle idths=\"7\"><lib>Paris</lib></motcle></extraction>");
        Assert.assertTrue(html, html.contains("<td>7</td>"));
        Assert.assertTrue(html, html.contains("<td>Paris</td>"));
        // "odt" goes to its short form and back to the suffix "_odt", while "pdf" is refused with
        // IllegalArgumentException.
        Assert.assertEquals("_odt", XSLTFactoryUtils.toFormatTypeSuffix(XSLTFactoryUtils.formatTypeToShort("odt")));
        try {
            XSLTFactoryUtils.formatTypeToShort("pdf");
            Assert.fail();
        } catch (IllegalArgumentException iae) {
        }
    }

}
