/*
 * Tests the Pioche servlet, which has two kinds of request. Requests with appelant return the
 * picker page and its script variables; requests with recherche return the XML matches that page
 * asks for. The class sets up the same fixture as the other servlet tests on its own
 * BdfTestServer. Unknown categories or subsets still answer 200 and name the bad parameter.
 */
package fr.belradex.bdfserver.servlets.pioche;

import fr.belradex.bdfserver.BdfTestServer;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pickers of the Pioche action: the page that a form opens, then the search that the page
 * sends (recherche) and that answers in XML.
 */
public class PiocheJobsTest {

    private static BdfTestServer server;

    /**
     * Europe is expected to get idths 1 and the first fiche idcorpus 1, as the XML checks below
     * require.
     */
    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Premier article");
        server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "themes", "thesaurustype", "multi");
        server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Europe");
        server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Afrique");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void motclePicker() throws Exception {
        // the script of the pages that open the pickers, then the address that it opens
        String script = server.get("/js/_appelant_pioche.js");
        Assert.assertTrue(script, (server.status == 200) && script.contains("Pioche?category="));
        // param=Idths makes the page set getidths to true, and appelant names the calling field it
        // reports back to.
        String page = server.get("/Pioche?category=thesaurus&subsets=themes&appelant=inputfusion&param=Idths&limite=1");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("var getidths = true;") && page.contains("inputfusion") && page.contains("<select"));
        // The trailing * makes a prefix search, so Eur* matches Europe and not Afrique.
        String xml = server.get("/Pioche?category=thesaurus&subsets=themes&recherche=Eur*");
        Assert.assertEquals(xml, 200, server.status);
        Assert.assertTrue(xml, xml.contains("<motcle thesaurus=\"themes\" idths=\"1\">Europe</motcle>"));
        Assert.assertFalse(xml, xml.contains("Afrique"));
    }

    @Test
    public void ficheAndRedacteurPickers() throws Exception {
        String page = server.get("/Pioche?category=corpus&subsets=articles&appelant=liage");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("var category = \"corpus\""));
        String xml = server.get("/Pioche?category=corpus&subsets=articles&recherche=Premier*");
        Assert.assertTrue(xml, xml.contains("<fiche corpus=\"articles\" idcorpus=\"1\">Premier article</fiche>"));
        page = server.get("/Pioche?category=sphere&subsets=redaction&appelant=appelantRedacteurs");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("appelantRedacteurs"));
        // An empty recherche still lists the sphere's members, among them the admin account.
        xml = server.get("/Pioche?category=sphere&subsets=redaction&recherche=");
        Assert.assertTrue(xml, xml.contains("idsphere=\"admin\""));
    }

    @Test
    public void langueAndPaysPickers() throws Exception {
        String page = server.get("/Pioche?category=langue&subsets=&appelant=lang");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("var category = \"langue\""));
        // Languages and countries take no subsets. The match is keyed by code, here fr for fran*.
        String xml = server.get("/Pioche?category=langue&recherche=fran*");
        Assert.assertTrue(xml, xml.contains("code=\"fr\""));
        page = server.get("/Pioche?category=pays&subsets=&appelant=pays");
        Assert.assertTrue(page, page.contains("var category = \"pays\""));
        xml = server.get("/Pioche?category=pays&recherche=Belg*");
        Assert.assertTrue(xml, xml.contains("code=\"BE\""));
    }

    @Test
    public void geocodagePicker() throws Exception {
        // Adds a geopoint field so the geocoding picker has a field to fill.
        server.post("/Corpus", "cmd", "FieldCreation", "corpus", "articles", "category", "propriete", "type", "lieu", "ficheitemtype", "geopoint");
        String page = server.get("/Pioche?category=geocodage&corpus=articles&field=propriete_lieu&lat=48.85&lon=2.35");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("propriete_lieu") && page.contains("value=\"48.85\""));
        // A non-numeric latitude gives the position error message, with the bad value echoed back.
        page = server.get("/Pioche?category=geocodage&corpus=articles&field=propriete_lieu&lat=nord&lon=2.35");
        Assert.assertTrue(page, page.contains("s_GLB_ErrorMessage\">Position incorrecte :</span>") && page.contains("nord"));
    }

    @Test
    public void unknownCategoryOrSubsetIsRefused() throws Exception {
        // A bad category is not an HTTP error: the page answers 200 and shows the parameter and
        // its value.
        String page = server.get("/Pioche?category=inconnue&subsets=themes&appelant=x");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("category = inconnue"));
        page = server.get("/Pioche?category=thesaurus&subsets=aucun&appelant=x");
        Assert.assertTrue(page, page.contains("subsets = aucun"));
    }

}
