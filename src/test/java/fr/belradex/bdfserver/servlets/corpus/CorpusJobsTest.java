/*
 * Runs the jobs of the Corpus action against one logged-in BdfTestServer shared by the class. Each
 * test creates its own uniquely named corpus, loads a form with assertPage and posts commands with
 * postOk. Results are checked on a later page, on the /Saisie entry forms, or in files under
 * BDF-INF. Some tests also post to /Saisie or /Thesaurus to create the fiches or the master
 * thesaurus they need. corpusRemove sleeps eleven seconds to wait for a delayed save before it
 * checks the file on disk.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.BdfTestServer;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Corpus action as the user runs them: each form page, then the command it posts,
 * checked through a later page. Each test makes the corpus it changes through CorpusCreation.
 */
public class CorpusJobsTest {

    /**
     * Created once in start and closed once in stop; the corpora made by one test persist for the
     * others.
     */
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
     * Checks only the status and returns the page, because a duplicate name still answers 200 and
     * its message is checked by the caller.
     */
    private static String createCorpus(String name) throws Exception {
        String page = server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", name, "corpustype", "normal");
        Assert.assertEquals(page, 200, server.status);
        return page;
    }

    private static String assertPage(String pathAndQuery, String expected) throws Exception {
        String page = server.get(pathAndQuery);
        Assert.assertEquals(pathAndQuery + ": " + page, 200, server.status);
        Assert.assertTrue(pathAndQuery + ": " + page, page.contains(expected));
        return page;
    }

    /**
     * Fails on the error class or the word "Erreur" as well as on a non-200 status, because
     * command errors come back as a normal page.
     */
    private static String postOk(String... nameValues) throws Exception {
        String page = server.post("/Corpus", nameValues);
        Assert.assertEquals(page, 200, server.status);
        Assert.assertFalse(page, page.contains("class=\"global-Error\"") || page.contains("Erreur"));
        return page;
    }

    @Test
    public void indexAndCreation() throws Exception {
        // The index links to the creation form; the new corpus is listed once created.
        assertPage("/Corpus", "page=corpuscreationform");
        assertPage("/Corpus?page=corpuscreationform", "value=\"CorpusCreation\"");
        createCorpus("livres");
        assertPage("/Corpus", "livres");
        // an existing name gets the program's own message
        String page = createCorpus("livres");
        // The message names the corpus with its corpus_ prefix; only the start of the message is
        // matched.
        Assert.assertTrue(page, page.contains("Le corpus corpus_livres existe d"));
    }

    @Test
    public void intitules() throws Exception {
        createCorpus("revues");
        // Creates one fiche in the corpus so that its intitules form includes fiche-number fields.
        server.post("/Saisie", "cmd", "Create", "corpus", "revues", "titre", "Une revue", "page", "fiche-result");
        String page = assertPage("/Corpus?corpus=revues&page=intitulesform", "value=\"Intitules\"");
        // Takes the first field whose name is intitule_corpus/ followed by lowercase letters,
        // which is the field set below.
        Matcher matcher = Pattern.compile("name=\"(intitule_corpus/[a-z]+)\"").matcher(page);
        Assert.assertTrue(page, matcher.find());
        // the form as served: its empty values create no intitule, the fiche number keeps its "/"
        page = server.postForm(page, "value=\"Intitules\"", matcher.group(1), "Nos revues");
        // The form comes back with the new value.
        Assert.assertTrue(page, page.contains("value=\"Nos revues\""));
        // the fiche form of the corpus (Saisie without page)
        assertPage("/Saisie?corpus=revues", "<form");
        // The page for fiche 1 shows its number as revues/1.
        assertPage("/Saisie?corpus=revues&idcorpus=1", "revues/1");
    }

    @Test
    public void fieldCreationAndRemove() throws Exception {
        createCorpus("notes");
        assertPage("/Corpus?corpus=notes&page=fieldcreationform", "value=\"FieldCreation\"");
        assertPage("/Corpus?corpus=notes&page=fieldcreationform", "<legend>Cr\u00e9er un champ propri\u00e9t\u00e9</legend><p>Type du champ");
        // the texte and the annexes take the form entry of the corps de fiche; later creations go on
        String page = postOk("cmd", "FieldCreation", "corpus", "notes", "category", "special", "type", "texte");
        // Turning on the texte field gets a confirmation message.
        Assert.assertTrue(page, page.contains("Le texte a \u00e9t\u00e9 activ\u00e9."));
        postOk("cmd", "FieldCreation", "corpus", "notes", "category", "annexe", "type", "sources");
        // The fiche creation form shows both the texte and the annexe as 8-row text areas.
        page = assertPage("/Saisie?corpus=notes&page=fiche-creation", "rows=\"8\" name=\"texte\"");
        Assert.assertTrue(page, page.contains("rows=\"8\" name=\"annexe_sources\""));
        // A property of type personne named auteur appears under the key propriete_auteur.
        page = postOk("cmd", "FieldCreation", "corpus", "notes", "category", "propriete", "type", "auteur", "ficheitemtype", "personne");
        Assert.assertTrue(page, page.contains("propriete_auteur"));
        assertPage("/Corpus?corpus=notes&page=fieldremoveform", "value=\"FieldRemove\"");
        // Removing the field needs the confirmation password; afterwards the removal form no
        // longer lists it.
        postOk("cmd", "FieldRemove", "corpus", "notes", "fieldkey", "propriete_auteur", "confirmpassword", "test");
        page = server.get("/Corpus?corpus=notes&page=fieldremoveform");
        Assert.assertFalse(page, page.contains("propriete_auteur"));
    }

