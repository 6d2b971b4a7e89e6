/*
 * One BdfTestServer is started and logged in once for the whole class, and every test sends GET
 * and POST requests to it. The tests assert on the HTML and French messages that come back, on
 * status codes, and on files in the data directory. Because the server state is shared, each test
 * creates the corpus, role or names it needs under its own name. One test swaps the session cookie
 * to act as a second user and then restores the administrator's cookie.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.BdfTestServer;
import fr.belradex.bdfserver.servlets.association.AssociationJobsTest;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the action Administration, as an administrator runs them.
 */
public class AdministrationJobsTest {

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

    @Test
    public void indexAndItsPages() throws Exception {
        String page = server.get("/Administration");
        Assert.assertEquals(200, server.status);
        // Each pair gives a page name and a fragment that page must contain.
        String[][] pageMarks = {{"deleteform", "<h1"}, {"horssphereform", "<h1"}, {"session", "<h1"}, {"transformationindex", "value=\"TransformationCreate\""},
            {"tableexportindex", "value=\"TableExportCreate\""}, {"roleindex", "page=rolecreation"}, {"rolecreation", "value=\"RoleCreation\""},
            {"balayageindex", "reinit=1"}, {"memorytest", "<td>M\u00e9moire totale</td>"}};
        for (String[] pageMark : pageMarks) {
            // Every page must be linked from the index, except rolecreation, which is reached from
            // roleindex (its mark is "page=rolecreation").
            Assert.assertTrue(page, page.contains("Administration?page=" + pageMark[0]) || pageMark[0].equals("rolecreation"));
            String other = server.get("/Administration?page=" + pageMark[0]);
            Assert.assertEquals(pageMark[0], 200, server.status);
            Assert.assertTrue(pageMark[0] + ": " + other, other.contains(pageMark[1]));
        }
        // The balayage index must also answer 200 when asked to reinitialise.
        server.get("/Administration?page=balayageindex&reinit=1");
        Assert.assertEquals(200, server.status);
    }

