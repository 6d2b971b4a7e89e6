package fr.belradex.bdfserver.servlets.affichage;

import fr.belradex.bdfserver.BdfTestServer;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Affichage action: menu, accueil, liage, recensements, the fiche list, and the
 * fiche outputs of the Get paths.
 */
public class AffichageJobsTest {

    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
        server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "themes", "thesaurustype", "multi");
        server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Histoire");
        server.post("/Corpus", "cmd", "IncludeUIAdd", "corpus", "articles", "subset", "thesaurus_themes", "poidsfilter", "0");
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Premier article", "thesaurus_themes", "Histoire", "page", "fiche-result");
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
        page = server.get("/Affichage?page=accueil");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("redaction_admin") && page.contains("Affichage?page=fiches"));
    }

    @Test
    public void liageAndRecensements() throws Exception {
        String page = server.get("/Affichage?page=liage");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("<li>articles</li>"));
        page = server.get("/Affichage?page=recensements");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("articles"));
    }

    @Test
    public void thesaurusOutputsOfRecensements() throws Exception {
        String page = server.get("/Affichage?page=recensements");
        Assert.assertTrue(page, page.contains("motscles/themes.html") && page.contains("motscles/themes-stats.html") && page.contains("motscles/themes-table.ods"));
        // the statistics of the user's selection: its fiche is indexed with the motcle
        page = server.get("/motscles/themes-statssel.html");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Histoire"));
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
        // the fiche's motcle shows through the thesaurus include of the corpus
        Assert.assertTrue(page, page.contains(">Histoire<"));
        // labels: the include shows its thesaurus's (here its name, as it has no title), the dates theirs
        Assert.assertTrue(page, page.contains("themes :") && page.contains("Date de cr&eacute;ation :"));
        page = server.get("/fiches/articles-1.xml");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Premier article"));
        Assert.assertEquals(page, server.get("/Get?path=fiches/articles-1.xml"));
        server.get("/fiches/articles-99.html");
        Assert.assertEquals(404, server.status);
    }

    @Test
    public void commentInFicheOutput() throws Exception {
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "notes", "corpustype", "normal");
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

}
