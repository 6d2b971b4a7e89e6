/*
 * A shared server is set up once with a corpus articles, a thesaurus themes holding two motcles
 * included in that corpus, an item field, two working languages and one fiche. The fiches page is
 * fetched so that the user's selection holds that fiche. Tests then request pages and outputs,
 * asserting the status and parts of the body; getOk folds the 200 check into the request. Some
 * tests add fields, corpora and fiches of their own, and since the server is shared, later tests
 * see them too.
 */
package fr.belradex.bdfserver.servlets.affichage;

import fr.belradex.bdfserver.BdfTestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Affichage action: menu, accueil, liage, recensements, the fiche list, the
 * fiche outputs of the Get paths, and the outputs that no page links to: the other pages of
 * Affichage, the libs and the motcle of a thesaurus, the compilation of the selection, the
 * redacteurs and the storage log.
 */
public class AffichageJobsTest {

    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
        server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "themes", "thesaurustype", "multi");
        // The first motcle created, Histoire, gets idths 1, as themes-1.xml shows later.
        server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Histoire");
        server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Po\u00e9sie");
        // The thesaurus is included in the corpus with poidsfilter 0, which makes the motcles show
        // on the fiche.
        server.post("/Corpus", "cmd", "IncludeUIAdd", "corpus", "articles", "subset", "thesaurus_themes", "poidsfilter", "0");
        server.post("/Corpus", "cmd", "FieldCreation", "corpus", "articles", "category", "information", "type", "sujets", "ficheitemtype", "item");
        // With "fr;en" as working languages, the fiche output carries a language line.
        server.postForm(server.get("/Configuration?page=config-core"), "value=\"LangConfig\"", "workinglang", "fr;en");
        // Motcles are given by their French libs separated by "; ". The redacteurs are a login,
        // "nom*prénom", and one with "*%" that is shown nom first: the page shows "Ada Lovelace"
        // but "Martin Anne".
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Premier article", "lang", "fr", "thesaurus_themes", "Histoire; Po\u00e9sie", "information_sujets", "Paix; Guerre", "redacteurs", "admin; Lovelace*Ada; Martin*%Anne", "page", "fiche-result");
        // the list of the user's selection takes the new fiche
        server.get("/Affichage?page=fiches");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void menuAndAccueil() throws Exception {
        String page = server.get("/Affichage?page=menu");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Affichage?page=accueil"));
        // the job starts that no other page leads to; for administrators thesaurus creation and the export indexes
        for (String href : new String[]{"Association", "Envoi?page=send-form&amp;type=selection", "Envoi?page=send-form&amp;type=compilation", "Thesaurus",
            "Exportation?page=scrutariexportindex", "Exportation?page=sqlexportindex"}) {
            // Each link opens in the Saisie frame, and "&amp;" appears because the hrefs are
            // HTML-escaped.
            Assert.assertTrue(page, page.contains("<a href=\"" + href + "\" target=\"Saisie\">"));
        }
        page = server.get("/Affichage?page=accueil");
        Assert.assertEquals(200, server.status);
        // The accueil shows the logged-in user as redaction_admin and links to the fiche list.
        Assert.assertTrue(page, page.contains("redaction_admin") && page.contains("Affichage?page=fiches"));
    }

    @Test
    public void liageAndRecensements() throws Exception {
        String page = server.get("/Affichage?page=liage");
        Assert.assertEquals(200, server.status);
        // Liage lists the corpus as a list item.
        Assert.assertTrue(page, page.contains("<li>articles</li>"));
        page = server.get("/Affichage?page=recensements");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("articles"));
    }

    @Test
    public void thesaurusOutputsOfRecensements() throws Exception {
        String page = server.get("/Affichage?page=recensements");
        // Recensements links the HTML, statistics and ods table outputs of the thesaurus.
        Assert.assertTrue(page, page.contains("motscles/themes.html") && page.contains("motscles/themes-stats.html") && page.contains("motscles/themes-table.ods"));
        // the statistics of the user's selection: its fiche is indexed with the motcle
        page = server.get("/motscles/themes-statssel.html");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("<td>Histoire</td><td>1</td>"));
        // the counts of all fiches, as the table of the thesaurus gives them
        Assert.assertTrue(getOk("/motscles/themes-stats.html").contains("<td>Histoire</td><td>1</td>"));
        Assert.assertTrue(getOk("/motscles/themes-stats.xml").contains("Premier article"));
    }

    @Test
    public void fichesList() throws Exception {
        String page = server.get("/Affichage?page=fiches");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Premier article"));
    }

    @Test
    public void ficheOutputs() throws Exception {
        String page = server.get("/fiches/articles-1.html");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Premier article"));
        // the fiche's motcles show through the thesaurus include of the corpus
        Assert.assertTrue(page, page.contains(">Histoire, Po&eacute;sie<"));
        // an information field shows inline by default; its values are separated, as the redacteurs
        // are, a person's nom first where it is marked so; with two working languages, the language
        Assert.assertTrue(page, page.contains("</span>Paix, Guerre</p>") && page.contains("</span>Administrateur, Ada Lovelace, Martin Anne</p>"));
        Assert.assertTrue(page, page.contains("Langue : </span>fran&ccedil;ais</p>"));
        // labels: the include shows its thesaurus's (here its name, as it has no title), the dates theirs
        Assert.assertTrue(page, page.contains("themes :") && page.contains("Date de cr&eacute;ation :"));
        page = server.get("/fiches/articles-1.xml");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Premier article"));
        // The Get path answers with exactly the same body as the direct path.
        Assert.assertEquals(page, server.get("/Get?path=fiches/articles-1.xml"));
        // No fiche 99 exists, so the status is 404.
        server.get("/fiches/articles-99.html");
        Assert.assertEquals(404, server.status);
        // a linked fiche is an item of the liage list, not a second fiche of the page
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Article li\u00e9", "liage", "articles/1", "page", "fiche-result");
        page = getOk("/fiches/articles-1.html");
        // The linked fiche appears as a link in a list item, and equal first and last index of
        // "<h1>" proves the page has only one heading.
        Assert.assertTrue(page, page.contains(".html\">Article li&eacute;</a></li>") && page.indexOf("<h1>") == page.lastIndexOf("<h1>"));
    }

    @Test
    public void commentInFicheOutput() throws Exception {
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "notes", "corpustype", "normal");
        // The comment is placed at the affichage location, so it appears in the fiche's HTML
        // output.
        server.post("/Corpus", "cmd", "CommentUICreation", "corpus", "notes", "location", "affichage", "comment/fr", "Relire avant publication");
        server.post("/Saisie", "cmd", "Create", "corpus", "notes", "titre", "Une note", "page", "fiche-result");
        String page = server.get("/fiches/notes-1.html");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Une note") && page.contains("Relire avant publication"));
    }

    @Test
    public void unknownPageIsNotFound() throws Exception {
        server.get("/Affichage?page=inconnue");
        Assert.assertEquals(404, server.status);
    }


    /**
     * The path and the page are put in the failure message so a wrong status shows what came back;
     * the body is returned for further checks.
     */
    private static String getOk(String path) throws Exception {
        String page = server.get(path);
        Assert.assertEquals(path + "\n" + page, 200, server.status);
        return page;
    }

    @Test
    public void affichagePages() throws Exception {
        Assert.assertTrue(getOk("/affichage/languages.html").contains("fr"));
        Assert.assertTrue(getOk("/affichage/countries.html").contains("FR"));
        Assert.assertTrue(getOk("/affichage/globalstats.html").contains("<h2>Corpus&nbsp;: "));
        // The corpus_thesaurus page lists the motcle together with the fiche indexed with it.
        String page = getOk("/affichage/articles_themes.html");
        Assert.assertTrue(page, page.contains("Histoire") && page.contains("Premier article"));
        // a corpus with no fiche in the selection: the header rows alone
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "brouillons", "corpustype", "normal");
        page = getOk("/affichage/brouillons_themes.html");
        // Splitting on "<tr>" gives three pieces when the string holds two "<tr>", so the table
        // has only its two header rows.
        Assert.assertTrue(page, page.contains("Histoire") && (page.split("<tr>").length == 3));
        // An unknown thesaurus name gives 404.
        server.get("/affichage/articles_inconnu.html");
        Assert.assertEquals(404, server.status);
    }

    @Test
    public void geolocalisationOfTheSelection() throws Exception {
        server.post("/Corpus", "cmd", "FieldCreation", "corpus", "articles", "category", "propriete", "type", "lieu", "ficheitemtype", "geopoint");
        String page = getOk("/Corpus?corpus=articles&page=optionsform");
        Assert.assertTrue(page, page.contains("name=\"geolocalisationField\""));
        // The options form offers the new geopoint field, and it is then chosen as the
        // geolocalisation field.
        server.post("/Corpus", "cmd", "FieldOptions", "corpus", "articles", "field", "propriete_lieu", "geolocalisationField", "1", "page", "optionsform");
        // The point's coordinates are sent as ":lat" and ":lon" subfields of the field.
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Article situ\u00e9", "propriete_lieu:lat", "48.85", "propriete_lieu:lon", "2.35", "page", "fiche-result");
        // The fiches page is fetched again so the new fiche joins the selection before the map is
        // built.
        server.get("/Affichage?page=fiches");
        page = getOk("/affichage/geolocalisation.html");
        // The map page creates a marker at 48.85, 2.35 labelled with the fiche title.
        Assert.assertTrue(page, page.contains("<title>Carte</title>") && page.contains("GEO_CreateMarqueur(48.85,2.35,\"") && page.contains("Article situ\u00e9\");"));
    }

    @Test
    public void thesaurusLibsAndMotcle() throws Exception {
        String page = getOk("/motscles/themes-libs_fr.xml");
        Assert.assertTrue(page, page.contains("Histoire"));
        page = getOk("/motscles/themes-1.xml");
        Assert.assertTrue(page, page.contains("idths=\"1\"") && page.contains("Histoire"));
        Assert.assertTrue(getOk("/motscles/themes-1.html").contains("<h1>Histoire</h1>"));
        // The answer names the new transformer as "motcle – libelle".
        page = server.post("/Administration", "cmd", "TransformationCreate", "transformationkey", "motcle", "transformername", "libelle", "format", "xsl");
        Assert.assertTrue(page, page.contains("<p>motcle \u2013 libelle</p>"));
        // a _default transformation of the data directory stands for the default one
        Path xsl = server.dataDirectory.resolve("_xslt/motcle/_default.xsl");
        Files.createDirectories(xsl.getParent());
        // The stylesheet is written in UTF-8, and its output is "Motcle " followed by the lib.
        Files.write(xsl, ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:output method=\"html\"/>"
                + "<xsl:template match=\"/\"><p>Motcle <xsl:value-of select=\"//lib\"/></p></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
        // The update is posted after writing the file, and after it themes-1.html shows the new
        // output.
        server.post("/Administration", "cmd", "TransformationUpdate");
        page = getOk("/motscles/themes-1.html");
        Assert.assertTrue(page, page.contains("Motcle Histoire"));
        // Only two motcles exist, so idths 3 gives 404.
        server.get("/motscles/themes-3.html");
        Assert.assertEquals(404, server.status);
    }

    @Test
    public void compilationOfTheSelection() throws Exception {
        String page = getOk("/fiches/compilation.xml");
        Assert.assertTrue(page, page.contains("Premier article"));
        page = getOk("/fiches/compilation.html");
        Assert.assertTrue(page, page.contains("Premier article"));
    }

    @Test
    public void adminOutputs() throws Exception {
        String page = getOk("/admin/redacteurs.ods");
        // "PK" begins a zip archive, and the content type header names an OpenDocument
        // spreadsheet.
        Assert.assertTrue(server.headers, page.startsWith("PK") && server.headers.contains("opendocument.spreadsheet"));
        getOk("/admin/redacteurs_redaction.ods");
        // An unknown sphere gives 404.
        server.get("/admin/redacteurs_inconnue.ods");
        Assert.assertEquals(404, server.status);
        getOk("/admin/storageprocesslog.txt");
        Assert.assertTrue(getOk("/admin/ui.ods").startsWith("PK"));
        // the scripts of the base's resources, without login
        String cookie = server.sessionCookie;
        server.sessionCookie = null;
        Assert.assertTrue(getOk("/js/saisie_massform.js").contains("function"));
        // Without a session, the same path returns the login form instead of the file.
        String login = server.get("/admin/ui.ods");
        // The cookie is restored before the assertion, so later tests keep the administrator
        // session even if this check fails.
        server.sessionCookie = cookie;
        Assert.assertTrue(login, login.contains("name=\"bdf-sphere\""));
    }

}
