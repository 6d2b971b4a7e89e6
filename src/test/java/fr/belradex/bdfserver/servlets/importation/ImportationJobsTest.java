/*
 * Tests the two-step mass commands of the Importation servlet against one BdfTestServer shared by
 * every test in the class. Each test posts a table with step=parse, then hands the confirmation
 * page to submit(), which finds the post form carrying step=do, rebuilds its fields the way a
 * browser would and posts it back. The effect is checked mostly through the XML answers of a
 * Pioche search. Since the server and its data outlive each test, the tests pick different idths
 * (10–11, 20–22, 40) and look up fiche numbers by search rather than assume them.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.BdfTestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The imports of the Importation action, in their two steps: the table sent with step=parse
 * gives the confirmation page, whose form (step=do) is sent back as the user does.
 */
public class ImportationJobsTest {

    /**
     * Group 1 is the action and group 2 the form body. (?s) lets the body span lines, and the lazy
     * .*? stops at the first </form>, so each find() yields one form. The pattern only matches
     * when method="post" comes right after action.
     */
    private final static Pattern FORM = Pattern.compile("(?s)<form action=\"([^\"]*)\" method=\"post\"[^>]*>(.*?)</form>");
    /**
     * Group 1 is the raw attribute text of one input tag, read later by attribute().
     */
    private final static Pattern INPUT = Pattern.compile("<input([^>]*)>");
    /**
     * Group 1 is the name and group 2 the still-escaped body of one textarea.
     */
    private final static Pattern TEXTAREA = Pattern.compile("(?s)<textarea[^>]*name=\"([^\"]*)\"[^>]*>(.*?)</textarea>");
    /**
     * Opened once in start() and closed in stop(), so data made by one test stays visible to the
     * tests after it.
     */
    private static BdfTestServer server;

    /**
     * Builds the fixture every test reads: corpus articles with fiche 1, and thesaurus themes
     * whose two motcles are created in order. The tests expect Europe to be idths 1 and Afrique
     * idths 2.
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

    /**
     * Sends back the post form of the page that goes on with step=do, with the values it holds:
     * hidden and text inputs, checked boxes and text areas.
     */
    private static String submit(String page) throws Exception {
        Matcher formMatcher = FORM.matcher(page);
        // Walks the forms in page order until one holds the step=do input. The assertion fails
        // with the page as its message once no form is left. The text match needs name before
        // value, exactly as written.
        do {
            Assert.assertTrue(page, formMatcher.find());
        } while (!formMatcher.group(2).contains("name=\"step\" value=\"do\""));
        // Names and values alternate in one list, the flat pair form that server.post takes.
        List<String> nameValues = new ArrayList<String>();
        Matcher matcher = INPUT.matcher(formMatcher.group(2));
        while (matcher.find()) {
            String attributes = matcher.group(1);
            String type = attribute(attributes, "type");
            String name = attribute(attributes, "name");
            // Leaves out what a browser would not send: inputs without a name, submit buttons, and
            // checkboxes or radios not marked checked.
            if ((name == null) || ("submit".equals(type)) || ((("checkbox".equals(type)) || ("radio".equals(type))) && (!attributes.contains("checked")))) {
                continue;
            }
            String value = attribute(attributes, "value");
            nameValues.add(name);
            // An input with no value attribute is sent with an empty value.
            nameValues.add((value == null) ? "" : value);
        }
        // Text areas are added after all inputs, so the posted order is not the page order. Their
        // bodies are unescaped because they hold HTML-escaped text.
        matcher = TEXTAREA.matcher(formMatcher.group(2));
        while (matcher.find()) {
            nameValues.add(matcher.group(1));
            nameValues.add(unescape(matcher.group(2)));
        }
        // The action is relative. For example, action="Importation" is posted to "/Importation".
        return server.post("/" + formMatcher.group(1), nameValues.toArray(new String[nameValues.size()]));
    }

    private static String attribute(String attributes, String name) {
        // The \b stops the name from matching at the end of a longer word, so "type" does not
        // match inside "xtype=". Only the first occurrence is read, and null comes back when the
        // attribute is absent. The name goes into the regex as is, so callers pass plain words.
        Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return (matcher.find()) ? unescape(matcher.group(1)) : null;
    }

