/*
 * Runs the Thesaurus commands through HTTP on a test server that is started and logged in once for
 * the class. Each test creates thesauri under its own names, so tests do not depend on each
 * other's data. post and get fail at once on a status other than 200. Results are checked in the
 * returned page, in a later form, in the generated list /motscles/<name>.html or its companion
 * outputs, and in one case in the data directory. Keyword numbers (idths) are given in creation
 * order within each thesaurus, starting at 1, and the tests refer to keywords by those numbers.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.BdfTestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Thesaurus action, as a redacteur runs them from its pages: each test makes
 * its own thesauri, and checks the change through a later page or the thesaurus list.
 */
public class ThesaurusJobsTest {

    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /**
     * Sends the alternating names and values to /Thesaurus and puts the page in the failure
     * message, so an unexpected status shows what the server returned.
     */
    private static String post(String... nameValues) throws Exception {
        String page = server.post("/Thesaurus", nameValues);
        Assert.assertEquals(page, 200, server.status);
        return page;
    }

    /**
     * The path and the page both go into the failure message, since the same helper serves many
     * paths.
     */
    private static String get(String pathAndQuery) throws Exception {
        String page = server.get(pathAndQuery);
        Assert.assertEquals(pathAndQuery + ": " + page, 200, server.status);
        return page;
    }

    /**
     * The returned page must offer ThesaurusIntitule, which only the form of an existing thesaurus
     * shows, so a failed creation stops the calling test here.
     */
    private static void createThesaurus(String name, String type) throws Exception {
        String page = post("cmd", "ThesaurusCreation", "newthesaurus", name, "thesaurustype", type);
        Assert.assertTrue(page, page.contains("value=\"ThesaurusIntitule\""));
    }

    /**
     * Returns the generated HTML list of the thesaurus, which the tests search for labels and for
     * their order.
     */
    private static String list(String thesaurus) throws Exception {
        return get("/motscles/" + thesaurus + ".html");
    }

