/*
 * Exercises transformer creation and choice through one BdfTestServer shared by the class, holding
 * the corpus articles with one fiche. Each test creates a transformer through Administration,
 * marks its pattern file on disk and reloads with TransformationUpdate. It then chooses that
 * transformer for the admin user through Sphere and reads the fiche rendering to find the mark.
 * The XSL and conditional tests set the corpus_articles choice back to #null# before they end,
 * since every test shares the same data directory and user.
 */
package fr.belradex.bdfserver.get;

import fr.belradex.bdfserver.BdfTestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transformations that Administration creates are those of the fiche outputs once the user
 * chooses them among his templates; the map of the fiches fills its template.
 */
public class TransformationOutputsTest {

    /**
     * Static, so one server started once serves every test of the class.
     */
    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
        // This fiche is articles-1, the one every test renders.
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Premier article", "page", "fiche-result");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /**
     * Creates the transformer, then writes the mark into its pattern file and reloads the
     * transformations.
     */
    private static void createMarked(String format, String pattern, String before, String mark) throws Exception {
        String page = server.post("/Administration", "cmd", "TransformationCreate", "transformationkey", "corpus_articles", "transformername", "marque", "format", format);
        Assert.assertTrue(page, page.contains("a \u00e9t\u00e9 cr\u00e9\u00e9."));
        // The transformer is always named "marque"; pattern is the file, relative to
        // _xslt/corpus_articles, into which the mark goes.
        Path file = server.dataDirectory.resolve("_xslt/corpus_articles/" + pattern);
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Assert.assertTrue(text, text.contains(before));
        // String.replace changes every occurrence of before, so the mark follows each one.
        Files.write(file, text.replace(before, before + mark).getBytes(StandardCharsets.UTF_8));
        server.post("/Administration", "cmd", "TransformationUpdate");
    }

    @Test
    public void chosenXslTransformerRendersTheFiche() throws Exception {
        createMarked("xsl", "marque.txt", "<body>", "<p>Marque du gabarit</p>");
        // Creating the transformer alone does not change the fiche; only the user's choice below
        // does.
        Assert.assertFalse(server.get("/fiches/articles-1.html").contains("Marque du gabarit"));
        String page = server.get("/Sphere?page=redacteur-userform");
        Assert.assertTrue(page, page.contains("<option value=\"marque\">marque.xsl</option>"));
        // The parameter named corpus_articles carries the transformer name the user chooses.
        server.post("/Sphere", "cmd", "RedacteurTemplates", "sphere", "redaction", "idsphere", "admin", "corpus_articles", "marque");
        page = server.get("/fiches/articles-1.html");
        Assert.assertTrue(page, page.contains("Marque du gabarit") && page.contains("Premier article"));
        // a _default pattern of the data directory stands for the default transformer
        Path directory = server.dataDirectory.resolve("_xslt/corpus_articles");
        // _default.txt is marque.txt with the mark renamed. After the reload, choosing #null#
        // falls back to the default transformer, which now shows "Marque commune", and
        // _default.xsl has been written.
        Files.write(directory.resolve("_default.txt"), new String(Files.readAllBytes(directory.resolve("marque.txt")), StandardCharsets.UTF_8).replace("Marque du gabarit", "Marque commune").getBytes(StandardCharsets.UTF_8));
        server.post("/Administration", "cmd", "TransformationUpdate");
        server.post("/Sphere", "cmd", "RedacteurTemplates", "sphere", "redaction", "idsphere", "admin", "corpus_articles", "#null#");
        page = server.get("/fiches/articles-1.html");
        Assert.assertTrue(page, page.contains("Marque commune") && Files.isRegularFile(directory.resolve("_default.xsl")));
    }

    @Test
    public void chosenOdtTransformerRendersTheFiche() throws Exception {
        // Checks first that the ODT rendering holds no mark yet.
        Assert.assertFalse(odtContent().contains("Marque ODT"));
        createMarked("odt", "marque.odt/content.txt", "<office:text>", "<text:p>Marque ODT</text:p>");
        String page = server.get("/Sphere?page=redacteur-userform");
        Assert.assertTrue(page, page.contains("<option value=\"corpus_articles/odt/marque\">marque</option>"));
        // For ODT the choice key is corpus_articles/odt and the value is the full path
        // corpus_articles/odt/marque.
        server.post("/Sphere", "cmd", "RedacteurTemplates", "sphere", "redaction", "idsphere", "admin", "corpus_articles/odt", "corpus_articles/odt/marque");
        String content = odtContent();
        Assert.assertTrue(content, content.contains("Marque ODT") && content.contains("Premier article"));
    }

    /**
     * With condition, each component stands in an IF on its key: liage through its variable, an
     * include that has also a filtered form through the weights that this form leaves out.
     */
    @Test
    public void withIfTransformerAppliesItsClauses() throws Exception {
        server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "themes", "thesaurustype", "multi");
        // Two includes of the themes thesaurus, one unfiltered and one with a weight filter of
        // value 2; this pair is what yields the weight test expected below.
        server.post("/Corpus", "cmd", "IncludeUIAdd", "corpus", "articles", "subset", "thesaurus_themes", "poidsfilter", "0");
        server.post("/Corpus", "cmd", "IncludeUIAdd", "corpus", "articles", "subset", "thesaurus_themes", "poidsfilter", "1", "poidsfiltervalue", "2");
        String page = server.post("/Administration", "cmd", "TransformationCreate", "transformationkey", "corpus_articles", "transformername", "condition", "format", "xsl", "withif", "1");
        Assert.assertTrue(page, page.contains(" \u2013 condition"));
        String xsl = new String(Files.readAllBytes(server.dataDirectory.resolve("_xslt/corpus_articles/condition.xsl")), StandardCharsets.UTF_8);
        Assert.assertTrue(xsl, xsl.contains("test=\"extraitthesaurus[@thesaurus='themes']/motcle[@poids !=3]\""));
        server.post("/Sphere", "cmd", "RedacteurTemplates", "sphere", "redaction", "idsphere", "admin", "corpus_articles", "condition");
        page = server.get("/fiches/articles-1.html");
        // Fiche 1 has no linked fiche and no theme, so the IF clauses keep those parts out of the
        // page.
        Assert.assertTrue(page, page.contains("Premier article") && !page.contains("Fiches li") && !page.contains("themes"));
        server.post("/Sphere", "cmd", "RedacteurTemplates", "sphere", "redaction", "idsphere", "admin", "corpus_articles", "#null#");
        // a transformer that does not compile is listed with its error
        Files.write(server.dataDirectory.resolve("_xslt/corpus_articles/casse.xsl"), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"/\"><xsl:value-of select=\"$inconnue\"/></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
        page = server.post("/Administration", "cmd", "TransformationUpdate");
        // The error text must name inconnue, the variable the stylesheet reads but never declares.
        Assert.assertTrue(page, page.contains(" \u2013 casse : ") && page.contains("inconnue"));
    }

    /**
     * Requests the ODT rendering of fiche 1, checks its ODF text content type and returns the
     * content.xml entry of the zip response.
     */
    private static String odtContent() throws Exception {
        server.get("/fiches/articles-1.odt");
        Assert.assertTrue(server.headers, server.headers.contains("application/vnd.oasis.opendocument.text"));
        return server.zipEntry("content.xml");
    }

}