    private static String unescape(String text) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
        return text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    @Test
    public void indexAndFormPages() throws Exception {
        String page = server.get("/Importation");
        Assert.assertEquals(page, 200, server.status);
        // Each pair is the query string of a form page and the command value that page must carry,
        // matched as value="…".
        String[][] pageCommands = {{"corpus=articles&page=massfieldform", "MassField"}, {"corpus=articles&page=massliageform", "MassLiage"},
            {"corpus=articles&page=massindexationficheform", "MassIndexationFiche"}, {"corpus=articles&page=massfichecreationform", "MassFicheCreation"},
            {"corpus=articles&page=massficheremove", "MassFicheRemove"}, {"thesaurus=themes&page=masslibform", "MassLib"},
            {"thesaurus=themes&page=massmotclecreationform", "MassMotcleCreation"}, {"thesaurus=themes&page=massmotcleremoveform", "MassMotcleRemove"},
            {"thesaurus=themes&page=massmotclemergeform", "MassMotcleMerge"}, {"thesaurus=themes&page=massmotclemoveform", "MassMotcleMove"},
            {"page=massuiform", "MassUI"}};
        for (String[] pageCommand : pageCommands) {
            page = server.get("/Importation?" + pageCommand[0]);
            Assert.assertEquals(pageCommand[0] + ": " + page, 200, server.status);
            Assert.assertTrue(pageCommand[0] + ": " + page, page.contains("value=\"" + pageCommand[1] + "\""));
        }
    }