    @Test
    public void ficheDeleteAsksThenDeletes() throws Exception {
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "notes", "corpustype", "normal");
        // a fiche without redacteur, as the served form creates it, is the one the page lists
        server.postForm(server.get("/Saisie?page=fiche-creation&corpus=notes"), "value=\"Create\"");
        Assert.assertEquals(200, server.status);
        // The delete form is submitted for corpus notes with fiche 1 selected, and the answer is a
        // confirmation step, not the deletion.
        String page = server.postForm(server.get("/Administration?page=deleteform"), "name=\"corpus\" value=\"notes\"", "idcorpusarray", "1");
        Assert.assertTrue(page, page.contains("value=\"FicheDelete\"") && page.contains("name=\"idcorpusarray\" value=\"1\""));
        // The confirmation page is kept so that both the wrong and the right password are sent
        // from the same form.
        String confirmPage = page;
        // A wrong password leaves the confirmation form on the page and deletes nothing.
        page = server.postForm(confirmPage, "value=\"FicheDelete\"", "confirmpassword", "wrong");
        Assert.assertTrue(page, page.contains("value=\"FicheDelete\""));
        page = server.postForm(confirmPage, "value=\"FicheDelete\"", "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Fiches supprim\u00e9es : 1"));
        // Posting step 1 again for the deleted fiche gives "Aucune suppression." rather than an
        // error.
        page = server.post("/Administration", "cmd", "FicheDelete", "corpus", "notes", "step", "1", "idcorpusarray", "1");
        Assert.assertTrue(page, page.contains("Aucune suppression."));
    }

    @Test
    public void roleIsCreatedChangedAndRemoved() throws Exception {
        String page = server.post("/Administration", "cmd", "RoleCreation", "newrole", "lecteur");
        Assert.assertTrue(page, page.contains("Le r\u00f4le lecteur a \u00e9t\u00e9 cr\u00e9\u00e9."));
        Assert.assertTrue(page, page.contains("href=\"Administration?role=lecteur&amp;page=roleform\""));
        // A second creation with the same name is refused, and so is an empty name just after.
        page = server.post("/Administration", "cmd", "RoleCreation", "newrole", "lecteur");
        Assert.assertTrue(page, page.contains("Le r\u00f4le lecteur existe d\u00e9j\u00e0."));
        page = server.post("/Administration", "cmd", "RoleCreation", "newrole", "");
        Assert.assertTrue(page, page.contains("Le nom du r\u00f4le est vide."));
        page = server.get("/Administration?role=lecteur&page=roleform");
        Assert.assertTrue(page, page.contains("value=\"RoleChange\""));
        page = server.post("/Administration", "cmd", "RoleChange", "role", "lecteur");
        Assert.assertTrue(page, page.contains("Le r\u00f4le a \u00e9t\u00e9 modifi\u00e9."));
        page = server.get("/Administration?role=lecteur&page=roleremove");
        Assert.assertTrue(page, page.contains("value=\"RoleRemove\""));
        // Removal needs the confirmation password, and after it the page no longer links to the
        // role.
        page = server.postForm(page, "value=\"RoleRemove\"", "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Le r\u00f4le lecteur a \u00e9t\u00e9 supprim\u00e9."));
        Assert.assertFalse(page, page.contains("role=lecteur"));
    }

    @Test
    public void transformationAndTableExport() throws Exception {
        // A transformer "court" in xsl format for the compilation key shows up as
        // _xslt/compilation/court.txt in the data directory.
        String page = server.post("/Administration", "cmd", "TransformationCreate", "transformationkey", "compilation", "transformername", "court", "format", "xsl");
        Assert.assertTrue(page, page.contains("a \u00e9t\u00e9 cr\u00e9\u00e9."));
        Assert.assertTrue(new File(server.dataDirectory.toFile(), "_xslt/compilation/court.txt").isFile());
        page = server.post("/Administration", "cmd", "TransformationCreate", "transformationkey", "compilation", "transformername", "", "format", "xsl");
        Assert.assertTrue(page, page.contains("Le nom du gabarit est vide."));
        // The update is posted with no further field and still reports success.
        page = server.post("/Administration", "cmd", "TransformationUpdate");
        Assert.assertTrue(page, page.contains("Le gabarit a \u00e9t\u00e9 mis \u00e0 jour."));
        // odt is offered only for the keys that an odt output uses: no thesaurus key
        page = server.get("/Administration?page=transformationindex");
        // The slice runs from the last "<form" before the first value="odt" to the next "</form>",
        // which isolates the form that offers odt.
        String odtForm = page.substring(page.lastIndexOf("<form", page.indexOf("value=\"odt\"")), page.indexOf("</form>", page.indexOf("value=\"odt\"")));
        // That form must offer compilation, must not offer xsl, and must offer none of the
        // thesaurus keys; "(?s)" lets ".*" cross line breaks.
        Assert.assertTrue(odtForm, odtForm.contains("value=\"compilation\"") && !odtForm.contains("value=\"xsl\"") && !odtForm.matches("(?s).*value=\"(motcle|statthesaurus|inversethesaurus)\".*"));
        page = server.postForm(page, "value=\"odt\"", "transformationkey", "compilation", "transformername", "document");
        Assert.assertTrue(page, page.contains("a \u00e9t\u00e9 cr\u00e9\u00e9.") && new File(server.dataDirectory.toFile(), "_xslt/compilation/document.odt").exists());
        // Table export "liste" includes every indexation type and is created as
        // _tableexport/liste.
        page = server.post("/Administration", "cmd", "TableExportCreate", "tableexportname", "liste", "indexationincludetype", "all");
        Assert.assertTrue(page, page.contains("L\u2019export tabulaire liste a \u00e9t\u00e9 cr\u00e9\u00e9."));
        Assert.assertTrue(new File(server.dataDirectory.toFile(), "_tableexport/liste").exists());
        page = server.post("/Administration", "cmd", "TableExportUpdate");
        Assert.assertTrue(page, page.contains("L\u2019export tabulaire a \u00e9t\u00e9 mis \u00e0 jour."));
    }

    @Test
    public void backupIsMadeThenDeleted() throws Exception {
        String page = server.post("/Administration", "cmd", "Backup");
        Assert.assertTrue(page, page.contains("La sauvegarde a \u00e9t\u00e9 faite.") && page.contains("value=\"BackupDelete\""));
        // The backup file name is read from the hidden backupfilename field of the answer page.
        String fileName = page.replaceAll("(?s).*name=\"backupfilename\" value=\"([^\"]+)\".*", "$1");
        // The archive sits under BDF-OUT/_prv of the data directory, and it is served under /prv/
        // as checked below.
        File backupFile = new File(server.dataDirectory.toFile(), "BDF-OUT/_prv/" + fileName);
        try (ZipFile zipFile = new ZipFile(backupFile)) {
            // The backup must contain the password manager configuration.
            Assert.assertNotNull(zipFile.getEntry("BDF-INF/conf/passwordmanager.xml"));
        }
        Assert.assertTrue(page, page.contains("prv/" + fileName));
        server.get("/prv/" + fileName);
        Assert.assertEquals(200, server.status);
        page = server.post("/Administration", "cmd", "BackupDelete", "backupfilename", fileName);
        Assert.assertTrue(page, page.contains("La sauvegarde " + fileName + " a \u00e9t\u00e9 supprim\u00e9e."));
        Assert.assertFalse(backupFile.exists());
    }

    @Test
    public void orphanDocumentsAreListedAndRemoved() throws Exception {
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "archives", "corpustype", "normal");
        // Fiche 1 of archives is the one the uploaded document is attached to.
        server.post("/Saisie", "cmd", "Create", "corpus", "archives");
        String page = AssociationJobsTest.upload(server, "file", "orphelin.txt", "cmd", "AssociationCreation", "corpus", "archives", "idcorpus", "1");
        // The id of the new association's subset is read from the page so the association can be
        // removed later.
        String idsubset = page.replaceAll("(?s).*idsubset=([0-9]+).*", "$1");
        page = server.get("/Administration?cmd=document&mode=nolink");
        // While the document is attached to a fiche, the nolink list does not offer it.
        Assert.assertFalse(page, page.contains("value=\"orphelin\""));
        // Removing the association leaves the document attached to no fiche, and only then does it
        // appear with a selection-docfiche checkbox.
        server.post("/Association", "cmd", "AssociationRemove", "corpus", "archives", "idcorpus", "1", "idsubset", idsubset);
        page = server.get("/Administration?cmd=document&mode=nolink");
        Assert.assertTrue(page, page.contains("name=\"selection-docfiche\" value=\"orphelin\""));
        // The supp subcommand deletes the selected documents, and the answer no longer names them.
        page = server.post("/Administration", "cmd", "document", "mode", "nolink", "subcmd", "supp", "selection-docfiche", "orphelin");
        Assert.assertEquals(200, server.status);
        Assert.assertFalse(page, page.contains("orphelin"));
        Assert.assertTrue(page, page.contains("Les documents s\u00e9lectionn\u00e9s ont \u00e9t\u00e9 supprim\u00e9s."));
    }

    @Test
    public void horsSphereRedacteurIsReplaced() throws Exception {
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "fonds", "corpustype", "normal");
        server.post("/Sphere", "cmd", "RedacteurCreation", "sphere", "redaction", "newidsphere", "ancien");
        // The redacteur needs a password so that he can log in himself below.
        server.post("/Sphere", "cmd", "RedacteurPassword", "sphere", "redaction", "idsphere", "ancien", "password1", "ancien", "password2", "ancien");
        // ancien logs in from a second browser; removed meanwhile, he still makes a fiche
        String adminCookie = server.sessionCookie;
        // Without a cookie, the post to the menu page carries the login fields and starts a
        // separate session, whose cookie is kept.
        server.sessionCookie = null;
        server.post("/Affichage?page=menu", "bdf-sphere", "redaction", "bdf-idsphere", "ancien", "bdf-password", "ancien");
        String ancienCookie = server.sessionCookie;
        server.sessionCookie = adminCookie;
        // The administrator removes ancien, but his session is then used to create the fiche
        // "Fonds ancien".
        String page = server.post("/Sphere", "cmd", "RedacteurRemove", "sphere", "redaction", "idsphere", "ancien", "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Le r\u00e9dacteur redaction_ancien a \u00e9t\u00e9 supprim\u00e9."));
        server.sessionCookie = ancienCookie;
        server.post("/Saisie", "cmd", "Create", "corpus", "fonds", "titre", "Fonds ancien");
        server.sessionCookie = adminCookie;
        // The hors-sphere form lists the removed redacteur together with his fiche.
        page = server.get("/Administration?page=horssphereform");
        Assert.assertTrue(page, page.contains("redaction_ancien") && page.contains("Fonds ancien") && page.contains("value=\"RedacteurReplace\""));
        // A replacement made only of a space is refused as empty.
        page = server.post("/Administration", "cmd", "RedacteurReplace", "ticket", "0", "nvredac", " ");
        Assert.assertTrue(page, page.contains("Le texte de remplacement est vide."));
        // The replacement is made in the one fiche, which then leaves the list.
        page = server.post("/Administration", "cmd", "RedacteurReplace", "ticket", "0", "nvredac", "Jean Dupont");
        Assert.assertTrue(page, page.contains("Le r\u00e9dacteur redaction_ancien a \u00e9t\u00e9 remplac\u00e9 dans 1 fiche(s).") && !page.contains("Fonds ancien"));
        // In the fiche's XML the redacteur is now the plain item "Jean Dupont".
        page = server.get("/fiches/fonds-1.xml");
        Assert.assertTrue(page, page.contains("<item>Jean Dupont</item>") && !page.contains("ancien\""));
    }

}
