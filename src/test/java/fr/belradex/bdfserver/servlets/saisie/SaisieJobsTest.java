/*
 * Tests the Saisie servlet on one BdfTestServer shared by all tests: the fiche creation and
 * modification forms, their Create, FicheUpdate and IndexationUpdate commands, indexation of
 * selected fiches, slave corpora, and album illustrations. Most commands post page and page-err to
 * pick the page shown on success or failure. Results are read back from the fiche output under
 * /fiches/. Fiche numbers come from createFiche, because tests do not run in a fixed order and
 * each one adds fiches.
 */
package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.BdfTestServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Saisie action: the fiche forms and their commands, the indexation form, the
 * form export, the zoom editor and the indexation of the selected fiches.
 */
public class SaisieJobsTest {

    private static BdfTestServer server;

    /**
     * Histoire becomes idths 1 and Geographie idths 2. IncludeUIAdd puts the themes thesaurus into
     * the articles forms, which the indexation tests need.
     */
    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
        server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "themes", "thesaurustype", "multi");
        server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Histoire");
        server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Geographie");
        server.post("/Corpus", "cmd", "IncludeUIAdd", "corpus", "articles", "subset", "thesaurus_themes", "poidsfilter", "0");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /**
     * Creates a fiche through the creation form's command and gives back its number, read in the
     * links of the result page.
     */
    private static String createFiche(String titre) throws Exception {
        // Success shows fiche-result and failure shows fiche-creation again. The first "idcorpus="
        // number in that result page is taken as the new fiche's number.
        String page = server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", titre, "page", "fiche-result", "page-err", "fiche-creation");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains(titre));
        Matcher matcher = Pattern.compile("idcorpus=([0-9]+)").matcher(page);
        Assert.assertTrue(page, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void creationFormThenCreate() throws Exception {
        String page = server.get("/Saisie?page=fiche-creation&corpus=articles");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"Create\"") && page.contains("name=\"titre\""));
        // page-result comes back as the hidden page field of the creation form.
        page = server.get("/Saisie?page=fiche-creation&corpus=articles&page-result=fiche-modif");
        Assert.assertTrue(page, page.contains("name=\"page\" value=\"fiche-modif\""));
        String idcorpus = createFiche("Premier article");
        page = server.get("/fiches/articles-" + idcorpus + ".html");
        Assert.assertTrue(page, page.contains("Premier article"));
    }

    @Test
    public void modifFormThenUpdateThenResult() throws Exception {
        String idcorpus = createFiche("Avant");
        String page = server.get("/Saisie?page=fiche-modif&corpus=articles&idcorpus=" + idcorpus);
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"FicheUpdate\"") && page.contains("Avant"));
        // Without a page parameter, an existing fiche opens in the modification form.
        page = server.get("/Saisie?corpus=articles&idcorpus=" + idcorpus);
        Assert.assertTrue(page, page.contains("value=\"FicheUpdate\"") && page.contains("Avant"));
        page = server.post("/Saisie", "cmd", "FicheUpdate", "corpus", "articles", "idcorpus", idcorpus, "titre", "Titre change", "redacteurs", "admin; Jean Dupont", "page", "fiche-result", "page-err", "fiche-modif");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Titre change"));
        page = server.get("/Saisie?page=fiche-result&corpus=articles&idcorpus=" + idcorpus);
        Assert.assertTrue(page, page.contains("Titre change"));
        page = server.get("/Saisie?page=fiche-modif&corpus=articles&idcorpus=" + idcorpus);
        Assert.assertTrue(page, page.contains("Titre change") && !page.contains("Avant") && page.contains("admin; Jean Dupont"));
    }

    @Test
    public void indexationFormThenUpdate() throws Exception {
        String idcorpus = createFiche("Indexee");
        String page = server.get("/Saisie?page=fiche-indexation&corpus=articles&idcorpus=" + idcorpus + "&thesaurus=themes");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"IndexationUpdate\""));
        page = server.get("/Saisie?page=indexation&corpus=articles&idcorpus=" + idcorpus + "&thesaurus=themes");
        Assert.assertTrue(page, page.contains("value=\"IndexationUpdate\""));
        // Checked beforehand so the later match proves that the update added Histoire.
        Assert.assertFalse(server.get("/fiches/articles-" + idcorpus + ".html").contains("Histoire"));
        // The motcle is given by its label, not by its idths.
        page = server.post("/Saisie", "cmd", "IndexationUpdate", "corpus", "articles", "idcorpus", idcorpus, "thesaurus_themes", "Histoire", "page", "fiche-indexation");
        Assert.assertEquals(200, server.status);
        page = server.get("/fiches/articles-" + idcorpus + ".xml");
        Assert.assertTrue(page, page.contains("Histoire"));
        page = server.get("/fiches/articles-" + idcorpus + ".html");
        Assert.assertTrue(page, page.contains("Histoire"));
    }

    @Test
    public void formExportAndZoomEdit() throws Exception {
        String page = server.get("/Saisie?page=form-export&corpus=articles");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("name=\"titre\""));
        page = server.get("/Saisie?page=zoomedit&appelant=propriete_texte");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("<textarea") && page.contains("propriete_texte"));
    }

    @Test
    public void slaveCorpusCreationPage() throws Exception {
        // notes is a slave corpus of articles: its fiches take the numbers of master fiches. The
        // creation page is expected to offer articles fiche 1.
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "notes", "corpustype", "corpusslave", "mastercorpus", "articles");
        createFiche("Maître");
        String page = server.get("/Saisie?page=fiche-creation&corpus=notes");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("page=fiche-modif&amp;corpus=notes&amp;idcorpus=1"));
        page = server.get("/Saisie?page=fiche-modif&corpus=notes&idcorpus=1");
        Assert.assertTrue(page, page.contains("name=\"masteridsubset\""));
        // masteridsubset and idcorpus both name master fiche 1, so the note becomes notes-1.
        page = server.post("/Saisie", "cmd", "Create", "corpus", "notes", "masteridsubset", "1", "idcorpus", "1", "titre", "Note du premier", "page", "fiche-result", "page-err", "fiche-modif");
        Assert.assertTrue(page, page.contains("Note du premier"));
        page = server.get("/fiches/notes-1.html");
        Assert.assertTrue(page, page.contains("Note du premier"));
        // the older form without page: the choice of the master fiche
        page = server.get("/Saisie?corpus=notes");
        Assert.assertEquals(200, server.status);
        // The name may come out raw or as an HTML entity.
        Assert.assertTrue(page, page.contains("name=\"idcorpus\"") && (page.contains("Ma\u00eetre") || page.contains("Ma&icirc;tre")));
        // a corpus whose fiches stand for the motcles of a thesaurus
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "definitions", "corpustype", "thesaurusslave", "masterthesaurus", "themes");
        page = server.get("/Saisie?page=fiche-creation&corpus=definitions");
        Assert.assertTrue(page, page.contains("page=fiche-modif&amp;corpus=definitions&amp;idcorpus=1") && page.contains("idcorpus=2"));
        page = server.post("/Saisie", "cmd", "Create", "corpus", "definitions", "masteridsubset", "1", "idcorpus", "1", "titre", "Sens de l'histoire", "page", "fiche-result", "page-err", "fiche-modif");
        Assert.assertTrue(page, page.contains("Sens de l"));
    }

    @Test
    public void selectionIndexation() throws Exception {
        String idcorpus = createFiche("Selectionnee");
        server.post("/Selection", "cmd", "Change", "ordre-tri", "idcorpus");
        String page = server.get("/Saisie?page=selectionindexation-pioche");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("selectionindexation-form"));
        page = server.get("/Saisie?page=selectionindexation-form&thesaurus=themes&idths=2");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"MassIndexation\"") && page.contains("name=\"ajout_articles\""));
        // ajout_articles holds the fiches to index with idths 2, which is Geographie.
        page = server.post("/Saisie", "cmd", "MassIndexation", "thesaurus", "themes", "idths", "2", "ajout_articles", idcorpus, "page", "selectionindexation-result", "page-err", "selectionindexation-form");
        Assert.assertEquals(200, server.status);
        // The match stops before the accent, so it holds whatever encoding the message uses.
        Assert.assertTrue(page, page.contains("Une fiche ajout"));
        page = server.get("/fiches/articles-" + idcorpus + ".html");
        Assert.assertTrue(page, page.contains("Geographie"));
    }

    /**
     * An album made after the corpus: the include form offers it, the fiche form links an uploaded
     * image, the fiche output shows it from illustrations/, and the next run reads it all back.
     */
    @Test
    public void albumIncludeTakesAnUploadedImage() throws Exception {
        // postForm is used as a browser would: it posts the form of the fetched page that holds
        // the given marker, with the given pairs.
        server.postForm(server.get("/Corpus?page=corpuscreationform"), "value=\"CorpusCreation\"", "newcorpus", "oeuvres");
        server.postForm(server.get("/Album?page=album-creationform"), "value=\"AlbumCreation\"", "newalbum", "galerie");
        // Dimension petit is a max-width resize. The next form sets its width to 6.
        server.postForm(server.get("/Album?album=galerie&page=album-metadataform"), "value=\"AlbumDimCreation\"", "newalbumdim", "petit", "albumdimtype", "max-width");
        server.postForm(server.get("/Album?album=galerie&page=album-metadataform"), "value=\"AlbumDimModif\"", "albumdimwidth", "6");
        String page = server.get("/Corpus?page=insertform_indexation&corpus=oeuvres");
        Assert.assertTrue(page, page.contains("<option value=\"album_galerie\">"));
        page = server.postForm(page, "value=\"IncludeUIAdd\"", "subset", "album_galerie");
        Assert.assertTrue(page, page.contains("album_galerie a \u00e9t\u00e9 ajout\u00e9e"));
        // A 24×16 image with one pixel set, written as PNG bytes for the upload.
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0x00ff00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // No page serves a form for the upload: it is posted as its URL is written.
        String boundary = "----bdftest";
        // A hand-built multipart body with three parts (cmd, album, file), CRLF line ends, and a
        // closing boundary ending in "--".
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"cmd\"\r\n\r\nIllustrationFileUpload\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"album\"\r\n\r\ngalerie\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"vert.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        page = server.send("POST", "/Album", "multipart/form-data; boundary=" + boundary, body.toByteArray());
        // The upload reply names the stored file, which the creation form then takes in
        // album_galerie:create.
        Matcher matcher = Pattern.compile("img-[0-9a-f_]+\\.png").matcher(page);
        Assert.assertTrue(page, matcher.find());
        page = server.postForm(server.get("/Saisie?page=fiche-creation&corpus=oeuvres"), "value=\"Create\"", "titre", "Tableau", "album_galerie:create", matcher.group());
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Tableau"));
        // The first fiche of oeuvres, whose illustration is galerie image 1.
        page = server.get("/fiches/oeuvres-1.xml");
        Assert.assertTrue(page, page.contains("<illustration album=\"galerie\" idalbum=\"1\" format=\"png\""));
        Thread.sleep(12000);
        server.restart();
        server.login();
        Assert.assertTrue(server.get("/Saisie?page=fiche-creation&corpus=oeuvres").contains("name=\"album_galerie:create\""));
        page = server.get("/fiches/oeuvres-1.html");
        // Group 1 keeps only the path of the image address, so it can be requested from this
        // server.
        matcher = Pattern.compile("<img alt=\"galerie-1\" src=\"http://[^/]+(/illustrations/galerie-1.png)\"").matcher(page);
        Assert.assertTrue(page, matcher.find());
        page = server.get(matcher.group(1));
        // The body is checked against the PNG signature. Its first byte reads back as the
        // replacement character.
        Assert.assertTrue(server.headers, server.status == 200 && server.headers.contains("image/png") && page.startsWith("\ufffdPNG"));
        server.get("/illustrations/petit/galerie-1.png");
        Assert.assertTrue(server.headers, server.status == 200 && server.headers.contains("image/png"));
        // The resized file of dimension petit is found on disk. A 24-wide image with a 6 max-width
        // comes out 6 wide.
        try (Stream<Path> paths = Files.walk(server.dataDirectory)) {
            Path resized = paths.filter(p -> p.endsWith("petit/1.png")).findFirst().get();
            Assert.assertEquals(6, ImageIO.read(resized.toFile()).getWidth());
        }
        // grand is not a dimension of the album, so it answers 404.
        server.get("/illustrations/grand/galerie-1.png");
        Assert.assertEquals(404, server.status);
    }

    @Test
    public void unknownCorpusGetsTheMessage() throws Exception {
        // An unknown corpus still answers 200, with the error message naming the bad value.
        String page = server.post("/Saisie", "cmd", "Create", "corpus", "inconnu", "titre", "x");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Param\u00e8tre incorrect") && page.contains("inconnu"));
    }

    @Test
    public void creationFormOfAFreeNumberCreatesThatNumber() throws Exception {
        // No fiche 50 exists, so the modification page offers the Create form, and posting it
        // makes fiche 50.
        String page = server.get("/Saisie?page=fiche-modif&corpus=articles&idcorpus=50");
        Assert.assertTrue(page, page.contains("value=\"Create\""));
        page = server.postForm(page, "value=\"Create\"", "titre", "Cinquantieme");
        Assert.assertEquals(200, server.status);
        page = server.get("/fiches/articles-50.html");
        Assert.assertTrue(page, page.contains("Cinquantieme"));
    }

}