    @Test
    public void fieldOptions() throws Exception {
        createCorpus("lieux");
        assertPage("/Corpus?corpus=lieux&page=optionsform", "name=\"defaultSphereKey\"");
        // Sets the default sphere of the redacteurs field; the options form then shows "redaction"
        // as its value.
        postOk("cmd", "FieldOptions", "corpus", "lieux", "field", "redacteurs", "defaultSphereKey", "redaction", "page", "optionsform");
        String page = server.get("/Corpus?corpus=lieux&page=optionsform");
        Assert.assertTrue(page, page.contains("name=\"defaultSphereKey\" value=\"redaction\""));
    }

    @Test
    public void insertsAndAssociation() throws Exception {
        createCorpus("dossiers");
        assertPage("/Corpus?corpus=dossiers&page=insertform", "value=\"AssociationActivation\"");
        // Turning on document association gets a confirmation message.
        String page = postOk("cmd", "AssociationActivation", "corpus", "dossiers");
        Assert.assertTrue(page, page.contains("L\u2019association de documents est active"));
    }

    @Test
    public void includes() throws Exception {
        createCorpus("auteurs");
        createCorpus("oeuvres");
        assertPage("/Corpus?corpus=oeuvres&page=insertform_indexation", "value=\"IncludeUIAdd\"");
        assertPage("/Corpus?corpus=oeuvres&page=insertform_liage", "value=\"IncludeUIAdd\"");
        // Adds corpus_auteurs as an include; the page then offers an IncludeUIChange form for it.
        String page = postOk("cmd", "IncludeUIAdd", "corpus", "oeuvres", "subset", "corpus_auteurs", "poidsfilter", "0");
        Assert.assertTrue(page, page.contains("value=\"IncludeUIChange\""));
        // Reads the include key from the field named key, with its attributes in either order. For
        // <input name="key" value="K"> the first branch matches and group(1) is K; otherwise
        // group(2) holds it.
        Matcher matcher = Pattern.compile("name=\"key\"[^>]*value=\"([^\"]+)\"|value=\"([^\"]+)\"[^>]*name=\"key\"").matcher(page);
        Assert.assertTrue(page, matcher.find());
        String key = (matcher.group(1) != null) ? matcher.group(1) : matcher.group(2);
        page = postOk("cmd", "IncludeUIChange", "corpus", "oeuvres", "key", key, "lib/fr", "Les auteurs");
        Assert.assertTrue(page, page.contains("Les auteurs"));
        // After removal, no change form remains.
        page = postOk("cmd", "IncludeUIRemove", "corpus", "oeuvres", "key", key);
        Assert.assertFalse(page, page.contains("value=\"IncludeUIChange\""));
        // the removal is written for the next run, as the addition is
        Assert.assertFalse(Files.readString(server.dataDirectory.resolve("BDF-INF/conf/ui/corpus_oeuvres.xml")).contains("corpus_auteurs"));
        // the names of the factory
        page = postOk("cmd", "IncludeCreation", "corpus", "oeuvres", "subset", "corpus_auteurs", "poidsfilter", "0");
        // The same jobs again under the command names IncludeCreation, IncludeChange and
        // IncludeRemove; the test reuses the key read earlier, so re-adding the same subset is
        // expected to give the same key.
        Assert.assertTrue(page, page.contains("value=\"IncludeUIChange\""));
        page = postOk("cmd", "IncludeChange", "corpus", "oeuvres", "key", key, "lib/fr", "Nos auteurs");
        Assert.assertTrue(page, page.contains("Nos auteurs"));
        page = postOk("cmd", "IncludeRemove", "corpus", "oeuvres", "key", key);
        Assert.assertFalse(page, page.contains("value=\"IncludeUIChange\""));
    }

