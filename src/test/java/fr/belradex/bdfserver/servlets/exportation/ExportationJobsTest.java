/*
 * Runs the Exportation servlet of a BdfTestServer end to end. SQL and Scrutari exports are
 * created, changed, run and removed through its commands, and table and thesaurus streams are read
 * back as OpenDocument spreadsheets. Balayages are written straight into the data directory and
 * then run. The class setup makes the data that every test reads from the one static server: a
 * corpus articles with one fiche and a thesaurus themes with the motcle Europe. Each run is
 * checked both through the Exportation pages and through /_run, whose plain-text answer is 0 when
 * all named runs succeed.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.BdfTestServer;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The jobs of the Exportation action, as a redacteur runs them from its pages, and the runs by
 * name of RunServlet.
 */
public class ExportationJobsTest {

    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
        server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "themes", "thesaurustype", "multi");
        // The only motcle of themes; sqlExportOfACroisementTable indexes idths 1, and tableStreams
        // looks for the label Europe in the thesaurus stream.
        server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Europe");
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Premier article");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static String findFile(String name) throws Exception {
        // Walks the whole data directory tree in the order Files.walk gives. It returns the first
        // regular file whose name matches exactly, read as UTF-8, or null when none does;
        // try-with-resources closes the stream.
        try (Stream<Path> paths = Files.walk(server.dataDirectory)) {
            // The method reference turns the stream into an Iterable, so the loop can return from
            // inside it.
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (path.getFileName().toString().equals(name) && Files.isRegularFile(path)) {
                    return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    @Test
    public void sqlExportCreationChangeRunRemove() throws Exception {
        String page = server.get("/Exportation?page=sqlexportcreation");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("name=\"newsqlexport\"") && page.contains("value=\"SqlExportCreation\""));
        // Creating an export answers its change form, with the SqlExportChange command.
        page = server.post("/Exportation", "cmd", "SqlExportCreation", "newsqlexport", "dump");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("value=\"SqlExportChange\""));
        // an existing name: the program's own message, back on the creation form
        page = server.post("/Exportation", "cmd", "SqlExportCreation", "newsqlexport", "dump");
        Assert.assertTrue(page, page.contains("name=\"newsqlexport\"") && page.contains("L\u2019export SQL dump existe d\u00e9j\u00e0."));
        String path = server.dataDirectory.resolve("dump.sql").toString();
        // The path puts the dump inside the data directory. With these params the dump is expected
        // to hold the DROP TABLE IF EXISTS and CREATE TABLE statements checked below.
        page = server.post("/Exportation", "cmd", "SqlExportChange", "sqlexport", "dump", "customclassname", "", "tableexportname", "", "params", "create_table = 1\ndrop_table = 2", "path", path, "url", "", "postcommand", "");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains(path));
        page = server.get("/Exportation?sqlexport=dump");
        Assert.assertTrue(page, page.contains("value=\"SqlExportChange\"") && page.contains(path));
        page = server.get("/Exportation?page=sqlexportindex");
        Assert.assertTrue(page, page.contains("sqlexport=dump"));
        // A run from the export's page writes the dump at its path, with the fiche's title as a
        // quoted value.
        page = server.get("/Exportation?sqlexport=dump&run=sqlexport");
        Assert.assertEquals(page, 200, server.status);
        String dump = new String(Files.readAllBytes(server.dataDirectory.resolve("dump.sql")), StandardCharsets.UTF_8);
        Assert.assertTrue(dump, dump.contains("DROP TABLE IF EXISTS") && dump.contains("CREATE TABLE") && dump.contains("'Premier article'"));
        // The file is deleted before each further run, so finding it afterwards proves that
        // SqlRun, then /_run, wrote it again.
        Files.delete(server.dataDirectory.resolve("dump.sql"));
        page = server.post("/Exportation", "cmd", "SqlRun", "sqlexport", "dump");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(Files.exists(server.dataDirectory.resolve("dump.sql")));
        Files.delete(server.dataDirectory.resolve("dump.sql"));
        // /_run answers a plain number, here 0, and the file is written again.
        page = server.get("/_run?sqlexport=dump");
        Assert.assertEquals(page, "0", page.trim());
        Assert.assertTrue(Files.exists(server.dataDirectory.resolve("dump.sql")));
        // several names at once, each unknown name a failure; without a known parameter, -1
        page = server.get("/_run?sqlexport=dump&sqlexport=inconnu&scrutariexport=inconnu");
        Assert.assertEquals(page, "2", page.trim());
        Assert.assertEquals("-1", server.get("/_run?balayages=site").trim());
        page = server.get("/Exportation?sqlexport=dump&page=sqlexportremove");
        Assert.assertTrue(page, page.contains("value=\"SqlExportRemove\""));
        page = server.post("/Exportation", "cmd", "SqlExportRemove", "sqlexport", "dump");
        Assert.assertEquals(page, 200, server.status);
        page = server.get("/Exportation?page=sqlexportindex");
        // After removal the index no longer links the export.
        Assert.assertFalse(page, page.contains("sqlexport=dump"));
    }

    @Test
    public void sqlExportOfACroisementTable() throws Exception {
        // Indexes fiche 1 of articles under motcle 1 of themes, the one pair that the croisement
        // table must list as (1, 1).
        server.post("/Thesaurus", "cmd", "MotcleIndexation", "thesaurus", "themes", "idths", "1", "corpus_articles", "1");
        server.post("/Administration", "cmd", "TableExportCreate", "tableexportname", "liens", "withchrono", "1", "indexationincludetype", "noindexation");
        // The croisement definition is written straight into the table export's directory, naming
        // the corpus, the thesaurus and the table name. TableExportUpdate is then posted before
        // any export uses the table.
        Files.write(server.dataDirectory.resolve("_tableexport/liens/croisement.txt"), "corpus_articles thesaurus_themes articles_themes\n".getBytes(StandardCharsets.UTF_8));
        server.post("/Administration", "cmd", "TableExportUpdate");
        server.post("/Exportation", "cmd", "SqlExportCreation", "newsqlexport", "liens");
        String path = server.dataDirectory.resolve("liens.sql").toString();
        // Same settings as the dump test, but with tableexportname liens, so the dump covers that
        // table export.
        server.post("/Exportation", "cmd", "SqlExportChange", "sqlexport", "liens", "customclassname", "", "tableexportname", "liens", "params", "create_table = 1\ndrop_table = 2", "path", path, "url", "", "postcommand", "");
        Assert.assertEquals("0", server.get("/_run?sqlexport=liens").trim());
        String dump = new String(Files.readAllBytes(server.dataDirectory.resolve("liens.sql")), StandardCharsets.UTF_8);
        // the croisement table that the dump drops is made again before its rows
        int create = dump.indexOf("CREATE TABLE articles_themes (");
        // Example: a dump that reads DROP, then CREATE, then INSERT passes; an INSERT placed
        // before its CREATE fails.
        Assert.assertTrue(dump, (create > dump.indexOf("DROP TABLE IF EXISTS articles_themes;")) && (dump.indexOf("INSERT INTO articles_themes VALUES (1, 1);") > create));
    }

    @Test
    public void scrutariExportCreationChangeRunRemove() throws Exception {
        String page = server.get("/Exportation?page=scrutariexportcreation");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("name=\"newscrutariexport\""));
        page = server.post("/Exportation", "cmd", "ScrutariExportCreation", "newscrutariexport", "site");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("value=\"ScrutariExportChange\""));
        // Keys with a pipe set one corpus or one thesaurus: date_creation as the date key of
        // articles, themes selected. corpus_all and redacteurs_all are ticked.
        page = server.post("/Exportation", "cmd", "ScrutariExportChange", "scrutariexport", "site", "basenameactivation", "1", "basenamevalue", "monsite", "baseicon", "",
                "ficheglobalpattern", "", "motcleglobalpattern", "", "langsui", "fr", "corpus_articles|complementkeylist", "", "corpus_articles|datekey", "date_creation",
                "thesaurus_themes|selected", "1", "thesaurus_themes|libellepattern", "", "corpus_all", "1", "redacteurs_all", "1");
        Assert.assertEquals(page, 200, server.status);
        // Both the done message and the stored base name show on the answered page.
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage") && page.contains("value=\"monsite\""));
        // the links of the export page
        Assert.assertTrue(page, page.contains("href=\"Exportation?scrutariexport=site&amp;page=scrutariexportremove\""));
        page = server.get("/Exportation?page=scrutariexportindex");
        Assert.assertTrue(page, page.contains("scrutariexport=site"));
        page = server.get("/Exportation?scrutariexport=site&run=scrutariexport");
        Assert.assertEquals(page, 200, server.status);
        // Looked for anywhere under the data directory, since only its file name is fixed.
        String xml = findFile("site.scrutari-data.xml");
        Assert.assertTrue(xml, xml.contains("<base-name>monsite</base-name>") && xml.contains("<lang>fr</lang>") && xml.contains("Premier article"));
        // The same text is served unchanged under /pub/scrutari/.
        Assert.assertEquals(xml, server.get("/pub/scrutari/site.scrutari-data.xml"));
        page = server.post("/Exportation", "cmd", "ScrutariExportRun", "scrutariexport", "site");
        Assert.assertTrue(page, page.contains("L\u2019export Scrutari a \u00e9t\u00e9 fait."));
        // Run by name through /_run as well, with no failure.
        page = server.get("/_run?scrutariexport=site");
        Assert.assertEquals(page, "0", page.trim());
        page = server.get("/Exportation?scrutariexport=site&page=scrutariexportremove");
        Assert.assertTrue(page, page.contains("value=\"ScrutariExportRemove\""));
        page = server.post("/Exportation", "cmd", "ScrutariExportRemove", "scrutariexport", "site");
        Assert.assertEquals(page, 200, server.status);
        // The page answered after removal no longer names the export in any link.
        Assert.assertFalse(page, page.contains("scrutariexport=site"));
    }

    @Test
    public void tableStreams() throws Exception {
        String page = server.get("/Exportation");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("action=\"_exportation.ods\"") && page.contains("value=\"TableStream\""));
        // An .ods is a zip archive, so its bytes start with the PK signature, and the headers
        // carry the spreadsheet media type.
        page = server.post("/_exportation.ods", "cmd", "TableStream", "defaultexport", "1", "withtextes", "1", "indexationincludetype", "onlyui", "headertype", "libheader");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(server.headers, page.startsWith("PK") && server.headers.contains("opendocument.spreadsheet"));
        // a table export of Administration: its columns (the dates) and not those of the form
        server.post("/Administration", "cmd", "TableExportCreate", "tableexportname", "dates", "withchrono", "1", "indexationincludetype", "noindexation");
        server.get("/Affichage?page=fiches");
        // With defaultexport 0, the tableexportname field decides the columns instead of the
        // form's own choices.
        server.post("/_exportation.ods", "cmd", "TableStream", "defaultexport", "0", "tableexportname", "dates", "indexationincludetype", "onlyui", "headertype", "libheader");
        // zipEntry reads content.xml from the spreadsheet that the post just returned.
        String content = server.zipEntry("content.xml");
        Assert.assertTrue(content, content.contains("<text:p>date_creation</text:p>") && content.contains("<text:p>Premier article</text:p>"));
        // the header type of the default export: the labels of the columns, their keys, or no header row
        server.post("/_exportation.ods", "cmd", "TableStream", "defaultexport", "1", "indexationincludetype", "onlyui", "headertype", "libheader");
        content = server.zipEntry("content.xml");
        Assert.assertTrue(content, content.contains("<text:p>Titre</text:p>") && !content.contains("<text:p>titre</text:p>"));
        server.post("/_exportation.ods", "cmd", "TableStream", "defaultexport", "1", "indexationincludetype", "onlyui", "headertype", "keyheader");
        content = server.zipEntry("content.xml");
        Assert.assertTrue(content, content.contains("<text:p>titre</text:p>") && content.contains("<text:p>Premier article</text:p>"));
        server.post("/_exportation.ods", "cmd", "TableStream", "defaultexport", "1", "indexationincludetype", "onlyui", "headertype", "noheader");
        content = server.zipEntry("content.xml");
        Assert.assertTrue(content, !content.contains("<text:p>titre</text:p>") && !content.contains("<text:p>Titre</text:p>") && content.contains("<text:p>Premier article</text:p>"));
        // An unknown table export name comes back on the page as the parameter and its value.
        page = server.post("/_exportation.ods", "cmd", "TableStream", "defaultexport", "0", "tableexportname", "inconnu", "indexationincludetype", "onlyui", "headertype", "libheader");
        Assert.assertTrue(page, page.contains("tableexportname = inconnu"));
        page = server.get("/Exportation?page=thesaurusform&thesaurus=themes");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("value=\"ThesaurusTableStream\""));
        // With empty fields and roots the stream still holds the motcle Europe, as checked below.
        page = server.post("/Exportation", "cmd", "ThesaurusTableStream", "thesaurus", "themes", "fields", "", "roots", "");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(server.headers, page.startsWith("PK"));
        // both entries parse with their namespaces: one body holding the motcle, a styles root
        content = server.zipEntry("content.xml");
        Document document = parse(content);
        Assert.assertEquals(content, 1, document.getElementsByTagNameNS(OFFICE_NS, "body").getLength());
        Assert.assertTrue(content, document.getDocumentElement().getTextContent().contains("Europe"));
        String styles = server.zipEntry("styles.xml");
        Element root = parse(styles).getDocumentElement();
        Assert.assertEquals(styles, OFFICE_NS + " document-styles", root.getNamespaceURI() + " " + root.getLocalName());
    }

    /**
     * Namespace URI of the office elements that the checks on content.xml and styles.xml expect.
     */
    private final static String OFFICE_NS = "http://openoffice.org/2000/office";

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required: without it getElementsByTagNameNS finds nothing and
        // getLocalName returns null, so both checks below would fail.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void balayageRun() throws Exception {
        // a balayage is a directory of files that no command writes: its definition and its XSLT
        Path directory = server.dataDirectory.resolve("_balayages/site");
        Files.createDirectories(directory);
        // One mode, jour, whose single output applies index.xsl.
        Files.write(directory.resolve("balayage.xml"), "<balayage><metadata><mode name=\"jour\"/></metadata><unique-balayage mode=\"jour\"><output xslt=\"index.xsl\"/></unique-balayage></balayage>".getBytes(StandardCharsets.UTF_8));
        Files.write(directory.resolve("index.xsl"), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"/\"><html><body>Accueil du site</body></html></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
        // A second balayage whose metadata path climbs out with ../ailleurs; it is run further
        // down.
        Path wrongDirectory = server.dataDirectory.resolve("_balayages/dehors");
        Files.createDirectories(wrongDirectory);
        Files.write(wrongDirectory.resolve("balayage.xml"), "<balayage><metadata path=\"../ailleurs\"/></balayage>".getBytes(StandardCharsets.UTF_8));
        // The index page with reinit is fetched after the files are written, so that the new
        // balayages are known before they run.
        server.get("/Administration?page=balayageindex&reinit=1");
        String page = server.get("/Exportation?run=balayage&balayage=site");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("Balayage site"));
        // findContaining skips .xsl files because index.xsl itself holds the text, so a hit can
        // only be the generated page.
        Assert.assertNotNull(findContaining("Accueil du site"));
        page = server.get("/_run?balayage=site");
        Assert.assertEquals(page, "0", page.trim());
        // a mode has its own log, where the balayage page links it; an unknown mode is a failure
        page = server.get("/_run?balayage=site/jour&balayage=site/nuit&balayage=inconnu");
        // site/jour succeeds while site/nuit and inconnu fail, hence 2.
        Assert.assertEquals(page, "2", page.trim());
        // The jour log is read over HTTP under /output/logs and must show the end of the site run.
        Assert.assertTrue(server.get("/output/logs/log_balayage_site_jour.txt").contains("end site"));
        // a path out of the output directory: the error page of the balayage
        page = server.get("/Exportation?run=balayage&balayage=dehors");
        Assert.assertTrue(page, page.contains("s_GLB_ErrorMessage") && page.contains("../ailleurs"));
        // An unknown name comes back as the parameter and its value.
        page = server.get("/Exportation?run=balayage&balayage=inconnu");
        Assert.assertTrue(page, page.contains("balayage = inconnu"));
    }

    @Test
    public void balayageIndex() throws Exception {
        Path directory = server.dataDirectory.resolve("_balayages/liste");
        Files.createDirectories(directory);
        // An empty metadata element is enough for the balayage to be listed.
        Files.write(directory.resolve("balayage.xml"), "<balayage><metadata/></balayage>".getBytes(StandardCharsets.UTF_8));
        server.get("/Administration?page=balayageindex&reinit=1");
        String page = server.get("/Exportation?page=balayageindex");
        Assert.assertEquals(page, 200, server.status);
        // The link runs the balayage by name, with the ampersand escaped as &amp; on the page.
        Assert.assertTrue(page, page.contains("Balayages</h1>") && page.contains("href=\"Exportation?run=balayage&amp;balayage=liste\""));
    }

    @Test
    public void scrutariExportFormScripts() throws Exception {
        server.post("/Exportation", "cmd", "ScrutariExportCreation", "newscrutariexport", "portail");
        String page = server.get("/Exportation?scrutariexport=portail");
        // the corpus list stays hidden until the radio "selection" shows it
        Assert.assertTrue(page, page.contains("id=\"FS_corpusList\"") && page.contains("display: none;"));
        // Each of these calls in the page must resolve to a function defined in a script that the
        // page loads.
        assertScriptFunctions(page, "SLC_Fiche.displayDetailDivFS", "SLC_Fiche.addNewSelection", "SLC_Fiche.checkPiocheurSelection");
        // Removed at the end, as every test of the class shares the one server and its exports.
        server.post("/Exportation", "cmd", "ScrutariExportRemove", "scrutariexport", "portail");
    }

    /**
     * Each function that the page calls is defined in the scripts that it loads and that answer.
     */
    static void assertScriptFunctions(String page, String... functions) throws Exception {
        StringBuilder scripts = new StringBuilder();
        // Captures the src of each script tag in which a space comes before src; the value is
        // fetched from the server root.
        Matcher matcher = Pattern.compile("<script[^>]* src=\"([^\"]+)\"").matcher(page);
        while (matcher.find()) {
            String script = server.get("/" + matcher.group(1));
            // server.status is read right after each get, so a script that does not answer 200
            // adds nothing.
            if (server.status == 200) {
                scripts.append(script);
            }
        }
        for (String function : functions) {
            Assert.assertTrue(function, page.contains(function + "("));
            // Either form of definition counts; for example, SLC_Fiche.addNewSelection = function
            // matches the second test. The failure message carries the text of every fetched
            // script.
            Assert.assertTrue(function + ": " + scripts, (scripts.indexOf("function " + function + "(") != -1) || (scripts.indexOf(function + " = function") != -1));
        }
    }

    private static Path findContaining(String text) throws Exception {
        // Returns the first regular file, in walk order, whose UTF-8 text contains the given text,
        // or null; each file is read whole.
        try (Stream<Path> paths = Files.walk(server.dataDirectory)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Stylesheets are left out, so text written into them does not count as output.
                if ((Files.isRegularFile(path)) && (!path.toString().endsWith(".xsl")) && (new String(Files.readAllBytes(path), StandardCharsets.UTF_8).contains(text))) {
                    return path;
                }
            }
        }
        return null;
    }

    @Test
    public void balayageOfOneFilePerLanguageKeepsEachLanguage() throws Exception {
        Path directory = server.dataDirectory.resolve("_balayages/langues");
        Files.createDirectories(directory);
        // Two languages with the multi option: one output per language is expected, each made with
        // its own BDF_LANG.
        Files.write(directory.resolve("balayage.xml"), "<balayage><metadata langs=\"fr en\" default-lang-option=\"multi\"/><unique-balayage><output xslt=\"index.xsl\"/></unique-balayage></balayage>".getBytes(StandardCharsets.UTF_8));
        Files.write(directory.resolve("index.xsl"), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:param name=\"BDF_LANG\"/>"
                + "<xsl:template match=\"/\"><html><body>Page en langue <xsl:value-of select=\"$BDF_LANG\"/></body></html></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
        server.get("/Administration?page=balayageindex&reinit=1");
        Assert.assertEquals("0", server.get("/_run?balayage=langues").trim());
        // Both pages must exist, one per language.
        Assert.assertNotNull(findContaining("Page en langue fr"));
        Assert.assertNotNull(findContaining("Page en langue en"));
    }

    @Test
    public void scrutariExportKeepsItsPatternWhenTheNewOneIsWrong() throws Exception {
        server.post("/Exportation", "cmd", "ScrutariExportCreation", "newscrutariexport", "motifs");
        // A pattern whose braces are closed is accepted first, so that there is a stored value to
        // keep.
        String page = server.post("/Exportation", "cmd", "ScrutariExportChange", "scrutariexport", "motifs", "basenameactivation", "0", "basenamevalue", "", "baseicon", "",
                "ficheglobalpattern", "http://exemple.org/{idcorpus}", "motcleglobalpattern", "", "langsui", "fr", "corpus_all", "1", "redacteurs_all", "1");
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        // a brace left open: the change is refused and the stored pattern stays
        page = server.post("/Exportation", "cmd", "ScrutariExportChange", "scrutariexport", "motifs", "basenameactivation", "0", "basenamevalue", "", "baseicon", "",
                "ficheglobalpattern", "http://exemple.org/{idcorpus", "motcleglobalpattern", "", "langsui", "fr", "corpus_all", "1", "redacteurs_all", "1");
        Assert.assertFalse(page, page.contains("s_GLB_DoneMessage"));
        page = server.get("/Exportation?scrutariexport=motifs");
        // The form still shows the first pattern, the one with the closed brace.
        Assert.assertTrue(page, page.contains("name=\"ficheglobalpattern\" value=\"http://exemple.org/{idcorpus}\""));
    }

}