    @Test
    public void motcleCreationFromTable() throws Exception {
        // the form lists the columns that the command reads
        String page = server.get("/Importation?thesaurus=themes&page=massmotclecreationform");
        Assert.assertTrue(page, page.contains("<code>idths; parent_idths; lib_fr; </code>"));
        // With oocopy the rows are tab-separated and "fields" gives the column order. "10\tAsie"
        // therefore asks for idths 10 labelled Asie.
        page = server.post("/Importation", "cmd", "MassMotcleCreation", "thesaurus", "themes", "step", "parse", "parsetype", "oocopy", "fields", "idths lib_fr", "text", "10\tAsie\n11\tOc\u00e9anie");
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("Asie") && page.contains("value=\"do\""));
        // Kept so the same confirmation can be replayed after its rows exist.
        String confirmation = page;
        page = submit(page);
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        page = server.get("/Pioche?category=thesaurus&subsets=themes&recherche=Oc*");
        Assert.assertTrue(page, page.contains("idths=\"11\">Oc\u00e9anie<"));
        // the same confirmation sent again: its rows, refused, are listed
        page = submit(confirmation);
        // "1_idths" names the idths cell of the first row, refused because 11 now exists.
        Assert.assertTrue(page, page.contains("0 mots-cl\u00e9s ont \u00e9t\u00e9 cr\u00e9\u00e9s.") && page.contains("Param\u00e8tre incorrect : 1_idths = 11"));
        // an empty table: the form again, with the program's message
        page = server.post("/Importation", "cmd", "MassMotcleCreation", "thesaurus", "themes", "step", "parse", "parsetype", "oocopy", "fields", "idths lib_fr", "text", " ");
        Assert.assertTrue(page, page.contains("value=\"MassMotcleCreation\"") && page.contains("Le texte est vide."));
    }

    @Test
    public void labelsFromTable() throws Exception {
        // "\\n" sends a backslash and an n, not a newline. The row relabels idths 1, which is
        // Europe from start().
        String page = server.post("/Importation", "cmd", "MassLib", "thesaurus", "themes", "step", "parse", "lang", "fr", "coupleseparateur", "\\n", "text", "1\tEurope de l'Ouest");
        Assert.assertEquals(page, 200, server.status);
        page = submit(page);
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        page = server.get("/Pioche?category=thesaurus&subsets=themes&recherche=Europe*");
        // The match stops before the apostrophe, so it holds however the output writes it.
        Assert.assertTrue(page, page.contains("idths=\"1\">Europe de l"));
    }

    @Test
    public void fichesFromTable() throws Exception {
        // The unknown column "nochamp" is refused at the parse step, before any confirmation page.
        Assert.assertTrue(server.post("/Importation", "cmd", "MassFicheCreation", "corpus", "articles", "step", "parse", "parsetype", "csv", "fields", "titre; nochamp", "text", "Un").contains("Erreur dans les champs :</span>"));
        // One csv column, titre, and two lines, which give two new fiches.
        String page = server.post("/Importation", "cmd", "MassFicheCreation", "corpus", "articles", "step", "parse", "parsetype", "csv", "fields", "titre", "text", "Deuxi\u00e8me article\nTroisi\u00e8me article");
        Assert.assertEquals(page, 200, server.status);
        page = submit(page);
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        page = server.get("/Pioche?category=corpus&subsets=articles&recherche=Troisi*");
        Assert.assertTrue(page, page.contains("Troisi\u00e8me article"));
    }

    @Test
    public void indexationFromTable() throws Exception {
        // Row "1\tAfrique" indexes fiche 1 of articles with the themes motcle labelled Afrique.
        String page = server.post("/Importation", "cmd", "MassIndexationFiche", "corpus", "articles", "step", "parse", "coupleseparateur", "\\n", "croisementupdate", "append_replace", "otherthesaurus", "themes", "text", "1\tAfrique");
        Assert.assertEquals(page, 200, server.status);
        page = submit(page);
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        // idths 2 is Afrique, from the creation order in start().
        page = server.get("/Thesaurus?thesaurus=themes&idths=2&page=motcleindexation");
        // fiche 1 of articles is now indexed with Afrique
        Assert.assertTrue(page, page.contains("name=\"corpus_articles\" cols=\"60\" rows=\"3\">1;"));
    }

    @Test
    public void motcleRemoveMergeMove() throws Exception {
        // Target thesaurus for the move further down.
        server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "lieux", "thesaurustype", "multi");
        // Creates 20, 21 and 22 without checking the result, since only the later steps are under
        // test.
        submit(server.post("/Importation", "cmd", "MassMotcleCreation", "thesaurus", "themes", "step", "parse", "parsetype", "oocopy", "fields", "idths lib_fr", "text", "20\tBanquise\n21\tSahara\n22\tParis"));
        String page = submit(server.post("/Importation", "cmd", "MassMotcleRemove", "thesaurus", "themes", "step", "parse", "text", "20"));
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        // Indexing fiche 1 with 21 gives the merge an indexation to carry over.
        server.post("/Thesaurus", "cmd", "MotcleIndexation", "thesaurus", "themes", "idths", "21", "corpus_articles", "1");
        // Row "21\t2" merges Sahara (21) into Afrique (2). The checks below expect 21 to be gone
        // afterwards.
        page = submit(server.post("/Importation", "cmd", "MassMotcleMerge", "thesaurus", "themes", "step", "parse", "coupleseparateur", "\\n", "text", "21\t2"));
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        // Moves 22 (Paris) from themes to lieux.
        page = submit(server.post("/Importation", "cmd", "MassMotcleMove", "thesaurus", "themes", "step", "parse", "otherthesaurus", "lieux", "text", "22"));
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        page = server.get("/Pioche?category=thesaurus&subsets=themes&recherche=*");
        Assert.assertFalse(page, page.contains("Banquise") || page.contains("Sahara") || page.contains("Paris"));
        page = server.get("/Pioche?category=thesaurus&subsets=lieux&recherche=*");
        Assert.assertTrue(page, page.contains("Paris"));
    }

    @Test
    public void fieldLiageFicheRemoveAndUi() throws Exception {
        server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Article \u00e0 supprimer");
        // The fiche number is read from the search XML because earlier tests may already have
        // created fiches.
        String xml = server.get("/Pioche?category=corpus&subsets=articles&recherche=*supprimer");
        Matcher matcher = Pattern.compile("idcorpus=\"([0-9]+)\">Article").matcher(xml);
        Assert.assertTrue(xml, matcher.find());
        String id = matcher.group(1);
        // fieldkey names the field to set. The row is the fiche number, a tab, then the new title.
        String page = submit(server.post("/Importation", "cmd", "MassField", "corpus", "articles", "step", "parse", "coupleseparateur", "\\n", "fieldkey", "titre", "text", id + "\tArticle retir\u00e9"));
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        Assert.assertTrue(server.get("/Pioche?category=corpus&subsets=articles&recherche=Article+ret*").contains("idcorpus=\"" + id + "\""));
        // Links fiche 1 to the new fiche within the same corpus.
        page = submit(server.post("/Importation", "cmd", "MassLiage", "corpus", "articles", "step", "parse", "coupleseparateur", "\\n", "croisementupdate", "append_replace", "othercorpus", "articles", "text", "1\t" + id));
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        page = submit(server.post("/Importation", "cmd", "MassFicheRemove", "corpus", "articles", "step", "parse", "text", id));
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        // No idcorpus at all in the answer means the search found nothing.
        Assert.assertFalse(server.get("/Pioche?category=corpus&subsets=articles&recherche=Article+ret*").contains("idcorpus"));
        // The key "corpus_articles/titre" names the label of the titre field in that corpus.
        page = submit(server.post("/Importation", "cmd", "MassUI", "step", "parse", "lang", "fr", "coupleseparateur", "\\n", "text", "corpus_articles/titre\tTitre de l'article"));
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        Assert.assertTrue(server.get("/Saisie?corpus=articles").contains("Titre de l"));
    }

    @Test
    public void motcleWithBlankIdthsFromTable() throws Exception {
        // a blank idths cell leaves the id to the program
        String page = submit(server.post("/Importation", "cmd", "MassMotcleCreation", "thesaurus", "themes", "step", "parse", "parsetype", "oocopy", "fields", "lib_fr idths", "text", "Antarctique\t\nArctique\t40"));
        Assert.assertTrue(page, page.contains("s_GLB_DoneMessage"));
        page = server.get("/Pioche?category=thesaurus&subsets=themes&recherche=A*");
        // Antarctique is checked without an idths because the program chooses it.
        Assert.assertTrue(page, page.contains(">Antarctique<") && page.contains("idths=\"40\">Arctique<"));
    }

}