    @Test
    public void comments() throws Exception {
        createCorpus("memos");
        assertPage("/Corpus?corpus=memos&page=insertform_comment", "value=\"CommentUICreation\"");
        // Creates a form comment, then reads its generated name from the name field, the same way
        // as the include key.
        String page = postOk("cmd", "CommentUICreation", "corpus", "memos", "location", "form", "comment/fr", "Un mot");
        Assert.assertTrue(page, page.contains("Un mot"));
        Matcher matcher = Pattern.compile("name=\"name\"[^>]*value=\"([^\"]+)\"|value=\"([^\"]+)\"[^>]*name=\"name\"").matcher(page);
        Assert.assertTrue(page, matcher.find());
        String name = (matcher.group(1) != null) ? matcher.group(1) : matcher.group(2);
        // Changes both the text and the location (to "both") of the comment.
        page = postOk("cmd", "CommentUIChange", "corpus", "memos", "name", name, "location", "both", "comment/fr", "Deux mots");
        Assert.assertTrue(page, page.contains("Deux mots"));
        // Deletes through the served form that holds value="CommentUIRemove", with the password
        // added.
        page = server.postForm(page, "value=\"CommentUIRemove\"", "confirmpassword", "test");
        Assert.assertFalse(page, page.contains("Deux mots"));
        // the names of the factory
        page = postOk("cmd", "CommentCreation", "corpus", "memos", "location", "form", "comment/fr", "Trois mots");
        // The same sequence with the names CommentCreation, CommentChange and CommentRemove,
        // reusing the name read earlier.
        Assert.assertTrue(page, page.contains("Trois mots"));
        page = postOk("cmd", "CommentChange", "corpus", "memos", "name", name, "location", "form", "comment/fr", "Quatre mots");
        Assert.assertTrue(page, page.contains("Quatre mots"));
        page = postOk("cmd", "CommentRemove", "corpus", "memos", "name", name, "confirmpassword", "test");
        Assert.assertFalse(page, page.contains("Quatre mots"));
    }

    @Test
    public void componentPositionAndInput() throws Exception {
        createCorpus("fiches");
        // Creates a date property so that the corpus has a component besides titre to reorder.
        postOk("cmd", "FieldCreation", "corpus", "fiches", "category", "propriete", "type", "date", "ficheitemtype", "datation");
        String page = assertPage("/Corpus?corpus=fiches&page=uiform", "value=\"ComponentPosition\"");
        Assert.assertTrue(page, page.contains("value=\"ComponentInput\""));
        // Each line of componentposition is one component key, in the order wanted.
        postOk("cmd", "ComponentPosition", "corpus", "fiches", "componentposition", "propriete_date\ntitre");
        page = server.get("/Corpus?corpus=fiches&page=uiform");
        // Checks that propriete_date appears and that it comes before the titre line.
        Assert.assertTrue(page, (page.indexOf("propriete_date") != -1) && (page.indexOf("propriete_date") < page.indexOf("titre\n")));
        // The parameter name is the component plus "|rows". In the regex the bar is escaped as \\|
        // and the two branches allow either attribute order.
        postOk("cmd", "ComponentInput", "corpus", "fiches", "titre|rows", "3");
        page = server.get("/Corpus?corpus=fiches&page=uiform");
        Assert.assertTrue(page, page.contains("name=\"titre|rows\"") && page.matches("(?s).*name=\"titre\\|rows\"[^>]*value=\"3\".*|.*value=\"3\"[^>]*name=\"titre\\|rows\".*"));
    }

