/*
 * Drives the Selection action through HTTP requests against a test server that is started, logged
 * in and given two corpora with one fiche each before any test runs. The tests check that the
 * selection forms render, that Change restricts the fiche list to one corpus, that the default
 * selection is written to the user's XML file and loaded back, and that an unknown command
 * produces the error message. All tests share the one server, so tests that narrow the selection
 * post Change again with only the sort, which leaves the livres box unchecked.
 */
package fr.belradex.bdfserver.servlets.selection;

import fr.belradex.bdfserver.BdfTestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Selection action: the selection form, the fiche list that Change gives, the
 * default selection saved and loaded back.
 */
public class SelectionJobsTest {

    /**
     * Because String.matches must cover the whole page, the pattern starts and ends with .* and
     * uses (?s) so that . also crosses the page's line breaks. The two lookaheads must both hold
     * inside the same input tag, so value="livres" and checked can appear in either order. A
     * checked livres box on a different line from an unchecked one still matches only through the
     * tag that carries both attributes.
     */
    private final static String LIVRES_CHECKED = "(?s).*<input(?=[^>]*value=\"livres\")(?=[^>]*checked)[^>]*>.*";
    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "livres", "corpustype", "normal");
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Un article", "page", "fiche-result");
        server.post("/Saisie", "cmd", "Create", "corpus", "livres", "titre", "Un livre", "page", "fiche-result");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void selectionForms() throws Exception {
        String page = server.get("/Selection");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"Change\"") && page.contains("name=\"ordre-tri\""));
        page = server.get("/Selection?page=selection-form");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"Change\""));
    }

    @Test
    public void changeGivesTheFicheList() throws Exception {
        // corpus_all set to 0, together with corpus_selection, limits the list to the livres
        // corpus, so the article fiche must be absent from this response and from the Affichage
        // list.
        String page = server.post("/Selection", "cmd", "Change", "ordre-tri", "idcorpus", "corpus_all", "0", "corpus_selection", "livres");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Un livre") && !page.contains("Un article"));
        page = server.get("/Affichage?page=fiches");
        Assert.assertTrue(page, page.contains("Un livre") && !page.contains("Un article"));
        // A Change with only the sort widens the selection again, so the other tests sharing this
        // server see fiches from both corpora.
        server.post("/Selection", "cmd", "Change", "ordre-tri", "idcorpus");
    }

    @Test
    public void defaultSelectionSavedThenLoaded() throws Exception {
        server.post("/Selection", "cmd", "Change", "ordre-tri", "idcorpus", "corpus_all", "0", "corpus_selection", "livres");
        String page = server.get("/Selection?page=setdefault");
        Assert.assertEquals(200, server.status);
        String userFile = new String(Files.readAllBytes(server.dataDirectory.resolve("BDF-INF/users/redaction_admin.xml")), StandardCharsets.UTF_8);
        Assert.assertTrue(userFile, userFile.contains("<corpus>livres</corpus>"));
        // The Change clears the selection before the default is loaded, so the checked box on the
        // second page can only come from defaultselect.
        server.post("/Selection", "cmd", "Change", "ordre-tri", "idcorpus");
        page = server.get("/Selection");
        Assert.assertFalse(page, page.matches(LIVRES_CHECKED));
        page = server.get("/Selection?page=defaultselect");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.matches(LIVRES_CHECKED));
    }

    @Test
    public void unknownCommandGetsTheMessage() throws Exception {
        String page = server.post("/Selection", "cmd", "Inconnue");
        Assert.assertTrue(page, page.contains("Param\u00e8tre incorrect") && page.contains("Inconnue"));
    }

}