    @Test
    public void creationThenSettingsThenRemoval() throws Exception {
        String page = get("/Thesaurus");
        Assert.assertTrue(page, page.contains("name=\"newthesaurus\"") && page.contains("value=\"ThesaurusCreation\""));
        createThesaurus("themes", "multi");
        // A second creation under the same name is refused, and the page returns to the creation
        // form. The message names the thesaurus as thesaurus_themes, not themes.
        page = post("cmd", "ThesaurusCreation", "newthesaurus", "themes", "thesaurustype", "multi");
        Assert.assertTrue(page, page.contains("Le th\u00e9saurus thesaurus_themes existe d\u00e9j\u00e0.") && page.contains("name=\"newthesaurus\""));
        page = post("cmd", "ThesaurusCreation", "newthesaurus", "", "thesaurustype", "multi");
        Assert.assertTrue(page, page.contains("Nom de th\u00e9saurus incorrect"));
        page = post("cmd", "ThesaurusCreation", "newthesaurus", "inconnu", "thesaurustype", "zzz");
        // An unknown thesaurustype is echoed back as a parameter error and no thesaurus form
        // appears.
        Assert.assertTrue(page, page.contains("thesaurustype = zzz") && !page.contains("value=\"ThesaurusIntitule\""));
        page = get("/Thesaurus?thesaurus=themes");
        // The title field's name carries a suffix not known in advance, so it is read from the
        // form. The same page must also ask for a confirmation password, which the removal needs.
        Matcher matcher = Pattern.compile("name=\"(intitule_[^\"]+)\"").matcher(page);
        Assert.assertTrue(page, matcher.find() && page.contains("name=\"confirmpassword\""));
        page = post("cmd", "ThesaurusIntitule", "thesaurus", "themes", matcher.group(1), "Nos th\u00e8mes");
        Assert.assertTrue(page, page.contains("value=\"Nos th\u00e8mes\""));
        // The languages are posted separated by a space and come back stored separated by
        // semicolons.
        page = post("cmd", "LangArray", "thesaurus", "themes", "langarray", "fr en");
        Assert.assertTrue(page, page.contains("La liste des langues a \u00e9t\u00e9 modifi\u00e9e.") && page.contains("value=\"fr;en\""));
        createThesaurus("mots", "babelien");
        page = post("cmd", "ThesaurusPolicy", "thesaurus", "mots", "policy", "allow");
        Assert.assertTrue(page, page.contains("La politique du th\u00e9saurus a \u00e9t\u00e9 modifi\u00e9e.") && page.contains("value=\"allow\" checked"));
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "textes", "corpustype", "normal");
        server.post("/Saisie", "cmd", "Create", "corpus", "textes", "titre", "Premier");
        post("cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Histoire");
        // Indexing keyword 1 on fiche 1 of textes creates the link between this corpus and this
        // thesaurus, whose file the data directory check looks for.
        post("cmd", "MotcleIndexation", "thesaurus", "themes", "idths", "1", "corpus_textes", "1");
        Path coupleFile = server.dataDirectory.resolve("BDF-INF/basedefiches/corpus_thesaurus/textes_themes.xml");
        // The file is checked only after this pause, so the assertion counts on the server having
        // written it within 11 seconds.
        Thread.sleep(11000);
        Assert.assertTrue(Files.exists(coupleFile));
        // the thesaurus emptied, then removed: the save deletes the couple's file and later writes go on
        post("cmd", "MotcleIndexation", "thesaurus", "themes", "idths", "1", "corpus_textes", "");
        post("cmd", "MotcleRemove", "thesaurus", "themes", "idths", "1", "confirmpassword", "test");
        page = post("cmd", "ThesaurusRemove", "thesaurus", "themes", "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Le th\u00e9saurus"));
        page = server.get("/Thesaurus?thesaurus=themes");
        Assert.assertFalse(page, page.contains("value=\"ThesaurusIntitule\""));
        // The same pause before the file is checked again. This time the file must be gone, and
        // creating another thesaurus afterwards must still succeed.
        Thread.sleep(11000);
        Assert.assertFalse(Files.exists(coupleFile));
        createThesaurus("suite", "multi");
    }

    @Test
    public void motcleCreationLabelsParentAndComment() throws Exception {
        createThesaurus("lieux", "multi");
        String page = get("/Thesaurus?thesaurus=lieux&page=motclecreation");
        Assert.assertTrue(page, page.contains("value=\"NVIdths\""));
        page = post("cmd", "NVIdths", "thesaurus", "lieux", "mtcl_lib_fr", "Europe");
        Assert.assertTrue(page, page.contains("Europe") && page.contains("value=\"Libelle\""));
        post("cmd", "NVIdths", "thesaurus", "lieux", "mtcl_lib_fr", "France");
        // Libelle replaces the French label of keyword 1. The response links to that keyword's
        // advanced page, with & escaped as &amp; in the href.
        page = post("cmd", "Libelle", "thesaurus", "lieux", "idths", "1", "mtcl_lib_fr", "Afrique");
        Assert.assertTrue(page, page.contains("Afrique") && page.contains("href=\"Thesaurus?thesaurus=lieux&amp;idths=1&amp;page=advanced\""));
        // Keyword 2 becomes a child of keyword 1. The next post names parent 9, which does not
        // exist in this thesaurus, and gets the unknown-parent message.
        page = post("cmd", "Parent", "thesaurus", "lieux", "idths", "2", "parent", "1");
        Assert.assertTrue(page, page.contains("Parent modifi\u00e9"));
        page = post("cmd", "Parent", "thesaurus", "lieux", "idths", "1", "parent", "9");
        Assert.assertTrue(page, page.contains("Mot-cl\u00e9 parent inconnu : 9"));
        // postForm submits the form found in the page by its Commentaire button, with the given
        // field overriding. The textarea content ends with a newline before its closing tag.
        page = server.postForm(get("/Thesaurus?thesaurus=lieux&idths=1"), "value=\"Commentaire\"", "mtcl_comment_fr", "Un continent");
        Assert.assertTrue(page, page.contains(">Un continent\n</textarea>"));
        // the textarea holds the stored text, so that posting it unchanged keeps it
        page = server.postForm(page, "value=\"Commentaire\"");
        Assert.assertTrue(page, page.contains(">Un continent\n</textarea>"));
        page = list("lieux");
        Assert.assertTrue(page, page.contains("Afrique") && page.contains("France"));
    }

    @Test
    public void idalphaMotclesThenIdalphaThenSort() throws Exception {
        createThesaurus("codes", "idalpha");
        String page = get("/Thesaurus?thesaurus=codes&page=motclecreation");
        Assert.assertTrue(page, page.contains("value=\"NVMtclByIdalpha\""));
        page = post("cmd", "NVMtclByIdalpha", "thesaurus", "codes", "newidalpha", "B");
        Assert.assertTrue(page, page.contains("value=\"Idalpha\""));
        post("cmd", "NVMtclByIdalpha", "thesaurus", "codes", "newidalpha", "A");
        page = post("cmd", "NVMtclByIdalpha", "thesaurus", "codes", "newidalpha", " ");
        Assert.assertTrue(page, page.contains("L\u2019identifiant alphab\u00e9tique est vide.") && page.contains("value=\"NVMtclByIdalpha\""));
        // Keyword 1 was created with B, so its identifier changes from B to C.
        page = post("cmd", "Idalpha", "thesaurus", "codes", "idths", "1", "idalpha", "C");
        Assert.assertTrue(page, page.contains("L\u2019identifiant C a \u00e9t\u00e9 modifi\u00e9."));
        page = list("codes");
        // The list keeps creation order, so C, the first keyword, precedes A. Only IdalphaSort
        // puts A before C.
        Assert.assertTrue(page, page.indexOf("C \u2013") < page.indexOf("A \u2013"));
        page = get("/Thesaurus?thesaurus=codes&page=idalphasort");
        Assert.assertTrue(page, page.contains("value=\"IdalphaSort\""));
        page = post("cmd", "IdalphaSort", "thesaurus", "codes");
        Assert.assertTrue(page, page.contains("Les mots-cl\u00e9s ont \u00e9t\u00e9 tri\u00e9s"));
        page = list("codes");
        Assert.assertTrue(page, page.indexOf("A \u2013") < page.indexOf("C \u2013"));
    }

    @Test
    public void moveThenMergeThenRemove() throws Exception {
        createThesaurus("depart", "multi");
        createThesaurus("arrivee", "multi");
        post("cmd", "NVIdths", "thesaurus", "depart", "mtcl_lib_fr", "Xylophone");
        post("cmd", "NVIdths", "thesaurus", "depart", "mtcl_lib_fr", "Yole");
        post("cmd", "NVIdths", "thesaurus", "depart", "mtcl_lib_fr", "Zeste");
        // Step 1 does not move anything. It returns the Move form for step 2 with a confirmation
        // password field.
        String page = post("cmd", "Move", "thesaurus", "depart", "idths", "1", "step", "1", "destinationthesaurus", "arrivee");
        Assert.assertTrue(page, page.contains("value=\"Move\"") && page.contains("name=\"step\" value=\"2\"") && page.contains("name=\"confirmpassword\""));
        // A wrong password keeps the form on screen with an error. Only the correct one at step 2
        // moves the keyword.
        page = post("cmd", "Move", "thesaurus", "depart", "idths", "1", "step", "2", "destinationthesaurus", "arrivee", "confirmpassword", "faux");
        Assert.assertTrue(page, page.contains("value=\"Move\"") && page.contains("ErrorMessage"));
        page = post("cmd", "Move", "thesaurus", "depart", "idths", "1", "step", "2", "destinationthesaurus", "arrivee", "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Le mot-cl\u00e9 1 - Xylophone a \u00e9t\u00e9 d\u00e9plac\u00e9 vers arrivee"));
        Assert.assertTrue(list("arrivee").contains("Xylophone"));
        Assert.assertFalse(list("depart").contains("Xylophone"));
        // an indexed source with a child: it goes, its fiche on the target with its poids, its child under the target
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "recueil", "corpustype", "normal");
        server.post("/Saisie", "cmd", "Create", "corpus", "recueil", "titre", "Premier");
        post("cmd", "NVIdths", "thesaurus", "depart", "mtcl_lib_fr", "Tige");
        // Keyword 4 is created as the fourth keyword, since numbers are not reused after keyword 1
        // left. It is placed under keyword 2, so the merge below has a child to carry.
        post("cmd", "Parent", "thesaurus", "depart", "idths", "4", "parent", "2");
        post("cmd", "MotcleIndexation", "thesaurus", "depart", "idths", "2", "corpus_recueil", "1");
        // Gives fiche 1 of recueil a weight of 4 on keyword 2. The merge checks look for this
        // value of 4 in the target's ponderation form.
        post("cmd", "Ponderation", "thesaurus", "depart", "idths", "2", "recueil_1", "4");
        // into itself, or with no number: refused at step 1
        page = post("cmd", "Merge", "thesaurus", "depart", "idths", "2", "step", "1", "destinationthesaurus", "depart", "destinationidmtcl", "2");
        Assert.assertTrue(page, page.contains("ne peut pas \u00eatre fusionn\u00e9 avec lui-m\u00eame") && !page.contains("name=\"step\" value=\"2\""));
        page = post("cmd", "Merge", "thesaurus", "depart", "idths", "2", "step", "1", "destinationthesaurus", "depart", "destinationidmtcl", "");
        Assert.assertTrue(page, page.contains("Mot-cl\u00e9 de fusion inconnu") && !page.contains("name=\"step\" value=\"2\""));
        // Merging 2 into 3 within the same thesaurus passes step 1 and reaches step 2. Step 2
        // removes keyword 2, gives keyword 3 the indexed fiche with its weight of 4, and puts
        // child 4 under keyword 3.
        page = post("cmd", "Merge", "thesaurus", "depart", "idths", "2", "step", "1", "destinationthesaurus", "depart", "destinationidmtcl", "3");
        Assert.assertTrue(page, page.contains("value=\"Merge\"") && page.contains("name=\"step\" value=\"2\""));
        page = post("cmd", "Merge", "thesaurus", "depart", "idths", "2", "step", "2", "destinationthesaurus", "depart", "destinationidmtcl", "3", "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Les mots-cl\u00e9s ont \u00e9t\u00e9 fusionn\u00e9s"));
        page = list("depart");
        Assert.assertTrue(page, !page.contains("Yole") && page.contains("Zeste"));
        Assert.assertTrue(get("/Thesaurus?thesaurus=depart&idths=3&page=ponderation").contains("name=\"recueil_1\" value=\"4\""));
        Assert.assertTrue(get("/Thesaurus?thesaurus=depart&idths=4").contains("name=\"parent\" value=\"3\""));
        // across two thesauri, the child stays in its thesaurus
        post("cmd", "Merge", "thesaurus", "depart", "idths", "3", "step", "2", "destinationthesaurus", "arrivee", "destinationidmtcl", "1", "confirmpassword", "test");
        Assert.assertFalse(list("depart").contains("Zeste"));
        Assert.assertTrue(get("/Thesaurus?thesaurus=arrivee&idths=1&page=ponderation").contains("name=\"recueil_1\" value=\"4\""));
        Assert.assertTrue(get("/Thesaurus?thesaurus=depart&idths=4").contains("name=\"parent\" value=\"\""));
        page = get("/Thesaurus?thesaurus=depart&idths=4&page=advanced");
        Assert.assertTrue(page, page.contains("value=\"MotcleRemove\"") && page.contains("name=\"confirmpassword\""));
        page = post("cmd", "MotcleRemove", "thesaurus", "depart", "idths", "4", "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Le mot-cl\u00e9 a \u00e9t\u00e9 supprim\u00e9."));
        Assert.assertFalse(list("depart").contains("Tige"));
    }

    @Test
    public void transferCloneLowerCaseAndComparison() throws Exception {
        createThesaurus("source", "multi");
        createThesaurus("cible", "multi");
        post("cmd", "NVIdths", "thesaurus", "source", "mtcl_lib_fr", "Grand Nord");
        post("cmd", "NVIdths", "thesaurus", "cible", "mtcl_lib_fr", "Sud");
        post("cmd", "NVIdths", "thesaurus", "cible", "mtcl_lib_fr", "Grand Nord");
        String page = get("/Thesaurus?thesaurus=source&page=comparaison&destinationthesaurus=cible");
        // Grand Nord is keyword 2 in the target, so the comparison page must show the label
        // followed later by a cell containing 2.
        Assert.assertTrue(page, Pattern.compile("(?s)Grand Nord.*>2<").matcher(page).find());
        page = get("/Thesaurus?thesaurus=source&page=completetransfer&destinationthesaurus=cible");
        Assert.assertTrue(page, page.contains("value=\"CompleteTransfer\""));
        // Posting step 2 directly performs the transfer, and the label then appears in the target
        // list and no longer in the source list.
        page = post("cmd", "CompleteTransfer", "thesaurus", "source", "step", "2", "destinationthesaurus", "cible");
        Assert.assertTrue(page, page.contains("a \u00e9t\u00e9 transf\u00e9r\u00e9"));
        Assert.assertTrue(list("cible").contains("Grand Nord"));
        Assert.assertFalse(list("source").contains("Grand Nord"));
        page = post("cmd", "Clone", "thesaurus", "cible", "newthesaurus", "copie");
        Assert.assertTrue(page, page.contains("a \u00e9t\u00e9 dupliqu\u00e9"));
        // Cloning again to the same new name is refused, and the message names the thesaurus with
        // its thesaurus_ prefix.
        page = post("cmd", "Clone", "thesaurus", "cible", "newthesaurus", "copie");
        Assert.assertTrue(page, page.contains("Nom de th\u00e9saurus incorrect : thesaurus_copie"));
        Assert.assertTrue(list("copie").contains("Grand Nord"));
        page = post("cmd", "ToLowerCase", "thesaurus", "copie", "nochange", "first");
        // With nochange set to first, the first letter keeps its case, so Grand Nord becomes Grand
        // nord. The change touches only the copy, and the target still lists Grand Nord.
        Assert.assertTrue(page, page.contains("Libell\u00e9s mis en minuscules : 2"));
        page = list("copie");
        Assert.assertTrue(page, page.contains("Grand nord") && list("cible").contains("Grand Nord"));
    }

    @Test
    public void indexationPonderationOverlapAndCleaning() throws Exception {
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "notes", "corpustype", "normal");
        server.post("/Saisie", "cmd", "Create", "corpus", "notes", "titre", "Premier");
        Assert.assertEquals(200, server.status);
        createThesaurus("sujets", "multi");
        post("cmd", "NVIdths", "thesaurus", "sujets", "mtcl_lib_fr", "Histoire");
        post("cmd", "NVIdths", "thesaurus", "sujets", "mtcl_lib_fr", "Inutile");
        post("cmd", "NVIdths", "thesaurus", "sujets", "mtcl_lib_fr", "Histoire moderne");
        // Keyword 3 is indexed first. Keyword 2 is never indexed, so it is the only one that
        // Cleaning removes.
        post("cmd", "MotcleIndexation", "thesaurus", "sujets", "idths", "3", "corpus_notes", "1");
        String page = get("/Thesaurus?thesaurus=sujets&idths=1&page=motcleindexation");
        Assert.assertTrue(page, page.contains("value=\"MotcleIndexation\"") && page.contains("name=\"corpus_notes\""));
        page = post("cmd", "MotcleIndexation", "thesaurus", "sujets", "idths", "1", "corpus_notes", "1");
        Assert.assertTrue(page, page.contains("L\u2019indexation du mot-cl\u00e9 a \u00e9t\u00e9"));
        page = get("/Thesaurus?thesaurus=sujets&idths=1");
        Assert.assertTrue(page, page.contains("Une fiche index\u00e9e") && page.contains("notes/1"));
        page = get("/Thesaurus?thesaurus=sujets&idths=1&page=ponderation");
        Assert.assertTrue(page, page.contains("value=\"Ponderation\"") && page.contains("name=\"notes_1\""));
        // The weight field is named after the corpus and the fiche number, notes_1. The tri
        // parameter is passed back as a hidden field in the later form.
        page = post("cmd", "Ponderation", "thesaurus", "sujets", "idths", "1", "notes_1", "4");
        Assert.assertTrue(page, page.contains("La pond\u00e9ration a \u00e9t\u00e9 modifi\u00e9e.") && page.contains("value=\"4\""));
        page = get("/Thesaurus?thesaurus=sujets&idths=1&page=ponderation&tri=corpusdesc");
        Assert.assertTrue(page, page.contains("name=\"tri\" value=\"corpusdesc\"") && page.contains("value=\"4\""));
        page = get("/Thesaurus?thesaurus=sujets&page=recouvrement");
        Assert.assertTrue(page, page.contains("Histoire moderne"));
        page = get("/Thesaurus?thesaurus=sujets&page=cleaning");
        Assert.assertTrue(page, page.contains("value=\"Cleaning\""));
        // Removes one keyword, the unindexed Inutile. The indexed Histoire remains in the list.
        page = post("cmd", "Cleaning", "thesaurus", "sujets");
        Assert.assertTrue(page, page.contains("Mots-cl\u00e9s supprim\u00e9s : 1"));
        page = list("sujets");
        Assert.assertTrue(page, page.contains("Histoire") && !page.contains("Inutile"));
    }

    @Test
    public void overviewAndOutputsOfTheList() throws Exception {
        createThesaurus("villes", "multi");
        post("cmd", "NVIdths", "thesaurus", "villes", "mtcl_lib_fr", "Saint-Denis");
        // A keyword with an empty label becomes keyword 2. The lib_fr list shows only keyword 1,
        // and the nolib_fr list shows only keyword 2.
        post("cmd", "NVIdths", "thesaurus", "villes", "mtcl_lib_fr", "");
        String page = get("/Thesaurus?thesaurus=villes&page=thesaurus");
        Assert.assertTrue(page, page.contains("Saint-Denis"));
        page = list("villes");
        Assert.assertTrue(page, page.contains("villes-stats.html") && page.contains("villes-table.ods"));
        page = get("/motscles/villes-lib_fr.html");
        Assert.assertTrue(page, page.contains("idths=1") && !page.contains("idths=2"));
        page = get("/motscles/villes-nolib_fr.html");
        Assert.assertTrue(page, !page.contains("idths=1") && page.contains("idths=2"));
        page = get("/motscles/villes-inverse.html");
        Assert.assertTrue(page, page.contains("Denis"));
        page = get("/motscles/villes-stats.html");
        Assert.assertTrue(page, page.contains("Saint-Denis"));
        // Each of the vo and novo lists must link back to the lib_fr list.
        for (String filter : new String[]{"vo", "novo"}) {
            page = get("/motscles/villes-" + filter + "_fr.html");
            Assert.assertTrue(filter + ": " + page, page.contains("villes-lib_fr.html"));
        }
        get("/motscles/villes-statssel.html");
        for (String xml : new String[]{"stats", "statssel", "inverse"}) {
            page = get("/motscles/villes-" + xml + ".xml");
            Assert.assertTrue(xml + ": " + page, page.startsWith("<?xml"));
        }
        // page still holds the last XML fetched by the loop, the inverse one.
        Assert.assertTrue(page, page.contains("Denis"));
        for (String ods : new String[]{"table", "stats", "statssel", "inverse"}) {
            page = get("/motscles/villes-" + ods + ".ods");
            // ODS files are ZIP archives, which begin with the bytes PK. The response headers are
            // shown if the check fails.
            Assert.assertTrue(ods + ": " + server.headers, page.startsWith("PK"));
        }
    }

}