    /**
     * The removals of a plain corpus and of slaves of a corpus and of a thesaurus: the save that
     * follows writes the rest of its batch, and later writes go on.
     */
    @Test
    public void corpusRemove() throws Exception {
        createCorpus("brouillons");
        createCorpus("maitres");
        // A multi thesaurus and two slave corpora are made, one slave of corpus "maitres" and one
        // of the thesaurus "rubriques".
        server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "rubriques", "thesaurustype", "multi");
        postOk("cmd", "CorpusCreation", "newcorpus", "annexes", "corpustype", "corpusslave", "mastercorpus", "maitres");
        postOk("cmd", "CorpusCreation", "newcorpus", "notices", "corpustype", "thesaurusslave", "masterthesaurus", "rubriques");
        assertPage("/Corpus?corpus=brouillons&page=corpusremoveform", "value=\"CorpusRemove\"");
        // Removes a plain corpus and both slaves in a row, each with the confirmation password.
        for (String corpus : new String[]{"brouillons", "annexes", "notices"}) {
            postOk("cmd", "CorpusRemove", "corpus", corpus, "confirmpassword", "test");
        }
        String page = server.get("/Corpus");
        Assert.assertFalse(page, page.contains("brouillons") || page.contains("annexes") || page.contains("notices"));
        // Waits 11 s for the delayed save that follows the removals; the master's file must then
        // exist.
        Thread.sleep(11000);
        Assert.assertTrue(Files.exists(server.dataDirectory.resolve("BDF-INF/basedefiches/corpus/maitres.xml")));
        // A creation after that save must still succeed.
        createCorpus("suivants");
    }

    @Test
    public void reload() throws Exception {
        createCorpus("archives");
        String page = postOk("cmd", "Reload", "corpus", "archives");
        // The reload gets its confirmation message.
        Assert.assertTrue(page, page.contains("Le corpus archives a \u00e9t\u00e9 recharg\u00e9"));
    }

    @Test
    public void insertFormScript() throws Exception {
        createCorpus("notules");
        postOk("cmd", "CommentUICreation", "corpus", "notules", "location", "form", "comment/fr", "Un mot");
        // Creates a comment so the page has change and remove forms, which are hidden by inline
        // style.
        String page = assertPage("/Corpus?corpus=notules&page=insertform_comment", "style=\"display: none;\"");
        // the change and remove forms of the comment are hidden until their link shows them
        Matcher matcher = Pattern.compile("<script[^>]* src=\"(js/corpus_insertform.js)\"").matcher(page);
        // The page must load the corpus_insertform.js script and call displayChgt and displaySupp
        // from its links.
        Assert.assertTrue(page, matcher.find() && page.contains("javascript:displayChgt(") && page.contains("javascript:displaySupp("));
        // Fetches the script at the src path; it must define both functions with a name parameter.
        String script = server.get("/" + matcher.group(1));
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(script, script.contains("function displayChgt(name)") && script.contains("function displaySupp(name)"));
    }

    @Test
    public void cloneCorpus() throws Exception {
        createCorpus("modeles");
        // Adds a property and sets the rows, mandatory flag and default text of titre on the
        // source corpus.
        postOk("cmd", "FieldCreation", "corpus", "modeles", "category", "propriete", "type", "genre", "ficheitemtype", "item");
        postOk("cmd", "ComponentInput", "corpus", "modeles", "titre|rows", "3", "titre|mandatory", "1", "titre|default", "Sans titre");
        // The clone "copies" must list the added field in its removal form.
        postOk("cmd", "Clone", "corpus", "modeles", "newcorpus", "copies");
        assertPage("/Corpus?corpus=copies&page=fieldremoveform", "propriete_genre");
        // the entry form of the clone: the added fields and the settings of the source
        String page = assertPage("/Saisie?corpus=copies&page=fiche-creation", "name=\"propriete_genre\"");
        // The clone's entry form keeps the source's 3-row titre with its default text, and its
        // interface form keeps the mandatory box checked.
        Assert.assertTrue(page, page.contains("rows=\"3\">Sans titre<"));
        Assert.assertTrue(server.get("/Corpus?corpus=copies&page=uiform").contains("name=\"titre|mandatory\" value=\"1\" checked"));
    }

    @Test
    public void conversion() throws Exception {
        createCorpus("textes");
        postOk("cmd", "FieldCreation", "corpus", "textes", "category", "propriete", "type", "source", "ficheitemtype", "item");
        // The message reports 0 fiches because the corpus has none.
        String page = postOk("cmd", "Conversion", "corpus", "textes", "field", "propriete_source", "newfield", "information_source");
        Assert.assertTrue(page, page.contains("Le champ propriete_source a \u00e9t\u00e9 converti en information_source (0 fiches)."));
        assertPage("/Corpus?corpus=textes&page=fieldremoveform", "information_source");
    }

    @Test
    public void duplication() throws Exception {
        createCorpus("origines");
        createCorpus("doubles");
        // a slave corpus: its croisement with its master follows the idcorpus and is not copied
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "reflets", "corpustype", "corpusslave", "mastercorpus", "origines");
        // page-err names the page shown if the creation fails.
        server.post("/Saisie", "cmd", "Create", "corpus", "origines", "titre", "Une fiche", "page", "fiche-result", "page-err", "fiche-creation");
        // With an empty idcorpuslist, the one fiche of "origines" is duplicated into "doubles".
        String page = postOk("cmd", "Duplication", "corpus", "origines", "destination", "doubles", "idcorpuslist", "");
        Assert.assertTrue(page, page.contains("1 fiches ont \u00e9t\u00e9 dupliqu\u00e9es dans le corpus doubles"));
        // Duplicating into the same corpus is accepted and also reports one fiche.
        page = postOk("cmd", "Duplication", "corpus", "origines", "destination", "origines", "idcorpuslist", "");
        Assert.assertTrue(page, page.contains("1 fiches ont \u00e9t\u00e9 dupliqu\u00e9es dans le corpus origines"));
        // a slave corpus takes only the idcorpus of a master fiche: the automatic one is refused at the test
        page = server.post("/Corpus", "cmd", "Duplication", "corpus", "origines", "destination", "reflets", "idcorpuslist", "");
        // The refusal message from the program is matched in full.
        Assert.assertTrue(page, page.contains("Duplication impossible : missing_masteridsubset_idcorpuserror : -1"));
    }

}
